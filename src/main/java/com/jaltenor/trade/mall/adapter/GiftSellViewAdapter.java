/*
 * Feeds an ExpandableListView with gift groups and their child entries from two parallel lists,
 * where the child list at index i belongs to group i. Group rows show a title, a price and an up
 * or down arrow that follows the expansion state. Child rows render the detail text as HTML with
 * tappable links, plus a buy button. The buy button carries its group's price in its view tag, so
 * the handler set with setOnChildClickListener reads the price from the clicked view.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GiftListItemTO;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;

public class GiftSellViewAdapter extends BaseExpandableListAdapter {

	/** 分组项目 */
	private ArrayList<GiftListItemTO> mGroupData;
	/** 各分组下的子项目 */
	private ArrayList<ArrayList<GiftListItemTO>> mChildData;
	/** 上下文 */
	private Context mContext;

	private View.OnClickListener mOnChildClickListener;

	/**
	 * Holder of the child row being bound, reassigned on each getChildView call.
	 */
	private ViewHolder mHolder;

	/**
	 * Both lists are kept by reference. childData needs an entry for every group index, or
	 * getChildrenCount and getChild throw.
	 */
	public GiftSellViewAdapter(Context context, ArrayList<GiftListItemTO> groupData,
			ArrayList<ArrayList<GiftListItemTO>> childData) {
		this.mChildData = childData;
		this.mGroupData = groupData;
		this.mContext = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.gift_sellview_child, null);

			mHolder = new ViewHolder();
			mHolder.mDetailInfo = (TextView) convertView.findViewById(R.id.gift_sellview_child_sharetitle);
			mHolder.mBuyBtn = (Button) convertView.findViewById(R.id.gift_sellview_child_button);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		GiftListItemTO item = (GiftListItemTO) getChild(groupPosition, childPosition);
		// Html.fromHtml turns the detail markup into styled text, and LinkMovementMethod lets its
		// links be tapped inside the row.
		mHolder.mDetailInfo.setText(Html.fromHtml(item.detail));
		mHolder.mDetailInfo.setMovementMethod(LinkMovementMethod.getInstance());
		// An empty original price is written back into the item as "0", which changes the shared
		// data object.
		if (TextUtils.isEmpty(item.oriPrice)) {
			item.oriPrice = "0";
		}

		// The listener is read at bind time, so rows bound before setOnChildClickListener keep no
		// listener until they are rebound.
		mHolder.mBuyBtn.setOnClickListener(mOnChildClickListener);
		GiftListItemTO to = (GiftListItemTO) getGroup(groupPosition);
		// The tag carries the group's price, not the child's, so every button in one group reports
		// the same value.
		mHolder.mBuyBtn.setTag(to.price);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Group rows use no ViewHolder, so their views are looked up again on each bind.
		View view = convertView;
		if (view == null) {
			view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.gift_sellview_group, null);
		}
		TextView title = (TextView) view.findViewById(R.id.gift_sellview_group_sharetitle);
		TextView price = (TextView) view.findViewById(R.id.price);
		GiftListItemTO to = (GiftListItemTO) this.getGroup(groupPosition);
		
		title.setText(to.title);
		// The price is shown as given after a yuan sign, e.g. 25.00 shows as ¥ 25.00.
		price.setText("¥ " + to.price);

		ImageView on_off = (ImageView) view.findViewById(R.id.gift_sellview_group_shareicon);
		if (isExpanded) {
			on_off.setBackgroundResource(R.drawable.home_sell_login_sept1_arrow_up);
		} else {
			on_off.setBackgroundResource(R.drawable.home_sell_login_sept1_arraw_down);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// The ids returned are plain group and child positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

	public void setOnChildClickListener(View.OnClickListener onClickListener) {
		this.mOnChildClickListener = onClickListener;
	}

	static class ViewHolder {
		public TextView mDetailInfo;
		public Button mBuyBtn;
	}
}
