package com.jaltenor.trade.mall.util;

import org.json.JSONObject;

/**
 * RequestSender 的回调：onResponse 收到应答 JSON 及其 resultCode / resultMsg，交给 onResult；
 * resultCode 为 200 时再交给 onSuccess。解析为对象的应答直接交给 onSuccess。
 */
public abstract class ApiCallback<T> {

	public void onSuccess(T result) {
	}

	@SuppressWarnings("unchecked")
	public void onResponse(JSONObject json, int code, String msg) {
		onResult((T) json, code, msg);
	}

	public void onResult(T result, int code, String msg) {
		if (code == 200) {
			onSuccess(result);
		}
	}

	public void onFailure(Throwable tr) {
		Logger.printStackTrace("ApiCallback", tr);
	}
}
