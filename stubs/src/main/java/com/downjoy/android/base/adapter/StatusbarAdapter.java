/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.data.model.ListLoader;

/**
 * Adapter over a ListLoader: its rows, plus a last footer row while more pages are to come
 * (LOADING) or a page failed (ERROR, with a retry listener).
 */
public abstract class StatusbarAdapter<T> extends BaseAdapter implements ChangedListener {
	public enum FooterMode {
		NONE, LOADING, ERROR, LOADBTN
	}

	private final ListLoader<T> mListLoader;

	protected View.OnClickListener mRetryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mListLoader.retryLoadItems();
		}
	};

	public StatusbarAdapter(ListLoader<T> loader) {
		mListLoader = loader;
		loader.addChangedListener(this);
	}

	protected abstract View getErrorFooterView(View convertView, ViewGroup parent, View.OnClickListener retryOnClickListener);

	protected abstract View getLoadingFooterView(View convertView, ViewGroup parent);

	protected abstract View bindView(int position, View convertView, ViewGroup parent);

	public FooterMode getFooterMode() {
		if (mListLoader.inErrorState()) {
			return FooterMode.ERROR;
		}
		if (mListLoader.isMoreAvailable()) {
			return FooterMode.LOADING;
		}
		return mListLoader.hasLoadBtn() && mListLoader.getCount() > 0 ? FooterMode.LOADBTN : FooterMode.NONE;
	}

	@Override
	public int getCount() {
		FooterMode mode = getFooterMode();
		return mListLoader.getCount() + (mode == FooterMode.LOADING || mode == FooterMode.ERROR ? 1 : 0);
	}

	@Override
	public T getItem(int position) {
		return mListLoader.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onChanged() {
		notifyDataSetChanged();
	}

	@Override
	public void onError(Throwable error) {
		notifyDataSetChanged();
	}

	public void onDestroy() {
		mListLoader.removeChangedListener(this);
	}
}
