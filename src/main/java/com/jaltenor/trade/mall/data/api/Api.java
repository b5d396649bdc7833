package com.jaltenor.trade.mall.data.api;

import android.net.Uri;

import com.downjoy.android.base.data.RequestQueue;

/**
 * The mall's API: its base address, against which the relative request URIs are resolved, and the
 * context its requests are made with.
 */
public class Api {
	public static final Uri BASE_URI = Uri.parse("http://app.mall.example/appserver/");
	private final ApiContext mApiContext;

	public Api(RequestQueue requestQueue, ApiContext apiContext) {
		mApiContext = apiContext;
	}

	public ApiContext getApiConext() {
		return mApiContext;
	}

	/** The absolute address of uri: a relative one is appended to BASE_URI with its query kept. */
	public static String resolve(Uri uri) {
		String s = uri.toString();
		if (uri.isAbsolute()) {
			return s;
		}
		return BASE_URI + (s.startsWith("/") ? s.substring(1) : s);
	}
}
