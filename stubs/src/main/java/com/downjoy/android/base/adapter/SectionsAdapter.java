/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and puts a header row before each run of items with the same section title.
 * Rows are either a String (header) or an Integer (position in the wrapped adapter).
 */
public abstract class SectionsAdapter<T> extends BaseAdapter {
	private final Context mContext;
	private final BaseAdapter mListAdapter;
	private final int mSectionTitleTextViewId;
	private final Sectionizer<T> mSectionizer;
	private final List<Object> mRows = new ArrayList<Object>();

	public SectionsAdapter(Context context, BaseAdapter listAdapter, int sectionTitleTextViewId, Sectionizer<T> sectionizer) {
		mContext = context;
		mListAdapter = listAdapter;
		mSectionTitleTextViewId = sectionTitleTextViewId;
		mSectionizer = sectionizer;
		listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
		buildRows();
	}

	protected abstract View newInstanceSectionHeader(Context context);

	@SuppressWarnings("unchecked")
	private void buildRows() {
		mRows.clear();
		String last = null;
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			T item = (T) mListAdapter.getItem(i);
			String title = item == null ? last : mSectionizer.getSectionTitleForItem(item);
			if (title != null && !title.equals(last)) {
				mRows.add(title);
				last = title;
			}
			mRows.add(i);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		buildRows();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		Object row = mRows.get(position);
		return row instanceof Integer ? mListAdapter.getItem((Integer) row) : row;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mListAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object row = mRows.get(position);
		return row instanceof Integer ? mListAdapter.getItemViewType((Integer) row) : mListAdapter.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mRows.get(position) instanceof Integer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = mRows.get(position);
		if (row instanceof Integer) {
			return mListAdapter.getView((Integer) row, convertView, parent);
		}
		View header = convertView != null ? convertView : newInstanceSectionHeader(mContext);
		((TextView) header.findViewById(mSectionTitleTextViewId)).setText((String) row);
		return header;
	}
}
