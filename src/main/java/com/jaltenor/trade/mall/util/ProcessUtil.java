/*
 * Marks a bargain as in progress by saving a timestamp and treats it as active for one minute
 * afterwards.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

public class ProcessUtil {

	public static void saveBargainStatus(Context context,long nowTime) {
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		pu.saveLong("PROCESS_BARGAIN", nowTime);
	}
	
	public static boolean isBargaining(Context context) {
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		long savedTime = pu.getLong("PROCESS_BARGAIN", 0);
		// 0 means no timestamp was ever saved.
		if (savedTime == 0) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		
		// Inclusive limit: saved at t, a check at t+60000 is true and at t+60001 false.
		if ((currentTime - savedTime) <= (60 * 1000)) {
			return true;
		}
		return false;
	}

}
