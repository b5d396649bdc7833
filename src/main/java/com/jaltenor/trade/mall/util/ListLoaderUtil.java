/*
 * Keeps one paged list request and its callback so that later page, refresh and reload actions
 * reuse them. loadData must run first: it stores the model, callback and URI rules and starts the
 * first fetch, and nextPage, pullToRefresh and reload do nothing until all three are set. Each
 * later action asks OnConfigUri for a URI derived from the model's current one, sets it as the
 * model's next URI and restarts the load. None of them starts while the callback reports a load in
 * progress.
 */
package com.jaltenor.trade.mall.util;

import android.net.Uri;

import com.jaltenor.trade.mall.data.model.DetailModel;

/**
 * <p>列表向上拉，下拉加载工具</p>
 * */
public class ListLoaderUtil {

    private DetailModel mModel;
    private AbstractDataCallback mCallBack;
    private OnConfigUri mOnConfigUri;

    /**
     * Builds the paging and refresh URIs from the current URI; returning null or an empty URI
     * cancels that action, and finishedLoadingAllData blocks nextPage and reload but not
     * pullToRefresh.
     */
    public interface OnConfigUri {
        public Uri nextPageUri(Uri curStartUri);
        public Uri pullToRefreshUri(Uri currStartUri);
        public boolean finishedLoadingAllData();
    }

    private static final String TAG = ListLoaderUtil.class.getSimpleName();

    public <T> void loadData(final DetailModel<T> model,
                             final AbstractDataCallback<T> callBack, OnConfigUri onConfigUriCallBack) {
        mModel = model;
        mCallBack = callBack;
        mOnConfigUri = onConfigUriCallBack;
        Logger.i(TAG, "loadData=0>" + mModel.getCurrUri().toString());
        callBack.onStartLoading();
        DetailModelUtil.getData(false, mModel, callBack);
    }

    public void nextPage() {
        if (couldLoadData()) {
            Logger.i(TAG, "nextPage=0>" + mModel.getCurrUri().toString());
            Uri nextUri = mOnConfigUri.nextPageUri(mModel.getCurrUri());
            if (nextUri != null && !android.text.TextUtils.isEmpty(nextUri.toString())) {
                mModel.setNextOffsetUri(nextUri);
                mModel.startLoad();
            }
        }
    }

    public void pullToRefresh() {
        // A refresh asks for newer items, so it runs even once every older page has loaded.
        if (couldRefresh()) {
            Logger.i(TAG, "pullToRefresh=0>" + mModel.getCurrUri().toString());
            Uri uri = mOnConfigUri.pullToRefreshUri(mModel.getCurrUri());
            Logger.i(TAG, "pullToRefresh=1>" + mModel.getCurrUri().toString());

            if (uri != null && !android.text.TextUtils.isEmpty(uri.toString())) {
                mModel.setNextOffsetUri(uri);
                mModel.startLoad();
            }
        }
    }
    
    /**
     * Restarts the model with the URI it already holds, without asking OnConfigUri for a new one.
     */
    public void reload() {
        if (couldLoadData()) {
            mModel.startLoad();
        }
    }

    private boolean couldLoadData() {
        return couldRefresh() && !mOnConfigUri.finishedLoadingAllData();
    }

    private boolean couldRefresh() {
        return (mModel != null && mOnConfigUri != null && mCallBack != null)
        && !mCallBack.isLoading();
    }

}
