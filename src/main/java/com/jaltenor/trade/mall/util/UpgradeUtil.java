/*
 * Decides whether to offer an upgrade once Utils.saveUpgradeInfo calls back. A stored code above
 * the running version code opens ForceUpgradeActivity when it is flagged as forced; otherwise
 * UpgradeDialog is shown unless reminders were turned off for that code. downAPK opens
 * UpgradeActivity directly, with no check.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.ui.ForceUpgradeActivity;
import com.jaltenor.trade.mall.ui.UpgradeActivity;
import com.jaltenor.trade.mall.ui.widget.UpgradeDialog;

/**
 * 版本升级：检查到新版本时强制升级进入 ForceUpgradeActivity，否则（未勾选不再提醒时）弹出 UpgradeDialog
 */
public class UpgradeUtil {

	private static UpgradeUtil instance;

	public static UpgradeUtil getInstance() {
		if (instance == null) {
			instance = new UpgradeUtil();
		}
		return instance;
	}

	public void checkUpgrade(final FragmentActivity activity) {
		Utils.saveUpgradeInfo(new Runnable() {
			@Override
			public void run() {
				PreferenceUtil pu = PreferenceUtil.getInstance(activity);
				int newCode = pu.getInt("UPGRADE_CODE", -1);
				if (activity.isFinishing() || newCode <= JaltenorApp.get().getApiContext().getVersionCode()) {
					return;
				}
				if (pu.getInt("UPGRADE_FORCE", -1) == Utils.UPGRADE_FORCED) {
					activity.startActivity(new Intent(activity, ForceUpgradeActivity.class));
				} else if (!pu.getBoolean("UPGRADE_IS_REMIND_KEY" + newCode, false)) {
					new UpgradeDialog(activity, true).show();
				}
			}
		});
	}

	/** 进入下载安装页面 */
	public void downAPK(Activity activity) {
		activity.startActivity(new Intent(activity, UpgradeActivity.class));
	}
}
