/*
 * Wraps an MCGallery in a layout sized getIntForScalX(480) by getIntForScalX(200) and advances it
 * automatically. startTimer schedules a TimerTask that every 4000 ms sends a message to mHandler,
 * so the gallery is moved on the handler's thread rather than the timer thread. stopTimer cancels
 * and drops both the timer and the task, letting a later startTimer create new ones.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面图片广告
 * 
 * 
 */
public class ImageAdGallery extends MCRelativeLayout {

	private MCGallery mGallery;
	private RelativeLayout.LayoutParams mGalleryPortLP;

	public ImageAdGallery(Context context) {
		super(context);
		init();
		this.setLayoutParams(new RelativeLayout.LayoutParams(getIntForScalX(480),
				getIntForScalX(200)));
	}

	public ImageAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		this.setLayoutParams(new RelativeLayout.LayoutParams(getIntForScalX(480),
				getIntForScalX(200)));
	}

	private void init() {
		initGallery();
	}

	private void initGallery() {
		mGalleryPortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mGalleryPortLP.leftMargin = getIntForScalX(10);
		mGalleryPortLP.rightMargin = getIntForScalX(10);
		mGallery = new MCGallery(getContext());
		mGallery.setFadingEdgeLength(0);
		// A spacing of -1 overlaps neighbouring items by one pixel, and a zero animation duration
		// makes each change of item instant.
		mGallery.setSpacing(-1);
		mGallery.setLayoutParams(mGalleryPortLP);
		mGallery.setAnimationDuration(0);
		addView(mGallery);
	}

	public void setAdapter(BaseAdapter adapter) {

		// Only the first adapter is kept; later calls are ignored.
		if (mGallery.getAdapter() == null) {
			mGallery.setAdapter(adapter);
		}

	}

	public void setGalleryItemSelectedLsn(
			AdapterView.OnItemSelectedListener lsn) {
		mGallery.setOnItemSelectedListener(lsn);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener lsn) {
		mGallery.setOnItemClickListener(lsn);
	}

	public void setGalleryChange() {
		int postion = mGallery.getSelectedItemPosition();
		// Wraps to the first item at the end, otherwise moves right by sending a right key press.
		// Example: with 3 items at position 2, 2 + 1 >= 3, so the selection goes back to 0.
		if ((postion + 1) >= mGallery.getCount()) {
			mGallery.setSelection(0, true);
		} else {
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	}

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case timerAnimation:
				setGalleryChange();
				break;
			}
		}
	};

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Message code for an auto-advance tick, and the delay and period of the timer in
	 * milliseconds.
	 */
	private static final int timerAnimation = 1;
	private static final int scheduleTimer = 4000;

	public void setOnTouchLsn(View.OnTouchListener lsn) {
		mGallery.setOnTouchListener(lsn);
	}

	public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(timerAnimation);
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			// The first tick comes 4000 ms after this call and then one every 4000 ms.
			mTimer.schedule(mTimerTask, scheduleTimer, scheduleTimer);
		}
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

}
