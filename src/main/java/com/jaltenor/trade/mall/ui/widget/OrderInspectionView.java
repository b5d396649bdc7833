/*
 * Shows a countdown prompt for an order whose funds arrive a set number of hours after completion.
 * initData turns the order's completion time plus leftHours into an absolute deadline, and hides
 * the prompt when there is none. Attaching the view starts a one-second CountDownTimer for the
 * time still left. Each tick rewrites the prompt through surplusDate, and detaching cancels the
 * timer. The shared state is the deadline, not the timer, so each attach restarts from the real
 * remaining time.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderInspectionView {
	private View mView;
	private TextView mPrompt;
	private Context mContext;
	private Object mObject;
	private TimeCount mTimer;
	/**
	 * Absolute deadline in epoch milliseconds; 0 means there is no countdown, and startTimer then
	 * does nothing.
	 */
	private long mDeadline;

	public OrderInspectionView(Context context) {
		init(context);
	}

	/**
	 * The object is stored before init because initData reads it; with the one-argument
	 * constructor it stays null and the prompt is hidden.
	 */
	public OrderInspectionView(Context context, Object object) {
		mObject = object;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mView = View.inflate(mContext, R.layout.order_inspection_view, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(params);
		initView();
		initData();
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				startTimer();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
		});
	}

	private void startTimer() {
		if (mDeadline <= 0) {
			return;
		}
		// This is recomputed at attach time, so a deadline that passed while the view was detached
		// hides the prompt instead of starting a timer.
		long left = mDeadline - System.currentTimeMillis();
		if (left > 0) {
			mTimer = new TimeCount(left, 1000);
			mTimer.start();
		} else {
			mPrompt.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mPrompt = (TextView) mView.findViewById(R.id.order_insoection_prompt);
	}

	private void initData() {
		if (mObject != null) {
			OrderItemTO orderTo = (OrderItemTO) mObject;
			if (TextUtils.isNotEmpty(orderTo.completeDate)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long completeDate = 0;
				try {
					// If parsing fails, completeDate stays 0, so the deadline is then counted from
					// the epoch rather than from completion.
					Date dExpireDate = sdf.parse(orderTo.completeDate);
					completeDate = dExpireDate.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int leftHours = orderTo.leftHours;
				// leftHours counts whole hours after completion; for example, completion at
				// 10:00:00 with leftHours 24 gives a deadline of 10:00:00 the next day.
				Long deadline = completeDate + 60 * 60 * 1000 * leftHours;
				Long currentDate = System.currentTimeMillis();
				Long surplusDate = deadline - currentDate;
				// Only a future deadline is kept for the timer, which runs while the panel is
				// attached; a past or equal one hides the prompt at once.
				if (surplusDate > 0) {
					mDeadline = deadline;
				} else {
					mPrompt.setVisibility(View.GONE);
				}
			} else {
				mPrompt.setVisibility(View.GONE);
			}
		} else {
			mPrompt.setVisibility(View.GONE);
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Nothing happens at the end, so the prompt keeps the text of the last tick.
		 */
		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			surplusDate(millisUntilFinished);
		}
	}

	private void surplusDate(long millisUntilFinished) {
		Logger.i("test", "millisUntilFinished==>" + millisUntilFinished);
		String prompt = "买家确认交易中，";
		String surplusDate;
		// This branch runs only for a zero or negative remaining time, and it hides the prompt.
		if (millisUntilFinished <= 0) {
			prompt = "";
			surplusDate = "资金已到账";
			mPrompt.setVisibility(View.GONE);
		} else {
			long days = 0;
			// days stays 0, so hours is the full count and can exceed 23; for example, 3,725,000
			// ms gives hours 1, minutes 2 and seconds 5, shown as 01时02分05秒.
			long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			String dHours = hours + "";
			// Hours below ten, zero included, are padded to two digits.
			if (hours < 10 && hours >= 0) {
				dHours = "0" + hours;
			}
			long minutes = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
					/ (1000 * 60);
			String dMinutes = minutes + "";
			if (minutes < 10) {
				dMinutes = "0" + minutes;
			}
			long seconds = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes
					* (1000 * 60)) / 1000;
			String dSeconds = seconds + "";
			if (seconds < 10) {
				dSeconds = "0" + seconds;
			}
			surplusDate = "资金会在" + dHours + "时" + dMinutes + "分" + dSeconds + "秒内到账";
			mPrompt.setVisibility(View.VISIBLE);
		}
		// The time text is wrapped in a font tag, so Html.fromHtml shows it in the accent colour
		// after the plain prefix.
		String stylePrice = "<font color=\"#fb7d67\">" + surplusDate + "</font>";
		mPrompt.setText(Html.fromHtml(prompt + stylePrice));
	}

	public View getView() {
		return mView;
	}

}
