/*
 * Lists goods as plain text rows built in code. setData swaps in a new list and the chosen goods,
 * and getView marks the row whose goodsId equals the chosen one's with a check icon on the right.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 可关联的在售商品列表，已选的商品带勾选图标。
 */
public class GoodsInSaleAdapter extends BaseAdapter {

	private Context mContext;
	private List mList;
	private SellingInfoListTO mSelected;

	public GoodsInSaleAdapter(Context context, List list) {
		mContext = context;
		// A null list becomes empty so getCount works before setData; setData takes its list as
		// given.
		mList = list != null ? list : new ArrayList();
	}

	public void setData(List list, SellingInfoListTO selected) {
		mList = list;
		mSelected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			int space = (int) mContext.getResources().getDimension(R.dimen.space_size_15);
			view.setPadding(space, space, space, space);
		}
		SellingInfoListTO to = (SellingInfoListTO) mList.get(position);
		view.setText(to.goodsName);
		// Matched by goodsId, not by object, so a chosen item from another list still marks the
		// right row; with nothing chosen no row is marked.
		boolean selected = mSelected != null && mSelected.goodsId == to.goodsId;
		// Passing 0 clears the right drawable that a recycled row may still carry.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.buy_coupon_checked : 0, 0);
		return view;
	}
}
