/*
 * One Handler and one Runnable carry the timer, guarded by mTimerStarted; the flag is cleared when
 * the timer fires or on CLEAR_TIMER, and onDestroy drops any pending post.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 离开show页面后计时，到时发出NOTIFY_SHOW_LOAD_FIRST_PAGE，回到show页面时刷新第一页。
 * 启动Intent的action：START_TIMER开始计时（已在计时则不重新计时），CLEAR_TIMER取消计时。
 */
public class AutoRefreshShowService extends Service {
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long INTERVAL = 5 * 60 * 1000;
	private Handler mHandler = new Handler();
	private boolean mTimerStarted;

	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing the flag first lets the next START_TIMER set a new timer once this one has
			// fired.
			mTimerStarted = false;
			JaltenorApp.get().sendBroadcastAsync(new Intent("NOTIFY_SHOW_LOAD_FIRST_PAGE"));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; then action is null and neither branch
		// runs.
		String action = intent != null ? intent.getAction() : null;
		// A repeated START_TIMER while the timer is set is ignored, so the five minutes count from
		// the first start, not the latest.
		if ("START_TIMER".equals(action) && !mTimerStarted) {
			mTimerStarted = true;
			mHandler.postDelayed(mRefreshRunnable, INTERVAL);
		} else if ("CLEAR_TIMER".equals(action)) {
			mTimerStarted = false;
			// Removes the pending post so the broadcast cannot fire after a clear.
			mHandler.removeCallbacks(mRefreshRunnable);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mRefreshRunnable);
		super.onDestroy();
	}
}
