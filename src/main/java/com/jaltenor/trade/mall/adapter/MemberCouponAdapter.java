/*
 * Shows a member's vouchers as list rows with notice text, remaining count, validity date and a
 * price badge whose background colour depends on the amount. getView sends the last position to
 * the empty page, a loading footer or an error footer, and sends all other positions to bindView.
 * onChanged records whether the loader is empty, and getCount then reports a single row for the
 * empty page. setListView must be called before that empty page is built.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.UiUtil;

public class MemberCouponAdapter extends StatusbarAdapter<CouponListItemTO> {
	/**
	 * Set by onChanged when the loader has no coupons; it makes getCount return 1 for the empty
	 * page.
	 */
	private boolean isNull = false;
	private Activity mActivity;
	private ListView mListView;

	public MemberCouponAdapter(Activity activity, ListLoader<CouponListItemTO> listLoader) {
		super(listLoader);
		this.mActivity = activity;
	}

	@Override
	protected View getErrorFooterView(View view, ViewGroup parent,
			OnClickListener retryOnClickListener) {
		// A recycled view that is not a DGLoading is not reused; its drawing cache is freed and a
		// new DGLoading is made below.
		if (view != null && !(view instanceof DGLoading)) {
			view.destroyDrawingCache();
		}

		DGLoading loading = null;
		if (view != null && view instanceof DGLoading) {
			loading = (DGLoading) view;
		} else {
			loading = new DGLoading(mActivity);
		}

		// 设置加载失败的样式
		loading.showLoadedErrorItem();
		// Retry always uses the adapter's own mRetryClickListener. The retryOnClickListener
		// argument is not read.
		loading.setRetryOnClick(this.mRetryClickListener);
		loading.setFocusable(false);
		return loading;
	}

	@Override
	protected View getLoadingFooterView(View view, ViewGroup parent) {
		// Setting view to null sends the next branch to create a new DGLoading.
		if (view != null && !(view instanceof DGLoading)) {
			view.destroyDrawingCache();
			view = null;
		}

		DGLoading loading = null;
		if (view == null) {
			loading = new DGLoading(mActivity);
		} else {
			loading = (DGLoading) view;
		}
		// 设置加载的样式
		loading.showLoadingItem();
		return loading;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows from footers or the empty page carry no ViewHolder tag and lead to a fresh inflate.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.member_coupon_adapter, null);
			holder.mNotice = (TextView) convertView
					.findViewById(R.id.member_coupon_listview_item_title);
			holder.mNumber = (TextView) convertView
					.findViewById(R.id.member_coupon_listview_item_number);
			holder.mDate = (TextView) convertView
					.findViewById(R.id.member_coupon_listview_item_date);
			holder.mIcon = (LinearLayout) convertView
					.findViewById(R.id.member_coupon_listview_item_icon);
			holder.mPrice = (TextView) convertView.findViewById(R.id.member_coupon_listview_item_price);
			holder.mPriceYuan = (TextView) convertView.findViewById(R.id.member_coupon_listview_item_price_yuan);
			convertView.setTag(holder);
		}

		CouponListItemTO infoTo = getItem(position);

		if (infoTo != null) {
			holder.mNotice.setText(infoTo.notice);
			holder.mNumber.setText(infoTo.remainCnt + "张");
			holder.mDate.setText(infoTo.validDate);
			int iconId = 0;
			// price must be an integer string; Integer.valueOf throws NumberFormatException on
			// anything else, such as a decimal value.
			int couponPrice = Integer.valueOf(infoTo.price);
			// Picks the badge colour: 5 or less is red, 6 to 19 is yellow, and 20 and up is green.
			// For example, 10 gives yellow and 20 gives green.
			if(couponPrice <= 5)
				iconId = R.drawable.member_coupon_red;
			else if (couponPrice < 20)
				iconId = R.drawable.member_coupon_yellow;
			else
				iconId = R.drawable.member_coupon_green;
			
			holder.mPrice.setText(infoTo.price);
			holder.mIcon
					.setBackgroundResource(iconId);
			// Bold is applied through the text paint rather than a typeface, and it is set again
			// on every bind, including recycled rows.
			holder.mPriceYuan.getPaint().setFakeBoldText(true);
			holder.mPriceYuan.setText("元");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView mNotice, mNumber, mDate, mPrice, mPriceYuan;
		LinearLayout mIcon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the last position can be special. It is the empty page when isNull has made the
		// count 1, then a loading or error footer depending on the footer mode, and otherwise a
		// normal coupon row.
		int lastPosition = getCount() - 1;
		int bindPosition;
		if (position != lastPosition)
			bindPosition = position;
		else if (isNull && lastPosition == 0)
			return getNoneView();
		else if (getFooterMode() == StatusbarAdapter.FooterMode.LOADING) {
			return getLoadingFooterView(convertView, parent);
		} else if (getFooterMode() == StatusbarAdapter.FooterMode.ERROR)
			return getErrorFooterView(convertView, parent,
					mRetryClickListener);
		else
			bindPosition = position;
		return bindView(bindPosition, convertView, parent);
	}
	
	/**
	 * 无数据页
	 */
	private View getNoneView (){
		View noneView = View.inflate(mActivity,R.layout.no_data2,null);
		final ImageView icon = (ImageView) noneView.findViewById(R.id.item_no_icon);
		// Deferred with post so the LinearLayout params, which a view inflated without a parent
		// lacks, exist by the time the height is set.
		icon.post(new Runnable() {
			@Override
			public void run() {
				android.widget.LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) icon.getLayoutParams();
				vlp.height = UiUtil.getNoDataImageHeight(mActivity);
				icon.setLayoutParams(vlp);
			}
		});
		ImageLoader.bindLargeSizeRes(icon, R.drawable.no_data_cashcoupon);
		TextView textView = (TextView) noneView.findViewById(R.id.tv_item_no_data_text);
		textView.setText("暂无代金券");
		Button btn = (Button) noneView.findViewById(R.id.tv_item_no_data_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						GameListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		// Requires setListView to have run first, since mListView is used directly.
		mListView.setDivider(null);
		return noneView;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Uses the base count so that the overridden getCount, which returns 1 when empty, does
		// not affect the check.
		isNull = super.getCount() == 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		return isNull ? 1 : count;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
