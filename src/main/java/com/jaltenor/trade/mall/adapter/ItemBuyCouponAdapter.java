/*
 * Renders coupons loaded by a ListLoader, with a loading or error footer as the last row, and
 * keeps at most one chosen coupon in mSelected. A row tap sets or clears it, redraws and tells the
 * handler. getPrice, getCouponId and the count getters read that choice and return empty strings
 * when there is none. onChanged resizes the attached ListView to the sum of its rows so the whole
 * list shows without scrolling.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.ImageLoader;

/**
 * 购买商品时可用的代金券列表，最多选中一张，点击已选的一张则取消。
 * 选中时向handler发送1（与优惠码互斥），取消时发送2；列表高度随内容撑开。
 */
public class ItemBuyCouponAdapter extends StatusbarAdapter<CouponListItemTO> {

	private Context mContext;
	private ListView mListView;
	private Handler mHandler;
	private CouponListItemTO mSelected;

	public ItemBuyCouponAdapter(Context context, ListLoader<CouponListItemTO> listLoader) {
		super(listLoader);
		mContext = context;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public String getPrice() {
		return mSelected == null ? "" : mSelected.price;
	}

	public String getCouponId() {
		return mSelected == null ? "" : String.valueOf(mSelected.id);
	}

	/** 本单可用的张数 */
	public String getCouponQuantity() {
		return mSelected == null ? "" : mSelected.validCnt;
	}

	/** 剩余张数 */
	public String getCouponCount() {
		return mSelected == null ? "" : mSelected.remainCnt;
	}

	/**
	 * Clears the choice without sending any handler message.
	 */
	public void initState() {
		mSelected = null;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the last position can become a footer, and only in LOADING or ERROR mode; every
		// other row goes to bindView.
		if (position == getCount() - 1 && getFooterMode() == FooterMode.LOADING) {
			return getLoadingFooterView(convertView, parent);
		}
		if (position == getCount() - 1 && getFooterMode() == FooterMode.ERROR) {
			return getErrorFooterView(convertView, parent, mRetryClickListener);
		}
		return bindView(position, convertView, parent);
	}

	@Override
	protected View getLoadingFooterView(View view, ViewGroup parent) {
		// Reuses the recycled view when it is already a DGLoading, else builds one; the same
		// widget serves both footer states.
		DGLoading loading = view instanceof DGLoading ? (DGLoading) view : new DGLoading(mContext);
		loading.showLoadingItem();
		return loading;
	}

	@Override
	protected View getErrorFooterView(View view, ViewGroup parent, OnClickListener retryOnClickListener) {
		DGLoading loading = view instanceof DGLoading ? (DGLoading) view : new DGLoading(mContext);
		loading.showLoadedErrorItem();
		loading.setRetryOnClick(retryOnClickListener);
		return loading;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		// A recycled footer can arrive here, so a DGLoading is thrown away and a coupon row is
		// inflated instead.
		if (convertView == null || convertView instanceof DGLoading) {
			convertView = View.inflate(mContext, R.layout.item_buy_coupon_view_adapter_layout, null);
		}
		final CouponListItemTO to = getItem(position);
		((TextView) convertView.findViewById(R.id.item_buy_coupon_title_layout_type)).setText(to.title);
		((TextView) convertView.findViewById(R.id.item_buy_coupon_title_layout_number)).setText(to.price + "元");
		((TextView) convertView.findViewById(R.id.item_buy_coupon_prompt_layout_data)).setText(to.validDate);
		((TextView) convertView.findViewById(R.id.item_buy_coupon_prompt_layout_prompt)).setText(to.notice);
		((TextView) convertView.findViewById(R.id.item_buy_coupon_all_number)).setText(to.remainCnt);
		((TextView) convertView.findViewById(R.id.item_buy_coupon_choice_number)).setText(to.validCnt);
		// Compared by reference: once a reload brings new objects, no row shows as checked, though
		// getPrice still reports the old choice.
		ImageLoader.bindImageResource((ImageView) convertView.findViewById(R.id.item_buy_coupon_check),
				to == mSelected ? R.drawable.buy_coupon_checked : R.drawable.buy_coupon_unchecked);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the chosen coupon clears it and tapping another replaces it. Choosing A,
				// then B, then B again sends 1, 1 and 2.
				mSelected = to == mSelected ? null : to;
				notifyDataSetChanged();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(mSelected != null ? 1 : 2);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		if (mListView != null) {
			int height = 0;
			// Each position is built fresh with no convertView, footer included, just to measure
			// it; measure(0, 0) passes unspecified specs, which gives each row its natural height.
			for (int i = 0; i < getCount(); i++) {
				View item = getView(i, null, mListView);
				item.measure(0, 0);
				// One divider is added per row. Three rows of 100px with 2px dividers give 306.
				height += item.getMeasuredHeight() + mListView.getDividerHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = height;
			mListView.setLayoutParams(params);
		}
	}
}
