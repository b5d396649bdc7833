/*
 * Scales design sizes by the app's X scale from UiUtils.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 按 480x800 设计稿缩放尺寸
 */
public class ZoomUtil {

	/** 设计稿字号转为 setTextSize 所用的 sp */
	public static float getTextSize(float size) {
		// Size 20 with scale 1.5 and density 2 gives 15.
		return size * UiUtils.getSCALE_X(JaltenorApp.get()) / UiUtils.getDENSITY(JaltenorApp.get());
	}

	public static int getIntForScalX(int i) {
		return UiUtils.getIntForScalX(JaltenorApp.get(), i);
	}
}
