/*
 * ViewPager subclass with only the XML constructor, adding no behavior of its own.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 启动页的引导页翻页控件。
 */
public class GuideViewPager extends ViewPager {

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
