/*
 * Ends the session: it clears the login flags, saved token, uid and registration credentials and
 * broadcasts the change. It then opens LoginActivity from the current activity and finishes that
 * activity, so getCurrentActivity must be non-null when this runs.
 */
package com.jaltenor.trade.mall.util;

import android.content.Intent;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.ui.LoginActivity;

public class LogoutUtil {

	public static void logout() {
		JaltenorApp app = JaltenorApp.get();
		app.isLogin = false;
		
		app.clearImNewMsg();
		// 发送通知，登出
		BroadcastHelper.sendSwitchLoginStatus();
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(app);
		preferenceUtil.saveLong("APPUID", -1);
		NewMsgSettings.getInstance(app).clearUnreadMsgItem();
		preferenceUtil.saveString("TOKEN", "");
		preferenceUtil.remove("REGISTER_NRC_USER_PASSWORD_KEY");
		preferenceUtil.remove("REGISTER_NRC_USER_NAME_KEY");
		app.token = null;
		app.isLoginStateChange = true;
		app.showNickname = "";
		app.gender =0;
		app.showMemberIconUrl = "";
		Intent intent = new Intent();
		intent.putExtra("to_login_need_anim", false);
		intent.setClass(app.getCurrentActivity(), LoginActivity.class);
		app.getCurrentActivity().startActivity(intent);
		// Finishing the current activity keeps it from staying below LoginActivity in the back
		// stack.
		app.getCurrentActivity().finish();
	}

}
