/* Stand-in for the analytics SDK: lets the calls run and records nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
