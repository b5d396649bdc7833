/*
 * Logs in again from saved credentials and, on success, stores the returned session in preferences
 * and in the JaltenorApp fields before notifying listeners. autoLogin reads the username, then the
 * password stored under that username plus "_PASSWORD", and posts them with the device IMEI
 * through DetailModelUtil. The parsed LoginTO is then passed to isAcceptLogin.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.util.Log;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.net.UriHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginUtil {

	/**
	 * True when the app is flagged as logged in but no user id has been set yet (uid still 0).
	 */
	public static boolean needLogin() {
		return JaltenorApp.get().isLogin && JaltenorApp.get().uid == 0;
	}

	public static void autoLogin(final Context context,
			final Runnable callbackRunnable) {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
		String username = preferenceUtil.getString("USERNAME", "");
		String password = preferenceUtil.getString(username
				+ "_PASSWORD", "");
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("username", username);
		postParams.put("pwd", TextUtils.decode(password));
		postParams.put("deviceId", JaltenorApp.get().getApiContext().getImei());
		Log.d("jls", JaltenorApp.get().getApiContext().getImei());
		DetailModel<LoginTO> detail = new DetailModel<LoginTO>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getLoginUri(),
				 JaltenorApp.get().getApiContext(), postParams);
		DetailModelUtil.getData(
				detail,
				new AbstractDataCallback<LoginTO>(new LoadingProgressDialog(
						context), context) {

					@Override
					public void onSuccess(LoginTO to) {
						// Any exception from handling the result, such as a null LoginTO, is
						// printed and otherwise ignored, and callbackRunnable is then not posted.
						try {
							isAcceptLogin(to, context, callbackRunnable);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Throwable error) {
						super.onError(error);
					}

					@Override
					public void onStartLoading() {

					}

					@Override
					public void onLoaded() {
					}

				});

	}

	private static void isAcceptLogin(LoginTO loginTO, Context context,
			Runnable callbackRunnable) {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
		// Only resultCode 200 is handled; any other code leaves all state unchanged and never
		// posts callbackRunnable.
		switch (loginTO.resultCode) {
		case 200:
			preferenceUtil.saveString("TOKEN", loginTO.token);
			JaltenorApp app = JaltenorApp.get();
			app.token = loginTO.token;
			app.uid = loginTO.userId;
			preferenceUtil.saveLong("APPUID", app.uid);
			// 登录成功，设置登录状态
			app.isLogin = true;
			app.nickname = loginTO.nickname;
			JaltenorApp.get().isInitPhoneMember = loginTO.isInitPhoneMember;
			// Sent after token, uid and isLogin are set, so receivers see the new session.
			BroadcastHelper.sendSwitchLoginStatus();
			if (JaltenorApp.get().isLogin) {
				ShowUtil.requestShowNickname(context);
			}
			if (callbackRunnable != null) {
				JaltenorApp.get().post(callbackRunnable);
			}
			break;
		}
	}

}
