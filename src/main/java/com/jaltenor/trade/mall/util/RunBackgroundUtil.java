/*
 * Carries the login token across background and foreground: in the background the current token is
 * stored, and in the foreground a stored token restores the login state, is broadcast, then
 * cleared.
 */
package com.jaltenor.trade.mall.util;

import android.text.TextUtils;


import com.jaltenor.trade.mall.JaltenorApp;

public class RunBackgroundUtil {

	public static void syncLoginStatus() {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(JaltenorApp.get());
		if (JaltenorApp.get().isNotBackgroundRunning()) {
			String lastToken = preferenceUtil.getString("RUN_BACKGROUND_SAVE_TOKEN", "");
			if (!TextUtils.isEmpty(lastToken)) {
				JaltenorApp.get().isLogin = true;
				JaltenorApp.get().token = lastToken;
				BroadcastHelper.sendSwitchLoginStatus();
				// Clearing after restoring means later foreground calls do nothing until a token
				// is saved again.
				preferenceUtil.saveString("RUN_BACKGROUND_SAVE_TOKEN", "");
			}
		} else {
			preferenceUtil.saveString("RUN_BACKGROUND_SAVE_TOKEN", JaltenorApp.get().token);
		}
	}
}
