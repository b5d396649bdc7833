/*
 * Runs an action behind the pay-password check of MemberFastModifyUtil, passing it an intent back
 * to the caller's own class. When the check calls back, it first records that a pay password is
 * set, under a key ending in the current token, and then runs the caller's runnable. The Fragment
 * overload ignores the fragment.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 支付密码校验：交由 MemberFastModifyUtil 按 action 检查安全条件（未设置支付密码时进入设置页面），
 * 条件满足后记录已设置支付密码并执行 runnable
 */
public class UserCheckPwUtil {

	private static UserCheckPwUtil instance;

	public static UserCheckPwUtil getInstance() {
		if (instance == null) {
			instance = new UserCheckPwUtil();
		}
		return instance;
	}

	public void checkPayPw(Context context, Runnable runnable, String action, Fragment fragment) {
		checkPayPw(context, runnable, action);
	}

	public void checkPayPw(final Context context, final Runnable runnable, String action) {
		MemberFastModifyUtil.getInstance().safetyVerification(context, action, new Intent(context, context.getClass()),
				new Runnable() {
					@Override
					public void run() {
						PreferenceUtil.getInstance(context).saveBoolean("USER_SETTED_PAY_PASSWORD_KEY" + JaltenorApp.token, true);
						runnable.run();
					}
				});
	}
}
