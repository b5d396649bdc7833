/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.bitmap;

import com.downjoy.android.base.data.RequestQueue;

/** Image loading over the image queue; the app only asks it to drop the loads still pending. */
public class BitmapLoader {
	private final RequestQueue mRequestQueue;

	public BitmapLoader(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

	public void clean() {
		mRequestQueue.cancelAll();
	}
}
