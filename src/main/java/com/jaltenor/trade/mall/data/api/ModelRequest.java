/*
 * Ties JsonRequest to the mall API: the address is resolved against BASE_URI only when the request
 * is sent, and every request carries the ApiContext headers.
 */
package com.jaltenor.trade.mall.data.api;

import android.net.Uri;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.extra.JsonRequest;

import java.util.Map;

/** An API request (GET) on a URI relative to Api.BASE_URI or absolute. */
public class ModelRequest<T> extends JsonRequest<T> {
	private final ApiContext mApiContext;

	public ModelRequest(ApiContext apiContext, Uri uri, DataCallback<T> callback) {
		super(uri, callback);
		mApiContext = apiContext;
	}

	public ModelRequest(ApiContext apiContext, Uri uri, DataCallback<T> callback, int timeoutMs, int maxNumRetries, float backoffMultiplier) {
		this(apiContext, uri, callback);
		setRetryPolicy(timeoutMs, maxNumRetries, backoffMultiplier);
	}

	@Override
	protected String getUrl() {
		// Resolved on each call; for example, "adv/page" becomes BASE_URI followed by adv/page,
		// while an absolute URI is kept as it is.
		return Api.resolve(getUri());
	}

	@Override
	protected Map<String, String> getHeaders() {
		// Delegates to ApiContext, so the header value is read from the app each time.
		return mApiContext.getHeaders();
	}
}
