/*
 * Shows a progress dialog with the dialog_timer layout. One form closes itself after about three
 * seconds and can run a callback; the other shows a title and stays until dismissDialog.
 * getInstance keeps one shared object per Context. Dismissing clears both the dialog and the
 * shared instance, so the next getInstance builds a fresh one.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerDialog {
	private static final String TAG = TimerDialog.class.getSimpleName();
	private ProgressDialog mDialog;
	private Context mContext;
	private static TimerDialog instance;
	private Runnable mRunnable;

	public TimerDialog(Context con) {
		mContext = con;
		mDialog = new ProgressDialog(con);
	}

	public static synchronized TimerDialog getInstance(Context c) {
		// A different Context replaces the cached instance.
		if (instance == null || instance.mContext != c)
			instance = new TimerDialog(c);
		return instance;
	}

	public void show() {
		// Clears any callback left by an earlier show(Runnable), so it is not run for this dialog.
		mRunnable = null;
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_timer);
			initTimer();
		}
	}

	public void show(Runnable run) {
		mRunnable = run;
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_timer);
			initTimer();
		}
	}

	private void initTimer() {
		final Timer timer = new Timer();
		// The first run comes after 3 seconds. The task cancels its own Timer, so the 2-second
		// period never repeats. mRunnable runs on the Timer's thread, not on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
					instance = null;
				}
				if (mRunnable != null) {
					mRunnable.run();
				}
				if (timer != null) {
					timer.cancel();
				}
			}
		}, 3 * 1000, 2 * 1000);
	}

	public void showDialog(String title) {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			View v = View.inflate(mContext, R.layout.dialog_timer, null);
			TextView titleTV = (TextView) v.findViewById(R.id.title);
			titleTV.setText(title);
			mDialog.setContentView(v);
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
			instance = null;
		}
	}
}
