package com.jaltenor.trade.mall.data.model;

import android.net.Uri;
import android.widget.ListView;

import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.ListLoader;
import com.downjoy.android.base.util.UriUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.data.api.ApiContext;
import com.jaltenor.trade.mall.data.api.ModelRequest;
import com.jaltenor.trade.mall.data.api.PostRequest;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.Utils;

import java.util.List;

/**
 * A list paged by pos/cnt that a PullToRefreshListView refreshes: a pull reloads the list from
 * getPullToRefreshUri(), or from the first page when that is null, and the pull ends when the reply
 * (or an error) comes back. A request listener, when set, takes over what a pull does.
 */
public abstract class PullDownRefreshListLoader<T> extends ListLoader<T> {
	private final ApiContext mApiContext;
	private final Uri mFirstPageUri;
	private final PullToRefreshListView mPullToRefreshListView;
	private final int mTimeoutMs;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;
	private final boolean mPost;
	private OnRefreshRequestListener mOnRefreshRequestListener;
	private OnDataIsNullListener<T> mOnDataIsNullListener;

	public interface OnRefreshRequestListener {
		void onDataBack();
	}

	public interface OnDataIsNullListener<T> {
		void onDataBackIsNull(List<T> list);
	}

	public PullDownRefreshListLoader(RequestQueue requestQueue, ApiContext apiContext, Uri uri, boolean autoLoadNextPage,
			PullToRefreshListView pullToRefreshListView) {
		this(requestQueue, apiContext, uri, autoLoadNextPage, pullToRefreshListView, -1, 0, 0, false, false);
	}

	/**
	 * timeoutMs -1 keeps the default retry policy; post sends the pages as POST; loadBtn offers the
	 * "more" button footer at the end of the list.
	 */
	public PullDownRefreshListLoader(RequestQueue requestQueue, ApiContext apiContext, Uri uri, boolean autoLoadNextPage,
			PullToRefreshListView pullToRefreshListView, int timeoutMs, int maxNumRetries, float backoffMultiplier, boolean post,
			boolean loadBtn) {
		super(requestQueue, uri, autoLoadNextPage, loadBtn);
		mApiContext = apiContext;
		mFirstPageUri = uri;
		mPullToRefreshListView = pullToRefreshListView;
		mTimeoutMs = timeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
		mPost = post;
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mOnRefreshRequestListener != null) {
					mOnRefreshRequestListener.onDataBack();
				} else {
					reLoaadItems();
				}
			}
		});
	}

	protected abstract Uri getPullToRefreshUri();

	public void addRequestListener(OnRefreshRequestListener listener) {
		mOnRefreshRequestListener = listener;
	}

	/** Listener told once, with the page, when the next page comes back. */
	public void addROnDataIsNullListener(OnDataIsNullListener<T> listener) {
		mOnDataIsNullListener = listener;
	}

	/** Loads uri as the next page, after the items already loaded. */
	public void requestMoreItems(Uri uri) {
		requestItems(uri, false);
	}

	/** Loads the list again; the loaded items stay until the new first page replaces them. */
	public void reLoaadItems() {
		Uri uri = getPullToRefreshUri();
		requestItems(uri != null ? uri : mFirstPageUri, true);
	}

	@Override
	public Uri getNextPageUri(Uri currentPageUri) {
		return UriHelper.getNextOffsetUri(currentPageUri);
	}

	@Override
	public int getPageSize(String uri) {
		return UriUtils.getIntParam(Uri.parse(uri), "cnt");
	}

	@Override
	public JsonRequest<List<T>> makeRequest(String uri) {
		ModelRequest<List<T>> request = mPost ? new PostRequest<List<T>>(uri, mApiContext, this, false, false)
				: new ModelRequest<List<T>>(mApiContext, Uri.parse(uri), this);
		if (mTimeoutMs != -1) {
			request.setRetryPolicy(mTimeoutMs, mMaxNumRetries, mBackoffMultiplier);
		}
		return request;
	}

	@Override
	public void onDataBackServerEx555(Throwable ex) {
		Utils.reLogin();
	}

	@Override
	public void onSuccess(List<T> result) throws ClassCastException {
		super.onSuccess(result);
		completeRefresh();
		OnDataIsNullListener<T> listener = mOnDataIsNullListener;
		mOnDataIsNullListener = null;
		if (listener != null) {
			listener.onDataBackIsNull(result);
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		completeRefresh();
	}

	private void completeRefresh() {
		if (mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}
}
