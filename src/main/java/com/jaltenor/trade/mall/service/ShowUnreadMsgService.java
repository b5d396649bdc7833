/*
 * A Runnable posted on the service's Handler calls ShowUtil.requestUnreadCommentCnt and posts
 * itself again; onStartCommand restarts the cycle and onDestroy ends it.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaltenor.trade.mall.util.ShowUtil;

/**
 * 定时查询show未读消息数，结果由ShowUtil以UNREAD_SHOW_MSG广播发出；每次启动立即查询一次。
 */
public class ShowUnreadMsgService extends Service {
	private static final long INTERVAL = 60 * 1000;
	private Handler mHandler = new Handler();

	private Runnable mRequestRunnable = new Runnable() {
		@Override
		public void run() {
			ShowUtil.requestUnreadCommentCnt(ShowUnreadMsgService.this);
			// Re-posts itself, so after the first run a query repeats every 60000 ms until it is
			// removed.
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated starts from stacking parallel loops, and each start
		// restarts the cycle from now.
		mHandler.removeCallbacks(mRequestRunnable);
		mHandler.post(mRequestRunnable);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Stops the loop; otherwise the Handler would keep posting after the service ends.
		mHandler.removeCallbacks(mRequestRunnable);
		super.onDestroy();
	}
}
