/*
 * Screen and image size helpers; every method except fitSize delegates to UiUtil.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

/**
 * 屏幕与图片尺寸，交由 UiUtil 计算
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return UiUtil.getScreenWidth(context);
	}

	/** 按 width:height 的比例求 newWidth 对应的高度 */
	public static int getScaledHeight(int width, int height, int newWidth) {
		return UiUtil.computeImageHeight(width, height, newWidth);
	}

	public static int[] getLocalImageSize(Context context, String path) {
		return UiUtil.getSDImageSize(context, path);
	}

	/** 等比缩放 width x height，使之恰好放入 maxWidth x maxHeight */
	public static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
		// The side with the larger ratio to its limit is pinned. For 400x200 into 100x100 the
		// ratios are 4 and 2, so the width becomes 100 and the height 100*200/400 = 50.
		if ((float) width / maxWidth > (float) height / maxHeight) {
			// Integer division truncates the other side, so the result never exceeds the limits
			// but may fall short of them by under a pixel.
			return new int[] { maxWidth, maxWidth * height / width };
		}
		return new int[] { maxHeight * width / height, maxHeight };
	}
}
