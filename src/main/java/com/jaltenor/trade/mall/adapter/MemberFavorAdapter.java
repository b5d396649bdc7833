/*
 * Feeds a list of favorited items into rows, with a footer row for loading or load errors and a
 * single placeholder row when the loaded list is empty. onChanged records emptiness in isNull,
 * getCount then reports one row, and getView turns that last row into the placeholder instead of a
 * data row. Rows are bound through a ViewHolder kept in the view tag. setListView and
 * setOnClickListener must run before rows are built: the placeholder clears the stored list's
 * divider, and the name listener is attached only when a row is first inflated.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.FavorListItemTO;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.UiUtil;

/**
 * 我收藏的商品adapt
 */
public class MemberFavorAdapter extends StatusbarAdapter<FavorListItemTO> {
	/**
	 * True while the loader holds no items; it is set only in onChanged and read by getCount and
	 * getView.
	 */
	private boolean isNull = false;
	private ListView mListView;
	private OnClickListener mOnClickListener;
	private Activity mActivity;
	public MemberFavorAdapter(Activity activity,
			ListLoader<FavorListItemTO> listLoader) {
		super(listLoader);
		this.mActivity = activity;
	}

	
	@Override
	protected View getErrorFooterView(View view, ViewGroup parent,
			OnClickListener retryOnClickListener) {
		// A recycled view of another type cannot be reused, so its drawing cache is released and a
		// new DGLoading takes its place.
		if (view != null && !(view instanceof DGLoading)) {
			view.destroyDrawingCache();
		}

		final DGLoading loadingView = view != null
				&& (view instanceof DGLoading) ? (DGLoading) view
				: new DGLoading(mActivity);

		loadingView.showLoadedErrorItem();
		loadingView.setRetryOnClick(mRetryClickListener);
		loadingView.setFocusable(false);

		return loadingView;
	}

	@Override
	protected View getLoadingFooterView(View view, ViewGroup parent) {
		// Setting a foreign recycled view to null sends it into the creation branch below, so the
		// cast that follows always sees a DGLoading.
		if (view != null && !(view instanceof DGLoading)) {
			view.destroyDrawingCache();
			view = null;
		}

		if (view == null) {
			view = new DGLoading(mActivity);
		}

		((DGLoading) view).showLoadingItem();

		return view;
	}

	static class ViewHolder {
		TextView mTitle;
		ImageView icon;
		TextView gameName;
		TextView type_server;
		TextView price;
		TextView statue;
		RelativeLayout titleIconLayout;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row is reused only if its tag is this adapter's holder; views without one,
		// such as the placeholder, get a fresh inflate.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.member_favor_adpter,
					null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.member_item_listview_item_title);
			viewHolder.gameName = (TextView) convertView
					.findViewById(R.id.gameName);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.type_server = (TextView) convertView
					.findViewById(R.id.type_server);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.statue = (TextView) convertView.findViewById(R.id.statue);			
			viewHolder.titleIconLayout    = (RelativeLayout)convertView.findViewById(R.id.title_icon_layout);
			// The listener is attached only when the row is inflated, so a listener set later
			// reaches only rows built after that.
			viewHolder.gameName.setOnClickListener(mOnClickListener);
			convertView.setTag(viewHolder);
		}

		FavorListItemTO InfoTo = getItem(position);
		if (InfoTo != null) {
			// Tagging both views with the item lets a click on either be traced back to its entry.
			viewHolder.titleIconLayout.setTag(InfoTo);
			viewHolder.gameName.setTag(InfoTo);
			viewHolder.mTitle.setText(InfoTo.title);
			String description = InfoTo.favorItemInfoStatus.description;
			viewHolder.gameName.setText(InfoTo.gameName);
			ImageLoader.bindIcon(viewHolder.icon, InfoTo.icon);
			// Type and server share one line, joined by two spaces; the price gets a yen sign
			// prefix, so a price of 25 shows as ¥25.
			viewHolder.type_server.setText(InfoTo.type + "  " + InfoTo.server);
			viewHolder.price.setText("¥" + InfoTo.price);
			viewHolder.statue.setText(description);
			// Only the on-sale status text gets the blue color; every other status is shown grey.
			if (description.equals("出售中")) {
				viewHolder.statue.setTextColor(Color.parseColor("#0058A0"));
			} else {
				viewHolder.statue.setTextColor(Color.parseColor("#aeaeae"));
			}
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the last position can become a special row, and when the footer mode is neither
		// LOADING nor ERROR it binds as normal data. For example, with an empty loader isNull is
		// true and getCount is 1, so position 0 is last and returns the placeholder.
		if (position == getCount() - 1) {
			if (isNull) {
				return getNoneView();
			}
			switch (getFooterMode()) {
			case LOADING:

				return getLoadingFooterView(convertView, parent);
			case ERROR:

				return getErrorFooterView(convertView, parent,
						mRetryClickListener);
			default:
				break;
			}
		}

		return bindView(position, convertView, parent);
	}

	/**
	 * Inflates a new placeholder on each call and never reuses convertView.
	 */
	private View getNoneView() {
		View view = View.inflate(mActivity, R.layout.no_data2, null);
		final ImageView ivIcon = (ImageView) view.findViewById(R.id.item_no_icon);
		// Posted to the view's message queue, so the height change runs after this method returns
		// rather than during inflation.
		ivIcon.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon
						.getLayoutParams();
				layoutParams.height = UiUtil.getNoDataImageHeight(mActivity);
				ivIcon.setLayoutParams(layoutParams);
			}
		});
		ImageLoader.bindLargeSizeRes(ivIcon, R.drawable.no_data_favorite);

		TextView tv = (TextView) view.findViewById(R.id.tv_item_no_data_text);
		tv.setText("暂无收藏商品");
		final Button btn = (Button) view.findViewById(R.id.tv_item_no_data_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button opens the game list screen from the hosting activity.
				Intent intent = new Intent(mActivity, GameListActivity.class);
				mActivity.startActivity(intent);
				
			}
		});
		// setListView must have run first, since the divider is cleared on the stored list.
		mListView.setDivider(null);
		return view;
	}

	public void onChanged() {
		super.onChanged();
		// Read after super.onChanged from super.getCount, so the forced empty row from an earlier
		// isNull value is not counted.
		isNull = super.getCount() == 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// This replaces the loader's count rather than adding to it, so the empty state is exactly
		// one row.
		if (isNull) {
			count = 1;
		}
		return count;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}
	

	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

}
