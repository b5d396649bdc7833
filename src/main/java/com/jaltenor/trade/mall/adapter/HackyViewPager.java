/*
 * Two gates on touch. setLocked makes both intercept and touch handling turn events away;
 * unlocked, intercepting defers to ViewPager but treats its IllegalArgumentException as not
 * intercepting.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：锁定后不能翻页；缩放图片时多点触控引起的IllegalArgumentException被忽略。
 */
public class HackyViewPager extends ViewPager {

	private boolean mLocked;

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked) {
		mLocked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When locked this returns false before super runs, so the pager never sees the event.
		return !mLocked && super.onTouchEvent(ev);
	}
}
