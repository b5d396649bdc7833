/*
 * Shows the coupons for one item inside this LinearLayout. init inflates a fixed layout and finds
 * its ListView, then builds a loader on the order-coupon URI for the item's id and the given
 * quantity. That loader is bound to the ListView through ItemBuyCouponAdapter, which also gets the
 * ListView and the caller's Handler. The public getters and setInitState all read or reset that
 * adapter, so the coupon selection state lives there, not in this view.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.ItemBuyCouponAdapter;
import com.jaltenor.trade.mall.data.model.BaseListLoader;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;

public class ItemBuyCouponListView extends LinearLayout {

	/**
	 * Root view inflated from the layout; initView looks the ListView up inside it, so inflation
	 * must come first.
	 */
	private View mView;
	private Context mContext;
	private Object mObject;

	private ListView mListView;
	private ItemBuyCouponAdapter mAdapter;
	private BaseListLoader<CouponListItemTO> mBaseListLoader;
	private Handler mHandler;
	/**
	 * Passed as-is into the coupon URI; it stays null when a shorter constructor is used.
	 */
	private String mQuantity;

	public ItemBuyCouponListView(Context context) {
		super(context);
		init(context);
	}

	public ItemBuyCouponListView(Context context, Object object) {
		super(context);
		mObject = object;
		init(context);
	}
	public ItemBuyCouponListView(Context context, Object object,Handler handler,String quantity) {
		super(context);
		mObject = object;
		mHandler = handler;
		mQuantity = quantity;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mView = View.inflate(mContext, R.layout.item_buy_coupon_listview_layout,
				null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		addView(mView);
		initView();
		initData();
	}

	private void initView() {
		mListView = (ListView)mView.findViewById(R.id.view_listview);
	}

	private void initData() {
		// mObject must be an ItemTO; the one-argument constructor leaves it null, and then no
		// coupons are loaded.
		if (mObject == null) {
			return;
		}
		ItemTO to = (ItemTO) mObject;
		// The item id becomes a string by concatenation, e.g. id 42 gives "42".
		mBaseListLoader = new BaseListLoader<>(
				JaltenorApp.get().getRequestQueue(), UriHelper.getOrderCouponUri("" + to.id,mQuantity), true);
		mAdapter = new ItemBuyCouponAdapter(mContext, mBaseListLoader);
		mAdapter.setListView(mListView);
		mAdapter.setHandler(mHandler);
		mBaseListLoader.startLoadItems();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Delegates to the adapter, so it needs the constructor that takes an item: mAdapter stays
	 * null when initData returns early, and the same holds for the getters and setInitState below.
	 */
	public String getPrice() {
		return mAdapter.getPrice();
	}
	
	public String getCouponId(){
		return mAdapter.getCouponId();
	}
	
	public String getCouponQuantity(){
		return mAdapter.getCouponQuantity();
	}
	
	public String getCouponCount(){
		return mAdapter.getCouponCount();
	}
	
	public void setInitState() {
		mAdapter.initState();
	}
}
