/*
 * Paged list loader that chooses GET or POST for each request. When post parameters were given,
 * makeRequest sends a POST to the URI fixed at construction. Otherwise it builds a ModelRequest
 * for the page URI it is handed, with custom retry settings only when a timeout was supplied. Next
 * pages come from UriHelper's offset rule, and the page size comes from the "cnt" query parameter.
 * A server 555 error triggers a re-login, and each successful load calls the optional
 * OnSuccessListener after the base class handles the result.
 */
package com.jaltenor.trade.mall.data.model;

import android.net.Uri;

import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.ListLoader;
import com.downjoy.android.base.util.UriUtils;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.api.ModelRequest;
import com.jaltenor.trade.mall.data.api.PostRequest;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseListLoader<D> extends ListLoader<D> {
    private Uri mRequestUri;
    /**
     * -1 in these three fields means no custom retry policy, and only timeoutMs is checked to
     * decide.
     */
    private int timeoutMs = -1;
    private int maxNumRetries = -1;
    private float backoffMultiplier = -1f;
    private HashMap<String,String> mPostParams = new HashMap<String, String>();
    private OnSuccessListener mOnSuccessListener;

    public static interface OnSuccessListener{
        void onSuccess();
    }

    public BaseListLoader(RequestQueue requestQueue, Uri uri, boolean autoLoadNextPage) {
        super(requestQueue, uri, autoLoadNextPage);
    }

    public BaseListLoader(RequestQueue requestQueue, Uri uri, boolean autoLoadNextPage, int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(requestQueue, uri, autoLoadNextPage);
        this.timeoutMs = timeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public Uri getNextPageUri(Uri currentPageUri) {
        return UriHelper.getNextOffsetUri(currentPageUri);
    }

    @Override
    public int getPageSize(String uri) {
        // The page size is the cnt query parameter of the given URI; for example
        // ...?offset=0&cnt=20 gives 20.
        return UriUtils.getIntParam(Uri.parse(uri), "cnt");
    }

    public BaseListLoader(RequestQueue requestQueue, Uri uri, boolean autoLoadNextPage, int timeoutMs, int maxNumRetries, float backoffMultiplier, OnSuccessListener onSuccessListener,
                          HashMap<String, String> postParams) {
        // Only this constructor stores mRequestUri and post parameters, so it is the only way to
        // reach the POST path.
        super(requestQueue, uri, autoLoadNextPage, true);
        this.mRequestUri = uri;
        this.timeoutMs = timeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
        this.mOnSuccessListener = onSuccessListener;
        this.mPostParams = postParams;
    }

    @Override
    public JsonRequest<List<D>> makeRequest(String uri) {
        // Only a non-empty map selects POST, and a null map passed to the last constructor falls
        // through to GET. The uri argument is not used on this path, so every page POSTs to
        // mRequestUri.
        if(mPostParams != null && !mPostParams.isEmpty() && mPostParams.keySet().size() > 0){
            PostRequest<List<D>> postRequest = new PostRequest<List<D>>(mRequestUri.toString(), JaltenorApp.get().getApiContext(), this, false, false);
            if (mPostParams != null && !mPostParams.isEmpty()) {
                Map<String, String> encodeParams = new HashMap<String, String>();
                for (String key : mPostParams.keySet()) {
                    try {
                        if (mPostParams.get(key) == null) {
                            // A null value is sent as an empty string rather than dropped.
                            encodeParams.put(key, URLEncoder.encode("", "UTF-8"));
                        } else {
                            encodeParams.put(key, URLEncoder.encode(mPostParams.get(key), "UTF-8"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                postRequest.addPostParam(encodeParams);
            }
            return postRequest;
        }

        // timeoutMs alone decides here; maxNumRetries and backoffMultiplier are passed as stored,
        // even if they are still -1.
        if(timeoutMs != -1){
            return new ModelRequest<List<D>>(JaltenorApp.get().getApiContext(), Uri.parse(uri), this, timeoutMs, maxNumRetries, backoffMultiplier);
        }else{
            return new ModelRequest<List<D>>(JaltenorApp.get().getApiContext(), Uri.parse(uri), this);
        }
    }

    @Override
    public void onDataBackServerEx555(Throwable ex) {
        Logger.i("555", "BaseListLoader=1>" + mRequestUri);
        Logger.printStackTrace("BaseListLoader", ex);
        Utils.reLogin();
    }

    @Override
    public void onSuccess(List<D> result) throws ClassCastException {
        super.onSuccess(result);
        if(this.mOnSuccessListener != null){
            this.mOnSuccessListener.onSuccess();
        }
    }
}
