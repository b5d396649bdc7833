/*
 * Wraps a single startService call: builds an explicit Intent for AutoRefreshShowService and sets
 * the caller's action string on it unchanged.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.Intent;

import com.jaltenor.trade.mall.service.AutoRefreshShowService;

/**
 * 控制秀列表自动刷新服务：action 为 START_TIMER / CLEAR_TIMER
 */
public class AutoRefreshShowUtil {

	public static void startService(Context context, String action) {
		context.startService(new Intent(context, AutoRefreshShowService.class).setAction(action));
	}
}
