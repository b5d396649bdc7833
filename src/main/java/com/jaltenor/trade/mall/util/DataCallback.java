package com.jaltenor.trade.mall.util;

import org.json.JSONObject;

/**
 * RequestUtils 的回调：onResponse 收到应答 JSON 及其 resultCode / resultMsg，onSuccess 收到解析后的对象，
 * 失败时 onError
 */
public abstract class DataCallback {

	public void onSuccess(Object result) {
	}

	public void onResponse(JSONObject result, int code, String msg) {
	}

	public void onError() {
	}
}
