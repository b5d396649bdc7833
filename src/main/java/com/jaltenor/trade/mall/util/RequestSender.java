/*
 * Sends every request through DetailModelUtil.getData. The public overloads differ only in name,
 * the showLoading flag and the callback type; overloads without that flag pass false. model turns
 * a URL and parameter map into a DetailModel, and the two toDataCallback adapters turn
 * AbstractDataCallback events into ApiCallback or IAsyncRequest calls. ApiCallback gets the parsed
 * object, the raw JSON with its code and message, and failures as a Throwable; IAsyncRequest gets
 * strings only.
 */
package com.jaltenor.trade.mall.util;

import android.net.Uri;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.request.IAsyncRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送请求，交由 DetailModelUtil 与应用的 RequestQueue；结果回调给 ApiCallback 或 IAsyncRequest。
 * showLoading 为 true 时加载超过 1 秒显示加载动画。
 */
public class RequestSender {

	public static void send(ApiRequest request, ApiCallback callback) {
		sendRequest(false, request, callback);
	}

	public static void send(ApiRequest request, IAsyncRequest callback) {
		sendRequest(false, request, callback);
	}

	public static void sendRequest(ApiRequest request, ApiCallback callback) {
		sendRequest(false, request, callback);
	}

	public static void sendRequest(boolean showLoading, ApiRequest request, ApiCallback callback) {
		DetailModelUtil.getData(showLoading, request, toDataCallback(callback));
	}

	public static void sendRequest(boolean showLoading, ApiRequest request, IAsyncRequest callback) {
		DetailModelUtil.getData(showLoading, request, toDataCallback(callback));
	}

	/**
	 * Same as sendRequest(boolean, ApiRequest, ApiCallback), as is sendRequestWithFlag below.
	 */
	public static void sendRequestWithOption(boolean showLoading, ApiRequest request, ApiCallback callback) {
		sendRequest(showLoading, request, callback);
	}

	public static void sendRequestWithFlag(boolean showLoading, ApiRequest request, ApiCallback callback) {
		sendRequest(showLoading, request, callback);
	}

	/**
	 * Used by PayRequestHelper; it never shows the loading indicator.
	 */
	public static void post(String url, Map<String, ?> params, IAsyncRequest callback) {
		DetailModelUtil.getData(false, model(url, params), toDataCallback(callback));
	}

	public static void sendUrlRequest(String url, Map<String, ?> params, ApiCallback callback) {
		DetailModelUtil.getData(false, model(url, params), toDataCallback(callback));
	}

	/**
	 * Same as sendUrlRequest.
	 */
	public static void requestUrl(String url, Map<String, ?> params, ApiCallback callback) {
		sendUrlRequest(url, params, callback);
	}

	/**
	 * Values pass through String.valueOf so numbers and booleans can be given, for example
	 * {page=2} becomes {page="2"}. Null values stay null, and a null map stays null.
	 */
	private static DetailModel<Object> model(String url, Map<String, ?> params) {
		Map<String, String> map = null;
		if (params != null) {
			map = new HashMap<String, String>();
			for (Map.Entry<String, ?> e : params.entrySet()) {
				map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		// Reads the application's shared request queue and API context, so the application
		// instance must already exist.
		return new DetailModel<Object>(JaltenorApp.get().getRequestQueue(), Uri.parse(url), JaltenorApp.get().getApiContext(), map);
	}

	@SuppressWarnings("unchecked")
	private static AbstractDataCallback<Object> toDataCallback(final ApiCallback callback) {
		// Both constructor arguments are null; the adapter only forwards the three events to the
		// ApiCallback.
		return new AbstractDataCallback<Object>(null, null) {
			@Override
			public void onSuccess(Object t) {
				callback.onSuccess(t);
			}

			@Override
			public void onSucess4JSONObject(JSONObject jsonObject, int resultCode, String resultMsg) {
				callback.onResponse(jsonObject, resultCode, resultMsg);
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onFailure(throwable);
			}
		};
	}

	/** IAsyncRequest 收到应答原文；resultCode 不是 200 时收到 resultMsg */
	private static AbstractDataCallback<Object> toDataCallback(final IAsyncRequest callback) {
		return new AbstractDataCallback<Object>(null, null) {
			@Override
			public void onSuccess(Object t) {
				// String.valueOf turns a null parsed result into the text "null".
				callback.onSuccess(String.valueOf(t));
			}

			@Override
			public void onSucess4JSONObject(JSONObject jsonObject, int resultCode, String resultMsg) {
				// Only resultCode 200 counts as success; any other code, for example 401, sends
				// resultMsg to onFailure.
				if (resultCode == 200) {
					callback.onSuccess(jsonObject.toString());
				} else {
					callback.onFailure(resultMsg);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// The base class's error handling runs first; a null exception message reaches
				// onFailure as the text "null".
				super.onError(throwable);
				callback.onFailure(String.valueOf(throwable.getMessage()));
			}
		};
	}
}
