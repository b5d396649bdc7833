/*
 * Network checks: isWifiConnected asks ConnectivityManager for the active network and requires it
 * to be connected and of type Wi-Fi, and isWifi delegates to Utils.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 网络状态
 */
public class NetworkUtils {

	/** 当前连接是否为已连通的 WiFi */
	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) JaltenorApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** WiFi 是否开启，交由 Utils */
	public static boolean isWifi() {
		return Utils.isWifi();
	}
}
