/*
 * Scroller that forces every startScroll to last 800 ms on a decelerating curve, whatever duration
 * the caller asks for.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 固定时长、减速滑动的Scroller，用于放慢ViewPager的翻页。
 */
public class SmoothScroller extends Scroller {

	private static final int DURATION = 800;

	public SmoothScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored; fling is not overridden.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
