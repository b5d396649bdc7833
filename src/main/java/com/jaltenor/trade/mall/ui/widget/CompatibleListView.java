/*
 * ListView that asks for its full content height, so that inside a ScrollView all rows are laid
 * out at once.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部行的高度测量的ListView，可放在ScrollView中完整显示。
 */
public class CompatibleListView extends ListView {

	public CompatibleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list be as tall as all its rows. The shift keeps the
		// value inside the bits that MeasureSpec reserves for size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
