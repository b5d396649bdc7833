/* Stand-in for the analytics SDK: lets the calls run and records nothing. */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
