/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.exception.ServerException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page. A page as long as getPageSize(its uri) means another page follows at
 * getNextPageUri(its uri); a shorter page, or a page size of 0, ends the list. With
 * autoLoadNextPage the next page is requested when the last loaded item is asked for.
 */
public abstract class ListLoader<D> implements DataCallback<List<D>> {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private final RequestQueue mRequestQueue;
	private final Uri mFirstPageUri;
	private final boolean mAutoLoadNextPage;
	private final boolean mLoadBtn;
	private final List<D> mItems = new ArrayList<D>();
	private final List<ChangedListener> mListeners = new ArrayList<ChangedListener>();
	private Uri mNextPageUri;
	private Uri mCurrentPageUri;
	private Request<?, ?> mCurrentRequest;
	private Throwable mError;
	private boolean mReplace;

	private final Runnable mLoadNextPage = new Runnable() {
		@Override
		public void run() {
			if (mCurrentRequest == null && mError == null && mNextPageUri != null) {
				requestItems(mNextPageUri, false);
			}
		}
	};

	public ListLoader(RequestQueue requestQueue, Uri firstPageUri, boolean autoLoadNextPage) {
		this(requestQueue, firstPageUri, autoLoadNextPage, false);
	}

	/** With loadBtn, the end of a non-empty list shows the "more" button footer (FooterMode.LOADBTN). */
	public ListLoader(RequestQueue requestQueue, Uri firstPageUri, boolean autoLoadNextPage, boolean loadBtn) {
		mRequestQueue = requestQueue;
		mFirstPageUri = firstPageUri;
		mNextPageUri = firstPageUri;
		mAutoLoadNextPage = autoLoadNextPage;
		mLoadBtn = loadBtn;
	}

	public abstract Uri getNextPageUri(Uri currentPageUri);

	public abstract int getPageSize(String uri);

	public abstract JsonRequest<List<D>> makeRequest(String uri);

	/** Hook for a reply with HTTP status 555 (session expired). */
	public void onDataBackServerEx555(Throwable ex) {
	}

	/** Loads the first page unless items are loaded or loading. */
	public void startLoadItems() {
		if (mItems.isEmpty() && mCurrentRequest == null && mNextPageUri != null) {
			requestItems(mNextPageUri, false);
		}
	}

	/** Drops the items and loads from the first page again. */
	public void refresh() {
		cancel();
		mItems.clear();
		mNextPageUri = mFirstPageUri;
		mError = null;
		startLoadItems();
	}

	/** Asks for the page that failed again. */
	public void retryLoadItems() {
		if (mError != null) {
			requestItems(mCurrentPageUri, mReplace);
		}
	}

	/** Requests the page at uri; with replace its items take the place of those loaded. */
	protected void requestItems(Uri uri, boolean replace) {
		cancel();
		mError = null;
		mReplace = replace;
		mCurrentPageUri = uri;
		mCurrentRequest = makeRequest(uri.toString());
		mRequestQueue.add(mCurrentRequest);
		notifyDataChanged();
	}

	private void cancel() {
		if (mCurrentRequest != null) {
			mCurrentRequest.cancel();
			mCurrentRequest = null;
		}
	}

	@Override
	public void onSuccess(List<D> page) throws ClassCastException {
		mCurrentRequest = null;
		if (mReplace) {
			mItems.clear();
			mReplace = false;
		}
		if (page != null) {
			mItems.addAll(page);
		}
		int pageSize = getPageSize(mCurrentPageUri.toString());
		mNextPageUri = page != null && pageSize > 0 && page.size() >= pageSize ? getNextPageUri(mCurrentPageUri) : null;
		notifyDataChanged();
	}

	@Override
	public void onFailure(Throwable error) {
		mCurrentRequest = null;
		mError = error;
		if (error instanceof ServerException && ((ServerException) error).getResponseCode() == 555) {
			onDataBackServerEx555(error);
		}
		for (ChangedListener l : new ArrayList<ChangedListener>(mListeners)) {
			l.onError(error);
		}
	}

	@Override
	public void onServerError(Throwable error) {
		onFailure(error);
	}

	public int getCount() {
		return mItems.size();
	}

	public D getItem(int position) {
		if (mAutoLoadNextPage && position >= mItems.size() - 1 && !mItems.isEmpty()) {
			sMainHandler.post(mLoadNextPage);
		}
		return position < mItems.size() ? mItems.get(position) : null;
	}

	public boolean inErrorState() {
		return mError != null;
	}

	/** True until the last page has come back. */
	public boolean isMoreAvailable() {
		return mNextPageUri != null;
	}

	public boolean hasLoadBtn() {
		return mLoadBtn;
	}

	public void addChangedListener(ChangedListener listener) {
		mListeners.add(listener);
	}

	public void removeChangedListener(ChangedListener listener) {
		mListeners.remove(listener);
	}

	protected void notifyDataChanged() {
		for (ChangedListener l : new ArrayList<ChangedListener>(mListeners)) {
			l.onChanged();
		}
	}

	public void onDestory() {
		cancel();
		sMainHandler.removeCallbacks(mLoadNextPage);
		mListeners.clear();
	}
}
