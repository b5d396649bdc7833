/*
 * Asks the server, through a signed request, to clear IM data of a given type and, optionally, for
 * one order. It runs only while the app singleton reports a logged-in user. clearIM builds the
 * request parameters from the singleton's uid and IMEI and from its arguments. It signs them with
 * getSign and hands a DetailModel to DetailModelUtil, whose callbacks only log the outcome.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IMUtil {

	/**
	 * Does nothing when the user is not logged in, and returns nothing to the caller, since the
	 * result only reaches the logging callbacks below.
	 */
	public static void clearIM(final Context context, String imType,
			String orderId) {

		if (JaltenorApp.get().isLogin) {

			Map<String, String> map = new HashMap<String, String>();

			// mid is sent only for a positive uid.
			if (JaltenorApp.get().uid > 0)
				map.put("mid", String.valueOf(JaltenorApp.get().uid));

			map.put("imType", imType);

			if (!android.text.TextUtils.isEmpty(orderId))
				map.put("orderId", orderId);

			// The same literal "2" is passed to getSign below, so the two must change together or
			// the signature will not match the parameters.
			map.put("operationType", "2");

			map.put("imei", JaltenorApp.get().getImei());

			String sign = getSign(String.valueOf(JaltenorApp.get().uid), imType,
					"2", JaltenorApp.get().getImei(), orderId);
			map.put("sign", sign);

			Logger.i("util", "clearIM==>uid="
					+ String.valueOf(JaltenorApp.get().uid) + "  imType="
					+ imType + "  orderId=" + orderId + "  imei="
					+ JaltenorApp.get().getImei() + "  sign=" + sign);
			// Bundles the app's request queue, the endpoint from UriHelper, the API context and
			// the parameter map into one request model.
			DetailModel<JSONObject> detail = new DetailModel<JSONObject>(
					JaltenorApp.get().getRequestQueue(), UriHelper
							.getIMsynnewUri(), JaltenorApp.get().getApiContext(),
					map);

			DetailModelUtil.getData(detail,
					new AbstractDataCallback<JSONObject>(null, context) {

						@Override
						public void onLoaded() {
							super.onLoaded();
							Logger.i("util", "clearIM=onLoaded>");
						}

						@Override
						public void onSuccess(JSONObject t) {
							Logger.i("util", "clearIM==>"+t.toString());
						}

						public void onSucess4JSONObject(
								JSONObject t, int resultCode,
								String resultMsg) {

							super.onSucess4JSONObject(t, resultCode,
									resultMsg);
							Logger.i("util", "clearIM==>"+t.toString());
						}

						@Override
						public void onError(Throwable failure) {
							super.onError(failure);
							Logger.printStackTrace("clearIM",failure);
						}

					});

		}
	}

	/**
	 * Joins imType and operationType with "&", then appends mid, orderId and imei in that order,
	 * each only when non-empty. It returns the upper-cased string from TextUtils.getMD5Str. For
	 * example, imType "a", uid "15", empty orderId and imei "x" give the input "a&2&15&x".
	 */
	private static String getSign(String mid, String imType,
			String operationType, String imei, String orderId) {
		StringBuffer tempStr = new StringBuffer();
		tempStr.append(imType).append("&").append(operationType);

		if (!android.text.TextUtils.isEmpty(mid))
			tempStr.append("&").append(mid);

		if (!android.text.TextUtils.isEmpty(orderId))
			tempStr.append("&").append(orderId);

		if (!android.text.TextUtils.isEmpty(imei))
			tempStr.append("&").append(imei);

		String rightSign = TextUtils.getMD5Str(tempStr.toString());
		return rightSign.toUpperCase();
	}

}
