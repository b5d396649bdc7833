/*
 * Submits a payment request through RequestSender.post. A reply JSON with a non-empty "url" opens
 * WebviewActivity for result with request code 1302; otherwise the failure path shows a toast and
 * runs onEnd. onEnd does not run on success.
 */
package com.jaltenor.trade.mall.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jaltenor.trade.mall.data.request.IAsyncRequest;
import com.jaltenor.trade.mall.ui.WebviewActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交支付请求：应答中有支付页面 url 时打开该页面（requestCode 1302，结果由页面返回），否则提示并执行 onEnd
 */
public class PayRequestHelper {

	public static void submit(final FragmentActivity activity, String url, Map<String, String> params, Object tag,
			boolean wechat, final Runnable onEnd, final int statisticsType, final String itemValue) {
		RequestSender.post(url, params, new IAsyncRequest() {
			@Override
			public void onSuccess(String response) {
				String payUrl = null;
				try {
					// The null fallback keeps a missing key null, so the check below catches an
					// absent url, an empty url and an unparseable reply alike.
					payUrl = new JSONObject(response).optString("url", null);
				} catch (JSONException e) {
					Logger.printStackTrace("PayRequestHelper", e);
				}
				if (TextUtils.isEmpty(payUrl)) {
					// Goes through the same onFailure as request errors, so the user sees the
					// toast and onEnd runs.
					onFailure("支付失败");
					return;
				}
				Intent intent = new Intent(activity, WebviewActivity.class);
				intent.putExtra("title", "支付");
				intent.putExtra("url", payUrl);
				intent.putExtra("KEY_TYPE_OWN_STATISTICS_CONSTANT", statisticsType);
				intent.putExtra("KEY_ITEM_VALUE", itemValue);
				activity.startActivityForResult(intent, 1302);
			}

			@Override
			public void onFailure(String err) {
				SuperToast.show(err);
				if (onEnd != null) {
					onEnd.run();
				}
			}
		});
	}
}
