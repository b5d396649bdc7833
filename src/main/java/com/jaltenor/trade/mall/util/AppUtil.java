/*
 * Remembers only the last page and time. Example: markSubmitTime at 10000 ms, then a check from
 * the same activity class at 11200 gives true; at 11600, or from another class, it gives false.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;

/**
 * 防止重复提交：同一页面 1.5 秒内的第二次提交视为重复
 */
public class AppUtil {

	private static String sLastPage;
	private static long sLastTime;

	public static boolean isRepeatSubmit(Activity activity) {
		return activity.getClass().getName().equals(sLastPage) && System.currentTimeMillis() - sLastTime < 1500;
	}

	/**
	 * time is compared with System.currentTimeMillis, so it must come from that clock.
	 */
	public static void markSubmitTime(Activity activity, long time) {
		sLastPage = activity.getClass().getName();
		sLastTime = time;
	}
}
