/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.model;

import android.net.Uri;

import com.downjoy.android.base.data.RequestQueue;

import java.util.ArrayList;
import java.util.List;

/** A model that keeps its last result and tells its listeners (on the main thread) of each result or error. */
public abstract class ForegroundModel<D> extends BaseModel<D> {
	private final List<ChangedListener> mListeners = new ArrayList<ChangedListener>();
	private D mData;
	private Throwable mError;

	public ForegroundModel(RequestQueue requestQueue, Uri uri) {
		super(requestQueue, uri);
	}

	public D getData() {
		return mData;
	}

	protected void setData(D data) {
		mData = data;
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

	protected void notifyError(Throwable error) {
		for (ChangedListener l : new ArrayList<ChangedListener>(mListeners)) {
			l.onError(error);
		}
	}

	protected void clearErrors() {
		mError = null;
	}

	public boolean inErrorState() {
		return mError != null;
	}

	/** Hook run with each result (error null) or error (data null) before the listeners hear of it. */
	public void onDataBack(D data, Throwable error) {
	}

	@Override
	public void onSuccess(D data) throws ClassCastException {
		clearErrors();
		setData(data);
		onDataBack(data, null);
		notifyDataChanged();
	}

	@Override
	public void onFailure(Throwable error) {
		onDataBack(null, error);
		mError = error;
		notifyError(error);
	}

	@Override
	public void onServerError(Throwable error) {
		onFailure(error);
	}

	public void onDestory() {
		clearTransientState();
		mListeners.clear();
	}
}
