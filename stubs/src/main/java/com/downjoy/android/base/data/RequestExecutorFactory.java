/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data;

import android.content.Context;

/** Made once at start with the API and image caches; the app reads nothing back from it. */
public class RequestExecutorFactory {
	private static RequestExecutorFactory sInstance;

	public static synchronized RequestExecutorFactory getInstance(Context context, Cache apiCache, Cache bitmapCache) {
		if (sInstance == null) {
			sInstance = new RequestExecutorFactory();
		}
		return sInstance;
	}
}
