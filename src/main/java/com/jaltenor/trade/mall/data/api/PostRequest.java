package com.jaltenor.trade.mall.data.api;

import android.net.Uri;

import com.downjoy.android.base.data.DataCallback;

import java.util.Map;

/** An API request sent as a POST form; the URI's query stays in the address. */
public class PostRequest<T> extends ModelRequest<T> {

	public PostRequest(String uri, ApiContext apiContext, DataCallback<T> callback, boolean shouldCache, boolean ignoreCacheExpiredTime) {
		super(apiContext, Uri.parse(uri), callback);
		setShouldCache(shouldCache);
		setIgnoreCacheExpiredTime(ignoreCacheExpiredTime);
	}

	public PostRequest(String uri, ApiContext apiContext, DataCallback<T> callback, boolean shouldCache, boolean ignoreCacheExpiredTime,
			int timeoutMs, int maxNumRetries, float backoffMultiplier) {
		this(uri, apiContext, callback, shouldCache, ignoreCacheExpiredTime);
		setRetryPolicy(timeoutMs, maxNumRetries, backoffMultiplier);
	}

	/** Adds form fields whose values the caller has already URL-encoded. */
	public void addPostParam(Map<String, String> params) {
		mPostParams.putAll(params);
	}

	@Override
	protected String getMethod() {
		return "POST";
	}
}
