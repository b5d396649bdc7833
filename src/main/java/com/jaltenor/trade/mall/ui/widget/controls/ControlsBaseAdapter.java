/*
 * Adapter for spinner-style controls in which each row is a single TextView. getView and
 * getDropDownView share bindView and differ only in the layout resource. Subclasses supply each
 * row's text through getItemString.
 */
package com.jaltenor.trade.mall.ui.widget.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉框的适配器：每项的布局根节点为TextView，文字由子类的getItemString给出。
 */
public abstract class ControlsBaseAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private int mDropDownResource;
	/**
	 * Kept by reference, not copied, so changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List mObjects;

	public ControlsBaseAdapter(Context context, int resource, List objects) {
		mContext = context;
		mResource = resource;
		// Drop-down rows use the same layout until setDropDownViewResource is called.
		mDropDownResource = resource;
		mObjects = objects;
	}

	public abstract String getItemString(Object itemObject);

	public void setDropDownViewResource(int resource) {
		mDropDownResource = resource;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem is never asked for a row.
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, mResource);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, mDropDownResource);
	}

	private View bindView(int position, View convertView, ViewGroup parent, int resource) {
		// The layout's root must be a TextView, or the cast throws; inflating against parent
		// without attaching keeps the root's layout params.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(resource, parent, false));
		view.setText(getItemString(getItem(position)));
		return view;
	}
}
