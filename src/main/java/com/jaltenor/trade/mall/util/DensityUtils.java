/*
 * Unit conversions: pxToSp divides by the display's scaledDensity, so 30 px at scaledDensity 3
 * gives 10 sp; the other two methods delegate to ZoomUtil and UiUtil.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 尺寸单位换算，交由 UiUtil / ZoomUtil
 */
public class DensityUtils {

	public static float pxToSp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/** 设计稿字号按屏幕缩放 */
	public static float scaleSize(float size) {
		return ZoomUtil.getTextSize(size);
	}

	public static float dpToPx(int dp) {
		return UiUtil.dp2Px(JaltenorApp.get(), dp);
	}
}
