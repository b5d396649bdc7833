/*
 * Shows unfinished trades from IMSessionKeyTO entries, reusing the chat row layout with its state
 * view hidden and only the icon and title filled in.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成交易列表，每行显示交易的图标和标题。
 */
public class UnFinishOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<IMSessionKeyTO> mList = new ArrayList<IMSessionKeyTO>();

	public UnFinishOrderAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the caller's list itself; a null list makes getCount throw. Call notifyDataSetChanged
	 * afterwards to redraw the rows.
	 */
	public void setDate(List<IMSessionKeyTO> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public IMSessionKeyTO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.im_chat_item, null);
			// Hidden once at inflation; recycled rows stay hidden because nothing here shows it
			// again.
			convertView.findViewById(R.id.im_listview_item_state).setVisibility(View.GONE);
		}
		IMSessionKeyTO to = mList.get(position);
		ImageLoader.bindIcon((ImageView) convertView.findViewById(R.id.im_listview_item_icon), to.iconUri);
		((TextView) convertView.findViewById(R.id.im_listview_item_name)).setText(to.itemTitle);
		return convertView;
	}
}
