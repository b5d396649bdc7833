/*
 * Shows promotion items from a loader-backed list, with one extra view at the last position that
 * shows loading or error progress while the list is loaded. onChanged records whether the loader
 * holds no items. While that holds, getCount reports one row and getView returns an empty
 * placeholder for it instead of data. setListView must be called before that placeholder can be
 * built, because building it clears the list's divider. Rows reuse inflated views through a
 * ViewHolder tag, and footer rows reuse a DGLoading view.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.HomeItemImageView;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

public class HomePromotionAdapter extends StatusbarAdapter<AdvItemTO> {
	private Context mContext;
	/**
	 * Written only in onChanged: true when the loader's own count is 0. It switches getCount and
	 * getView into the single-placeholder mode.
	 */
	private boolean isNull=false;
	private ListView mListView;
	
	public HomePromotionAdapter(Context context, ListLoader<AdvItemTO> loader) {
		super(loader);
		this.mContext = context;
	}
	
	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent,View.OnClickListener retryOnClickListener) {
		// A recycled view of another type is not reused here; after its drawing cache is released,
		// a new DGLoading takes its place.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
		}
		DGLoading v=null;
		if(convertView != null && convertView instanceof DGLoading) {
			v = (DGLoading)convertView;
		} else {
			v = new DGLoading(mContext);
		}
		v.showLoadedErrorItem();
		v.setRetryOnClick(mRetryClickListener);
		convertView = v;
		convertView.setFocusable(false);
		return convertView;
	}
	
	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		// A data row passed in for recycling is dropped so a DGLoading is created instead; an
		// existing DGLoading is reused and just switched to its loading state.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
			convertView = null;
		}
		if (convertView == null) {
			convertView = new DGLoading(mContext);
		}
		DGLoading v = (DGLoading) convertView;
		v.showLoadingItem();
		convertView = v;

		return convertView;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A recycled view without a ViewHolder tag, such as a DGLoading footer, is not reused; a
		// fresh row is inflated and tagged.
		if(convertView != null && convertView.getTag() instanceof ViewHolder) {
			mHolder = (ViewHolder)convertView.getTag();
		}else {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.home_promotions_adapter, null);
			mHolder.mViewBg = (HomeItemImageView)convertView.findViewById(R.id.home_promotions_layout_bg);
			mHolder.mData = (TextView)convertView.findViewById(R.id.home_promotions_layout_data);
			mHolder.mTitle = (TextView)convertView.findViewById(R.id.home_promotions_layout_title);
			mHolder.mInfo = (TextView)convertView.findViewById(R.id.home_promotions_layout_info);
			convertView.setTag(mHolder);
		}
		
		AdvItemTO infoTo = getItem(position);
		// A null item leaves the row's recycled text and image unchanged.
		if(infoTo != null) {

			String icon = infoTo.icon;
			// No image request is made for an empty icon URL; the local placeholder replaces a
			// recycled row's picture.
			if(TextUtils.isNotEmpty(icon)) {
				ImageLoader.bindIcon(mHolder.mViewBg.getImageView(), icon,	DataConstant.defaultIconNullAdv);
			} else {
				ImageLoader.bindImageResource(mHolder.mViewBg.getImageView(), R.drawable.icon_null_adv);
			}
			mHolder.mTitle.setText(infoTo.title);
			mHolder.mInfo.setText(infoTo.discription);
			mHolder.mData.setText(infoTo.showDate);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		HomeItemImageView mViewBg;
		TextView mData;
		TextView mTitle;
		TextView mInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Example: with the placeholder active getCount is 1, so position 0 is the last position
		// and gets the placeholder.
		if(position == getCount()-1) {
			if(isNull){
				return getNoneView();
			}else{
				switch (getFooterMode()) {
				case LOADING:
					return getLoadingFooterView(convertView, parent);
				case ERROR:
					return getErrorFooterView(convertView, parent,
							mRetryClickListener);
				// In any other footer mode the last position is bound as an ordinary data row.
				default:
					break;
				}
			}
			
		}
		
		return bindView(position, convertView, parent);
	}
	
	/**
	 * A new layout is inflated on each call and both its message and button are hidden. mListView
	 * must already be set through setListView, or this throws.
	 */
	private View getNoneView() {
		View v = View.inflate(mContext, R.layout.no_data2, null);
		TextView errorText = (TextView) v.findViewById(R.id.tv_item_no_data_text);
		errorText.setVisibility(View.GONE);
		Button refreshBtn = (Button) v.findViewById(R.id.tv_item_no_data_btn);
		refreshBtn.setVisibility(View.GONE);
		mListView.setDivider(null);
		return v;
	}
	
	
	@Override
	public int getCount() {
		int c = super.getCount();
		// Reporting 1 instead of 0 keeps one row in the list to hold the placeholder.
		if(isNull)	{
			c = 1;
		}
		return c;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// The flag is computed after super.onChanged, from the parent's count rather than the
		// overridden one.
		isNull = super.getCount()==0;
	}
	
	public void setListView(ListView listView){
		mListView=listView;
	}
	
}
