/*
 * Keeps a single preference flag: false until saveInitialized is called, then true on every later
 * launch, since nothing shown resets it.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

/**
 * 首次启动时广告数据的初始化标记
 */
public class AdvUtil {

	/** 是否执行过广告数据的初始化 */
	public static boolean isInitialized(Context context) {
		return PreferenceUtil.getInstance(context).getBoolean("FIRST_INTO_APP_HAS_INITIALIZED_ADV", false);
	}

	/** 执行过广告数据的初始化 */
	public static void saveInitialized(Context context) {
		PreferenceUtil.getInstance(context).saveBoolean("FIRST_INTO_APP_HAS_INITIALIZED_ADV", true);
	}
}
