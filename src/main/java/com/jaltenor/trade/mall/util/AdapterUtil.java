/*
 * Returns true on API level 11 and newer.
 */
package com.jaltenor.trade.mall.util;

import android.os.Build;

/**
 * 系统版本适配
 */
public class AdapterUtil {

	public static boolean isLargerVersion10() {
		return Build.VERSION.SDK_INT > 10;
	}
}
