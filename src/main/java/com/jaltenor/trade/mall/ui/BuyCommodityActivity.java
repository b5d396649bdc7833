/*
 * Shows a purchase panel as a bottom sheet about 70% of the screen tall. The panel holds a
 * BuyCommodityView built from item, phone, balance, quantity and coupon data read from the
 * launching Intent. onCreate sets the layout, then finds the views, then builds the panel, then
 * attaches the close handlers, in that order because each step uses views found in an earlier one.
 * The close bar and the blank root both hide the keyboard and then finish; the back key finishes
 * without hiding it. Every exit plays activity_close with no enter animation.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BuyCommodityTo;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.ui.widget.BuyCommodityView;
import com.jaltenor.trade.mall.util.UiUtils;

public class BuyCommodityActivity extends BasicActivity {

	private Context mContext;
	private RelativeLayout mRootLayout;
	private LinearLayout mCloseLayout;
	private ScrollView mChildLayout;
	private String mPhoneNum;
	private String mAvailBalance;
	private String mQuantity;
	private String mItemQuantityValue;
	private int mType;
	private ItemTO mItemTo;
	private String mCouponId;
	private String mCouponQuantity;
	private String mCouponPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_commodity_activity);
		init(this);
		initData();
		setEvent();
		//进入时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void init(Context context) {
		mContext = context;
		mCloseLayout = (LinearLayout) findViewById(R.id.closeLayout);
		mChildLayout = (ScrollView) findViewById(R.id.buy_commodity_child_layout);
		mRootLayout = (RelativeLayout) findViewById(R.id.buy_commodity_root);
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.buy_commodity_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				UiUtils.getScreenHeight(this) * 7 / 10);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0,
				(int) this.getResources().getDimension(R.dimen.space_size_60),
				0, 0);
		mLayout.setLayoutParams(params);
	}

	private void initData() {
		//初始化值
		mQuantity = getIntent().getStringExtra("KEY_QUANTITY");
		mCouponId = getIntent().getStringExtra("KEY_COUPON_ID");
		mCouponQuantity = getIntent().getStringExtra("KEY_COUPON_QUANTITY");
		mItemTo = getIntent().getParcelableExtra("KEY_ITEM_TO");
		// getIntExtra returns 0 when the view type extra is absent.
		mType = Integer.valueOf(getIntent().getIntExtra("KEY_BUY_VIEW_TYPE", 0));
		mPhoneNum = getIntent().getStringExtra("KEY_PHONENUM");
		mAvailBalance = getIntent().getStringExtra("KEY_AVAIL_BALANCE");
		mQuantity = getIntent().getStringExtra("KEY_QUANTITY");
		mItemQuantityValue = getIntent().getStringExtra("KEY_ITEM_VALUE");
		// The extras are gathered into one BuyCommodityTo, so the view takes a single data object
		// plus the view type and the isShowNotice flag, which defaults to false.
		BuyCommodityTo to = new BuyCommodityTo();
		to.mItemTo = mItemTo;
		to.mPhoneNum = mPhoneNum;
		to.mAvailBalance = mAvailBalance;
		to.mQuantity = mQuantity;
		to.mItemQuantityValue = mItemQuantityValue;
		to.mCouponId = mCouponId;
		to.mCouponPrice = mCouponPrice;
		to.mCouponQuantity = mCouponQuantity;
		BuyCommodityView mView = new BuyCommodityView(mContext, to, mType, getIntent().getBooleanExtra("isShowNotice", false));
		mChildLayout.addView(mView);
		// After the view is added, the scroll view is moved to the top so the panel opens at its
		// first row.
		mChildLayout.fullScroll(ScrollView.FOCUS_UP);
	}

	private void setEvent() {

		mCloseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//收键盘
				closeSoftKeyBoard();
				// The 0 passed to overridePendingTransition gives the screen being returned to no
				// enter animation; only this screen's activity_close exit plays.
				finish();
				((Activity) mContext).overridePendingTransition(0,
						R.anim.activity_close);
			}
		});

		mRootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//收键盘
				closeSoftKeyBoard();
				finish();
				((Activity) mContext).overridePendingTransition(0,
						R.anim.activity_close);
			}
		});
	}
	@Override
	public void onBackPressed() {
		finish();
		((Activity) mContext).overridePendingTransition(0,
				R.anim.activity_close);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The root background is reset to transparent white only after the base class's own
		// teardown has run.
		mRootLayout.setBackgroundResource(R.color.color_transparent_white);
	}

	private void closeSoftKeyBoard(){
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is skipped when nothing has focus, since there is then no window token to pass;
		// unlike the bargain screen, no view-specific input is hidden here.
		if (((Activity) mContext).getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(((Activity) mContext)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
