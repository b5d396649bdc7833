/*
 * Shows recommended items (ItemRecommendTO) as rows with icon, name, title, server and price, with
 * a DGLoading footer while loading or after an error. Each bindView call also resizes the attached
 * ListView to a fixed row height times the adapter count plus dividers, so the list is tall enough
 * to show every row without scrolling itself. setListView must be called before any row is bound.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.ItemRecommendTO;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.ImageLoader;

public class FeaturedProdAdapter extends StatusbarAdapter<ItemRecommendTO> {

	private Context mContext;
	/**
	 * Resized on every bind; a null value would fail in setListViewHeightBasedOnChildren.
	 */
	private ListView mListView;

	public FeaturedProdAdapter(Context context, ListLoader<ItemRecommendTO> loader) {
		super(loader);
		mContext = context;
	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent, OnClickListener retryOnClickListener) {
		// As in the loading case, only a recycled DGLoading is kept; anything else has its drawing
		// cache released and is replaced.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
		}
		DGLoading dgloadView = null;
		if (convertView != null && convertView instanceof DGLoading) {
			dgloadView = ((DGLoading) convertView);
		} else {
			dgloadView = new DGLoading(mContext);
		}
		dgloadView.showLoadedErrorItem();
		dgloadView.setRetryOnClick(mRetryClickListener);
		dgloadView.setFocusable(false);
		return dgloadView;
	}

	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		// Nulling a non-DGLoading view leaves only DGLoading views for the cast below.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
			convertView = null;
		}
		DGLoading dgloadView = null;
		if (convertView == null) {
			dgloadView = new DGLoading(mContext);
		} else {
			dgloadView = ((DGLoading) convertView);
		}
		dgloadView.showLoadingItem();
		return dgloadView;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views without a ViewHolder tag are not reused; a new row is inflated and tagged instead.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.featured_prod_view_item, null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.featured_prod_view_item_icon);
			holder.mGameName = (TextView) convertView.findViewById(R.id.featured_prod_view_item_title);
			holder.mCommodityName = (TextView) convertView.findViewById(R.id.featured_prod_view_item_info);
			holder.mServerName = (TextView) convertView.findViewById(R.id.featured_prod_view_item_servername);
			holder.mPrice = (TextView) convertView.findViewById(R.id.featured_prod_view_item_price);
			convertView.setTag(holder);
		}
		ItemRecommendTO InfoTo = getItem(position);
		if (InfoTo != null) {
			// With no icon URL bindIcon shows the placeholder, replacing a recycled row's previous
			// icon.
			ImageLoader.bindIcon(holder.mIcon, InfoTo.icon, DataConstant.defaultIcon);
			// Name and type are joined with no separator inside brackets, so name "A" and type "B"
			// give "[AB]".
			holder.mGameName.setText("[" + InfoTo.name + InfoTo.type + "]");
			holder.mCommodityName.setText(InfoTo.title);
			holder.mServerName.setText("服务器:" + InfoTo.server);
			holder.mPrice.setText("¥" + InfoTo.price);
		}
		// Runs on every bind, so the height follows the adapter count as more items load.
		setListViewHeightBasedOnChildren(mListView);
		return convertView;
	}

	/** 
	 * 重新设置listview的高度 
	 *  
	 * @param listView 
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Returns without resizing until the ListView has an adapter.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Every row is taken to be this fixed height rather than measured.
		int childItemHeight = (int) (mContext.getResources().getDimension(R.dimen.space_size_120));
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// 统计所有子项的总高度 
			totalHeight += childItemHeight;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: with 3 rows, a 120px row height and a 2px divider, the
		// height is 3*120 + 2*2 = 364px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last position is a footer only in LOADING or ERROR mode; in any other mode it is
		// bound as a normal item.
		if (position == (getCount() - 1)) {
			switch (getFooterMode()) {
			case LOADING:
				return getLoadingFooterView(convertView, parent);
			case ERROR:
				return getErrorFooterView(convertView, parent, mRetryClickListener);
			}
		}
		return bindView(position, convertView, parent);
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	/**
	 * Holds a row's child views so a recycled row is filled without findViewById.
	 */
	public static class ViewHolder {
		public ImageView mIcon;
		public TextView mGameName, mCommodityName, mServerName, mPrice;
	}
}
