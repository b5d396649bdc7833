package cn.alrovan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.global.PaymentConstants;

/**
 * Started by PPInterface.startSafe once the merchant id is saved; it hands the id to the commands
 * (Cmd.addMerchantId) and keeps running.
 */
public class SafeService extends Service {
	public static final String PREFS = "pp_safe";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String merId = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PaymentConstants.merIdKey, null);
		if (merId != null) {
			PayManager.pluginMap.put(PaymentConstants.merIdKey, merId);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
