/*
 * Base model for single-object screens. It loads its data with a POST to a URI it tracks
 * separately from the base class's mUri. makeRequest builds a PostRequest for mRequestUri,
 * optionally with a retry policy, and attaches the stored parameters after URL-encoding each value
 * as UTF-8. moveToNextOffsetUri and setNextOffsetUri change only that request URI, so paging moves
 * the target of later requests without touching mUri, which equals still compares. An optional
 * listener is told whenever transient state is cleared, and callers can attach an arbitrary tag.
 */
package com.jaltenor.trade.mall.data.model;

import android.net.Uri;

import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.ForegroundModel;
import com.jaltenor.trade.mall.data.api.ApiContext;
import com.jaltenor.trade.mall.data.api.PostRequest;
import com.jaltenor.trade.mall.net.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DetailModel<D> extends ForegroundModel<D> {
    private Object mTag;
    private boolean shouldCache = false;
    private boolean ignoreCacheExpiredTime = false;
    private OnClearTransientStateListener mOnClearTransientStateListener;
    /**
     * May be null, in which case requests carry no form parameters.
     */
    private Map<String, String> params;

    /**
     * Starts equal to the constructor URI, and the paging methods here do not update the base
     * mUri.
     */
    private Uri mRequestUri;
    protected ApiContext mApiContext;

    /**
     * The given URI becomes both the base mUri and mRequestUri.
     */
    public DetailModel(RequestQueue requestQueue, Uri uri, ApiContext apiContext) {
        super(requestQueue, uri);
        this.mRequestUri = uri;
        mApiContext = apiContext;
    }

    public DetailModel(RequestQueue requestQueue, Uri uri, ApiContext apiContext, Map<String, String> params) {
        super(requestQueue, uri);
        this.mRequestUri = uri;
        mApiContext = apiContext;
        this.params = params;
    }

    public DetailModel(RequestQueue requestQueue, Uri uri, ApiContext apiContext, Map<String, String> params, Object tag) {
        super(requestQueue, uri);
        this.mRequestUri = uri;
        mApiContext = apiContext;
        this.params = params;
        this.mTag = tag;
    }

    /**
     * shouldCache is passed to each PostRequest this model builds.
     */
    public DetailModel(RequestQueue requestQueue, Uri uri, ApiContext apiContext, Map<String, String> params, boolean shouldCache, boolean ignoreCacheExpiredTime) {
        super(requestQueue, uri);
        this.mRequestUri = uri;
        mApiContext = apiContext;
        this.params = params;
        this.shouldCache = shouldCache;
        this.ignoreCacheExpiredTime = ignoreCacheExpiredTime;
    }

    public DetailModel(RequestQueue requestQueue, Uri uri, ApiContext apiContext, boolean shouldCache, boolean ignoreCacheExpiredTime) {
        super(requestQueue, uri);
        this.mRequestUri = uri;
        mApiContext = apiContext;
        this.shouldCache = shouldCache;
        this.ignoreCacheExpiredTime = ignoreCacheExpiredTime;
    }

    public void moveToNextOffsetUri() {
        // Does nothing when no URI is set; otherwise UriHelper computes the next offset.
        if (mRequestUri != null) {
            mRequestUri = UriHelper.getNextOffsetUri(mRequestUri);
        }
    }

    public Uri getCurrUri() {
        return mRequestUri;
    }

    public void setNextOffsetUri(Uri result) {
        mRequestUri = result;
    }

    @Override
    protected JsonRequest<D> makeRequest() {
        PostRequest<D> request = new PostRequest<D>(mRequestUri.toString(), mApiContext, this, shouldCache, false);
        if (params != null && !params.isEmpty()) {
            Map<String, String> encodeParams = new HashMap<String, String>();
            // Every key is kept. A null value becomes an empty string, and other values are
            // URL-encoded; for example "a b&c" becomes "a+b%26c".
            for (String key : params.keySet()) {
                try {
                    if (params.get(key) == null) {
                        encodeParams.put(key, URLEncoder.encode("", "UTF-8"));
                    } else {
                        encodeParams.put(key, URLEncoder.encode(params.get(key), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            request.addPostParam(encodeParams);
        }
        return request;

    }

    @Override
    protected Request<D,byte[]> makeRequest(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        // Works like makeRequest() but passes the caller's timeout, retry count and backoff
        // multiplier to the request.
        PostRequest<D> request = new PostRequest<D>(mRequestUri.toString(), mApiContext, this, shouldCache, false, timeoutMs, maxNumRetries, backoffMultiplier);
        if (params != null && !params.isEmpty()) {
            Map<String, String> encodeParams = new HashMap<String, String>();
            for (String key : params.keySet()) {
                try {
                    if (params.get(key) == null) {
                        encodeParams.put(key, URLEncoder.encode("", "UTF-8"));
                    } else {
                        encodeParams.put(key, URLEncoder.encode(params.get(key), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            request.addPostParam(encodeParams);
        }
        return request;

    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    /**
     * Two models are equal when the paths of their base URIs match, ignoring the query, so
     * /goods/detail?id=1 and /goods/detail?id=2 compare equal.
     */
    @Override
    public boolean equals(Object o) {
        DetailModel dm = (DetailModel)o;
        return mUri.getPath().equals(dm.mUri.getPath());
    }

    public String getUri() {
        // Returns an empty string instead of null when no URI is set.
        return mRequestUri == null ? "" : mRequestUri.toString();
    }

    @Override
    protected void clearTransientState() {
        // The base class clears its state before the listener runs.
        super.clearTransientState();
        if (mOnClearTransientStateListener != null) {
            mOnClearTransientStateListener.clearTransientState();
        }
    }

    public void setOnClearTransientStateListener(OnClearTransientStateListener onClearTransientStateListener) {
        this.mOnClearTransientStateListener = onClearTransientStateListener;
    }

    public interface OnClearTransientStateListener {
        void clearTransientState();
    }
}
