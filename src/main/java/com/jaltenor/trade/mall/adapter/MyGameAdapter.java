/*
 * Shows game names in plain TextViews built in code and forwards a row tap to the listener set by
 * setOnItemClickListener.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltenor.trade.mall.data.to.MyGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的游戏"列表，每行显示游戏名，点击行回调setOnItemClickListener设置的监听。
 */
public class MyGameAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<MyGameInfo> mGames = new ArrayList<MyGameInfo>();
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public MyGameAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setData(List<MyGameInfo> games) {
		// Keeps the caller's list itself; a null list here would make getCount fail.
		mGames = games;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public MyGameInfo getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, which holds because this getView only
		// returns TextViews.
		TextView view = convertView != null ? (TextView) convertView : new TextView(mActivity);
		view.setText(getItem(position).gameName);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// No AdapterView is passed, so the listener gets null as parent, and the
					// position doubles as the id, as in getItemId.
					mOnItemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		return view;
	}
}
