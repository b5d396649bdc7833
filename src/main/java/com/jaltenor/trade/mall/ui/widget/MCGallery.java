/*
 * A Gallery that moves one item per swipe by turning flings and touch drags into left/right key
 * presses. onInterceptTouchEvent copies the down event and feeds it to onTouchEvent, so lastX is
 * set. It then claims the gesture from children once the finger moves more than 3 px either way.
 * On up, onTouchEvent compares the position with lastX.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MCGallery extends Gallery {

	float lastX;
	private MotionEvent downEvent;

	public MCGallery(Context context) {
		super(context);
	}

	public MCGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MCGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e2.getX() > e1.getX()) {
			// Fling left
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			// Fling right
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;

		case MotionEvent.ACTION_UP: {
			float dX = event.getX() - lastX;
			// A drag more than 20 px left moves to the next item and more than 20 px right moves
			// back; smaller drags only get the Gallery's own handling. Every event still reaches
			// super afterwards.
			if (dX < -20) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			} else if (dX > 20) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				break;
			}
		}
		}
		return super.onTouchEvent(event);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bb = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downEvent = MotionEvent.obtain(ev);
			onTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& (Math.abs(ev.getX() - downEvent.getX()) > 3 || Math
						.abs(ev.getY() - downEvent.getY()) > 3)) {
			bb = true;
		}
		return bb;
	}
}
