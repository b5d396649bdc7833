/*
 * execute adapts DetailModelUtil's AbstractDataCallback to the simpler DataCallback. Parsed
 * results go to onSuccess, the raw JSON with its resultCode and resultMsg goes to onResponse, and
 * errors go to onError.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.data.request.DataRequest;

import org.json.JSONObject;

/**
 * 交由 DetailModelUtil 发送请求，结果回调给 DataCallback
 */
public class RequestUtils {

	public static void execute(boolean showLoading, DataRequest request, final DataCallback callback) {
		DetailModelUtil.getData(showLoading, request, new AbstractDataCallback<Object>(null, null) {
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
				// The base handling runs first; the Throwable itself is not passed on.
				super.onError(throwable);
				callback.onError();
			}
		});
	}
}
