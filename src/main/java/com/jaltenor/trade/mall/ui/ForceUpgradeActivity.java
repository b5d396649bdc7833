/*
 * Blocking screen for a required upgrade that shows the stored upgrade info, lets the user either
 * open UpgradeActivity or broadcast an app exit, and turns back presses into a double-press exit.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Intent;
import android.view.View;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.ForceUpgradeLayout;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;

public class ForceUpgradeActivity extends BaseActivity {
	
	ForceUpgradeLayout layout;
	@Override
	protected View getMainView() {
		layout=new ForceUpgradeLayout(this);
		return layout;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The navigation bar's button goes through onBackPressed, so it follows the same
		// double-press exit rule.
		getNavigationBarWidget().setIMBtnGoneStyle("乐淘淘手机网游交易", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Re-read on every resume; an empty string is used when nothing is stored.
		layout.setWebInfo(PreferenceUtil.getInstance(this).getString("UPGRADE_INFO", "") );
		layout.setConfirm(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The intent is built on and started from the app's current activity rather than
				// this one.
				it.setClass(JaltenorApp.get().getCurrentActivity(), UpgradeActivity.class);
				JaltenorApp.get().getCurrentActivity().startActivity(it);
			}
		});
		layout.setCancel(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BroadcastHelper.sendExit();
			}
		});
	}
	
	private long lastExitTime=0;
	
	@Override
	public void onBackPressed() {
		
		long curTime=System.currentTimeMillis();
		// A second press within 5000 ms exits; since lastExitTime starts at 0, the first press
		// always records the time and shows the prompt.
		if( curTime-lastExitTime<5000 ){
			BroadcastHelper.sendExit();
		}else{
			lastExitTime=curTime;
			SuperToast.show("再按一次退出乐淘淘");
		}
	}
}
