/*
 * Activity for the "show" pages that draws no IM notice and finishes itself whenever the app-local
 * FINISH_ALL_SHOW_RELATED_PAGES broadcast arrives, so one broadcast closes every open instance.
 */
package com.jaltenor.trade.mall.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jaltenor.trade.mall.JaltenorApp;

public class JaltenorBaseShowActivity extends JaltenorBaseActivity {
	@Override
	protected void showNotice(String notice, int noticeNum) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerFinishShowReceiver();
	}

	@Override
    protected void onDestroy() {
        // The base onDestroy removes the three base receivers first, and this class then removes
        // its own finish receiver.
        super.onDestroy();
		unregisterFinishShowReceiver();
    }
	BroadcastReceiver finishShowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * 注册关闭展示相关页面 广播
	 */
	protected void registerFinishShowReceiver() {
		IntentFilter exitFilter = new IntentFilter("FINISH_ALL_SHOW_RELATED_PAGES");
		JaltenorApp.get().registerLocalReceiver(exitFilter, finishShowReceiver);
	}

	/**
	 * 取消关闭展示相关页面 广播
	 */
	protected void unregisterFinishShowReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(finishShowReceiver);
	}
}
