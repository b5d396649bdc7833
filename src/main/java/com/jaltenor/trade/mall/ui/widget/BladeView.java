/*
 * Vertical index bar that draws its strings evenly spaced from top to bottom and maps touches onto
 * them. onTouchEvent turns the touch's Y into an index. On a down or a move to a new index it
 * calls the listener, optionally shows a centered popup with that string, and redraws. On up or
 * cancel the selection clears and the popup is dismissed 800 ms later through mHandler. showPopup
 * cancels any pending dismiss, and detaching from the window dismisses the popup at once.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.UiUtils;

import java.util.ArrayList;

/**
 * 右侧字母导航条：按下或滑过某个字母时回调该字母，可在按下时画背景、在屏幕中央浮出当前字母。
 */
public class BladeView extends View {

	public enum BladeStyle {STYLE_NUMBER_LIST}

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private OnItemClickListener mOnItemClickListener;
	private ArrayList<String> mCapitalChars = new ArrayList<String>();
	private boolean mShowBkg = false;
	private boolean mShowPopup = true;
	private BladeStyle mStyle;
	/**
	 * Index currently under the finger, or -1 when nothing is pressed. It is used to skip repeat
	 * callbacks and to draw the pressed background.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PopupWindow mPopupWindow;
	private TextView mPopupText;
	private final Handler mHandler = new Handler();

	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	};

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCapitalChars(ArrayList<String> capitalChars) {
		// By default there is no pressed background and the popup is shown.
		setCapitalChars(capitalChars, false, true);
	}

	/**
	 * @param showBkg   按下时是否画背景
	 * @param showPopup 是否在屏幕中央浮出当前字母
	 */
	public void setCapitalChars(ArrayList<String> capitalChars, boolean showBkg, boolean showPopup) {
		mCapitalChars = capitalChars;
		mShowBkg = showBkg;
		mShowPopup = showPopup;
		invalidate();
	}

	public void setStyle(BladeStyle style) {
		mStyle = style;
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCapitalChars == null || mCapitalChars.size() == 0) {
			return;
		}
		if (mShowBkg && mChoose >= 0) {
			canvas.drawColor(getResources().getColor(R.color.color_gray_ed));
		}
		// Each string gets an equal slice of the height; a 520 px view with 26 entries gives 20 px
		// per entry. Integer division drops the remainder.
		int singleHeight = getHeight() / mCapitalChars.size();
		mPaint.setTextSize(UiUtils.isGreater854x480() ? 25 : 15);
		mPaint.setColor(getResources().getColor(mStyle == BladeStyle.STYLE_NUMBER_LIST ? R.color.color_blue_45
				: R.color.default_font_color_gary));
		for (int i = 0; i < mCapitalChars.size(); i++) {
			String s = mCapitalChars.get(i);
			// Each text is centered horizontally, and its baseline sits at the bottom of entry i's
			// slice; in the example above, entry 0 is at y 20.
			canvas.drawText(s, getWidth() / 2 - mPaint.measureText(s) / 2, singleHeight * (i + 1), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty list or a height of 0 would leave the index computation below meaningless, so
		// the touch is not handled.
		if (mCapitalChars == null || mCapitalChars.size() == 0 || getHeight() == 0) {
			return false;
		}
		// For example, with 26 entries, a height of 520 and y 105, the result is 105/520*26 =
		// 5.25, so the index is 5. Values outside 0 to size-1, from dragging past the ends, are
		// ignored below.
		int c = (int) (event.getY() / getHeight() * mCapitalChars.size());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (c != mChoose && c >= 0 && c < mCapitalChars.size()) {
				mChoose = c;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(mCapitalChars.get(c));
				}
				if (mShowPopup) {
					showPopup(mCapitalChars.get(c));
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			// The popup lingers for 800 ms after release; a new touch within that time cancels the
			// dismiss in showPopup.
			mHandler.postDelayed(mDismissRunnable, 800);
			break;
		}
		return true;
	}

	private void showPopup(String item) {
		// Cancels a pending dismiss so the popup stays up while the finger keeps moving.
		mHandler.removeCallbacks(mDismissRunnable);
		if (mPopupWindow == null) {
			mPopupText = new TextView(getContext());
			mPopupText.setBackgroundColor(Color.GRAY);
			mPopupText.setTextColor(Color.WHITE);
			mPopupText.setTextSize(16);
			mPopupText.setGravity(Gravity.CENTER);
			// Created on first use and reused afterwards, at 80 by 80 pixels.
			mPopupWindow = new PopupWindow(mPopupText, 80, 80);
		}
		mPopupText.setText(item);
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops any pending dismiss and closes the popup now, so it is not left showing after the
		// view leaves the window.
		mHandler.removeCallbacks(mDismissRunnable);
		mDismissRunnable.run();
		super.onDetachedFromWindow();
	}
}
