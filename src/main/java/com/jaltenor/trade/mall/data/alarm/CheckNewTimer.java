/*
 * Runs one Runnable on the main thread's Handler, and that Runnable reschedules itself, so checks
 * continue until stop() removes it. Each run does work only when logged in but always queues the
 * next run. updateIMList is a separate one-shot fetch.
 */
package com.jaltenor.trade.mall.data.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.ChatModel;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.service.IMMsgService;

/**
 * Checks for new IM messages every CHECK_INTERVAL_MS while started and logged in: starts
 * IMMsgService (unread counts, IM_NEW_MSG) and polls the open conversation (ChatModel.instance).
 */
public class CheckNewTimer {
	private static final long CHECK_INTERVAL_MS = 30 * 1000;
	/**
	 * Uses the main looper, so the checks and the ChatModel callback run on the UI thread
	 * whichever thread calls start.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			if (JaltenorApp.isLogin) {
				mContext.startService(new Intent(mContext, IMMsgService.class));
				if (ChatModel.instance != null) {
					ChatModel.instance.handleAlarmCallback();
				}
			}
			// Rescheduled even when logged out, so checks resume on their own after login.
			mHandler.postDelayed(this, CHECK_INTERVAL_MS);
		}
	};

	private final Context mContext;

	public CheckNewTimer(Context context) {
		mContext = context;
	}

	public void start() {
		// Removing first keeps a repeated start from running two check loops at once; the first
		// check runs right away.
		mHandler.removeCallbacks(mCheck);
		mHandler.post(mCheck);
	}

	public void stop() {
		mHandler.removeCallbacks(mCheck);
	}

	/** Fetches the IM recipients list now and puts it into NewMsgSettings, which tells its listeners. */
	public static void updateIMList() {
		final JaltenorApp app = JaltenorApp.get();
		final DetailModel<Object> model = new DetailModel<Object>(app.getRequestQueue(), UriHelper.getIMRecipientsUri(), app.getApiContext());
		model.addChangedListener(new ChangedListener() {
			@Override
			public void onChanged() {
				if (model.getData() instanceof IMRecipientsTO) {
					NewMsgSettings.getInstance(app).putIMList((IMRecipientsTO) model.getData());
				}
			}

			// Errors are ignored, and the stored list stays as it was.
			@Override
			public void onError(Throwable error) {
			}
		});
		model.startLoad();
	}
}
