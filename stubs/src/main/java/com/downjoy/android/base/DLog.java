/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base;

import android.util.Log;

public class DLog {
	private static final String TAG = "DLog";

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
