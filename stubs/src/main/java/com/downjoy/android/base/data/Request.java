/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data;

import android.net.Uri;

import com.downjoy.android.base.exception.ParserException;
import com.downjoy.android.base.exception.ServerException;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request run by a RequestQueue; T is the parsed result, R the raw reply (the body bytes).
 */
public abstract class Request<T, R> {
	private final Uri mUri;
	private final DataCallback<T> mCallback;
	private volatile boolean mCanceled;
	private boolean mShouldCache = true;
	private boolean mIgnoreCacheExpiredTime;
	int mTimeoutMs = 10000;
	int mMaxNumRetries = 1;
	float mBackoffMultiplier = 1f;

	protected Request(Uri uri, DataCallback<T> callback) {
		mUri = uri;
		mCallback = callback;
	}

	public Uri getUri() {
		return mUri;
	}

	/** A cancelled request delivers nothing. */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public void setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
	}

	boolean shouldCache() {
		return mShouldCache;
	}

	/** With true a cached reply is used whatever its age. */
	public void setIgnoreCacheExpiredTime(boolean ignore) {
		mIgnoreCacheExpiredTime = ignore;
	}

	boolean ignoreCacheExpiredTime() {
		return mIgnoreCacheExpiredTime;
	}

	/** Timeout of each attempt, retries after a timeout, and the growth of the timeout per retry. */
	public void setRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
		mTimeoutMs = timeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	protected String getUrl() {
		return mUri.toString();
	}

	protected String getMethod() {
		return "GET";
	}

	protected Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	/** Request body, or null for none. */
	protected byte[] getBody() throws IOException {
		return null;
	}

	protected String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	protected abstract T parse(R raw) throws ParserException;

	@SuppressWarnings("unchecked")
	void deliver(Object result, Throwable error) {
		if (mCanceled) {
			return;
		}
		if (error == null) {
			try {
				mCallback.onSuccess((T) result);
				return;
			} catch (ClassCastException e) {
				// the reply named another type than the callback takes
				error = e;
			}
		}
		if (error instanceof ServerException) {
			mCallback.onServerError(error);
		} else {
			mCallback.onFailure(error);
		}
	}
}
