/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.model;

import android.net.Uri;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.RequestQueue;

/** Loads one request made by the subclass; its results come back to this callback unless the request has its own. */
public abstract class BaseModel<T> implements DataCallback<T> {
	protected final RequestQueue mRequestQueue;
	protected Uri mUri;
	protected Request<T, ?> mCurrentRequest;

	public BaseModel(RequestQueue requestQueue, Uri uri) {
		mRequestQueue = requestQueue;
		mUri = uri;
	}

	protected abstract Request<T, byte[]> makeRequest();

	protected abstract Request<T, byte[]> makeRequest(int timeoutMs, int maxNumRetries, float backoffMultiplier);

	public void startLoad() {
		clearTransientState();
		putQueue(makeRequest());
	}

	public void startLoad(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
		clearTransientState();
		putQueue(makeRequest(timeoutMs, maxNumRetries, backoffMultiplier));
	}

	protected void putQueue(Request<T, ?> request) {
		mCurrentRequest = request;
		mRequestQueue.add(request);
	}

	/** Drops the request in flight before a new load. */
	protected void clearTransientState() {
		if (mCurrentRequest != null) {
			mCurrentRequest.cancel();
			mCurrentRequest = null;
		}
	}

	@Override
	public void onSuccess(T result) {
	}

	@Override
	public void onFailure(Throwable error) {
	}

	@Override
	public void onServerError(Throwable error) {
	}
}
