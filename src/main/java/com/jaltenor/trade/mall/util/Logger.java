/*
 * Thin wrapper over android.util.Log. Messages pass through String.valueOf, so a null message is
 * logged as the text "null", and printStackTrace uses the throwable's own string as the message.
 */
package com.jaltenor.trade.mall.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printStackTrace(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}
}
