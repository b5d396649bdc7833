/*
 * Wraps android.util.Log at five levels. Each method passes msg through String.valueOf, so a null
 * message is logged as the text null.
 */
package cn.alrovan.utils;

import android.util.Log;

/**
 * The plug-in's logger: each level goes to android.util.Log.
 */
public class LogUtils {
	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Short alias that only forwards to error with the same tag and message.
	 */
	public static void e(String tag, String msg) {
		error(tag, msg);
	}
}
