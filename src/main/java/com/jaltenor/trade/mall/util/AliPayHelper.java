/*
 * Lazy singleton that posts typeId and amount to channelUrl and reads orderId from the JSON reply.
 * It then hands orderId to AliPayUtil together with money and the listener.
 */
package com.jaltenor.trade.mall.util;

import android.support.v4.app.FragmentActivity;

import com.jaltenor.trade.mall.data.request.IAsyncRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付渠道的支付宝支付：向 channelUrl 下单取得 orderId，再交由 AliPayUtil 支付
 */
public class AliPayHelper {

	private static AliPayHelper instance;

	public static AliPayHelper getInstance() {
		if (instance == null) {
			instance = new AliPayHelper();
		}
		return instance;
	}

	public void pay(final FragmentActivity activity, final String money, final IAliPayActionListener listener, Object typeId,
			String channelUrl, long amount) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null typeId into the text "null".
		params.put("typeId", String.valueOf(typeId));
		params.put("amount", String.valueOf(amount));
		RequestSender.post(channelUrl, params, new IAsyncRequest() {
			@Override
			public void onSuccess(String response) {
				try {
					AliPayUtil.getAliPayInstance().pay(activity, new JSONObject(response).getString("orderId"), money, listener);
				} catch (JSONException e) {
					listener.onFailure("支付失败");
				}
			}

			@Override
			public void onFailure(String err) {
				// Network errors pass through to the listener unchanged.
				listener.onFailure(err);
			}
		});
	}
}
