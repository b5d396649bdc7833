package com.jaltenor.trade.mall.data.api;

import com.downjoy.android.base.data.Cache;
import com.jaltenor.trade.mall.JaltenorApp;

import java.util.Collections;
import java.util.Map;

/** What the API requests need to know of the device and the app. */
public class ApiContext {

	public static ApiContext create(String accountName, Cache cache) {
		return new ApiContext();
	}

	public String getImei() {
		return JaltenorApp.get().getImei();
	}

	public int getVersionCode() {
		return JaltenorApp.versionCode;
	}

	public String getVersionName() {
		return JaltenorApp.versionName;
	}

	/** Headers of every API request: the app's client-info value. */
	Map<String, String> getHeaders() {
		return Collections.singletonMap("clientInfo", JaltenorApp.get().getHeaderValue());
	}
}
