/*
 * Registers a member's push client id and package name with the server, sending one request
 * through DetailModelUtil per call when the client id is non-empty.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.net.UriHelper;

import org.json.JSONObject;

public class GetuiPushUtil {
	/**
	 * Stored by the constructor, but the request callback takes the current activity from
	 * JaltenorApp instead.
	 */
	private Context context;

	public GetuiPushUtil(Context context) {
		this.context = context;
	}

	public void addGetuiUser(String memberId, String cliendId, String pkgName) {
		// A null or empty client id sends nothing.
		if (!android.text.TextUtils.isEmpty(cliendId)) {
			DetailModelUtil.getData(
					UriHelper.getAddGetuiUserUri(memberId, cliendId, pkgName),
					null,
					new AbstractDataCallback<JSONObject>(null, JaltenorApp.get()
							.getCurrentActivity()) {

						@Override
						public void onSuccess(JSONObject t) {

						}

						// Results are only logged, and onSuccess does nothing.
						@Override
						public void onSucess4JSONObject(JSONObject t,
								int resultCode, String resultMsg) {
							Logger.i("util",
									"addGetuiUser==onSucess4JSONObject==>");
						}

						@Override
						public void onStartLoading() {
							Logger.i("util",
									"addGetuiUser==onStartLoading==>");
						}

						@Override
						public void onLoaded() {
							Logger.i("util",
									"addGetuiUser==onLoaded==>");
						}

						@Override
						public void onError(Throwable throwable) {
							// Runs the base error handling before logging the stack trace.
							super.onError(throwable);
							Logger.i("util",
									"addGetuiUser==onError==>");
							Logger.printStackTrace("addGetuiUser", throwable);
						}
					});
		}
	}
}
