/*
 * Reports a named event to the Umeng agent with the application context.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.JaltenorApp;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件，交由友盟
 */
public class Analytics {

	public static void onEvent(String eventId) {
		MobclickAgent.onEvent(JaltenorApp.get(), eventId);
	}
}
