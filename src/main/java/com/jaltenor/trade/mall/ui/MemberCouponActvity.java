/*
 * Shows the member's coupons in a pull-to-refresh list and lets the member redeem a promotion
 * code. The code field enables the use button only at exactly 10 characters; a tap sends the code
 * to the exchange endpoint, mIsChange blocks further taps until a callback arrives, and a 200
 * reply clears the field and refreshes the list. Loading starts on every onResume through one list
 * loader, which also feeds the adapter.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MemberCouponAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.PullDownRefreshListLoader;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;

import org.json.JSONObject;

public class MemberCouponActvity extends BaseActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private PullDownRefreshListLoader<CouponListItemTO> mBaseListLoader;
	private View mView;
	private Activity mActivity;
	private TextView mUsePromotionCode;
	private CustomEditText mPromotionCode;
	/**
	 * Set while a redeem request is in flight; each of the three callbacks clears it.
	 */
	private boolean mIsChange = false;

	@Override
	protected View getMainViewInOnCreateMethod() {
		init();
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void init() {
		mActivity = this;
		mView = View.inflate(mActivity, R.layout.member_activity, null);
		LinearLayout promotionLayout = (LinearLayout) mView.findViewById(R.id.member_promotion_layout);
		// The promotion row in the member layout is shown explicitly here.
		promotionLayout.setVisibility(View.VISIBLE);
		mPromotionCode = (CustomEditText) mView.findViewById(R.id.member_promotion_code);
		mUsePromotionCode = (TextView) mView.findViewById(R.id.member_promotion_code_use);
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.member_item_listview);
		mUsePromotionCode.setOnClickListener(mOnClickListener);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The loader is built with the coupon URI and the pull-to-refresh view, then handed to the
		// adapter so both share one item source.
		mBaseListLoader = new PullDownRefreshListLoader<CouponListItemTO>(JaltenorApp.get().getRequestQueue(), JaltenorApp.get().getApiContext(),
				UriHelper.getMemberCouponUri(20, 0, 0), true, mPullToRefreshListView) {

			@Override
			protected Uri getPullToRefreshUri() {
				// Returns null, so this loader gets no separate pull-to-refresh URI.
				return null;
			}
		};
		MemberCouponAdapter memberCouponAdapter = new MemberCouponAdapter(mActivity, mBaseListLoader);
		memberCouponAdapter.setListView(mListView);
		mListView.setAdapter(memberCouponAdapter);
		mUsePromotionCode.setBackgroundResource(R.drawable.bg_corner_color_gray);
		// Must follow setOnClickListener, which makes the view clickable; this keeps the button
		// inert until a 10-character code is typed.
		mUsePromotionCode.setClickable(false);
		mPromotionCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sq, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				// Exactly 10 characters enables the button; 9 or 11 both leave it grey and
				// unclickable.
				if (edit != null && edit.toString().length() == 10) {
					mUsePromotionCode.setClickable(true);
					mUsePromotionCode.setBackgroundResource(R.drawable.select_btn_login);
				} else {
					mUsePromotionCode.setBackgroundResource(R.drawable.bg_corner_color_gray);
					mUsePromotionCode.setClickable(false);
				}
			}
		});
	}

	private void changePromotionCode() {
		// The raw field text is passed to the exchange URI builder.
		DetailModel<JSONObject> detailModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getExchangeCoupon(mPromotionCode
				.getText()), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.<JSONObject> getData(detailModel, new AbstractDataCallback<JSONObject>(null, mActivity) {

			@Override
			public void onSuccess(JSONObject arg0) {
				mIsChange = false;
				mUsePromotionCode.setBackgroundResource(R.drawable.select_btn_login);
			}

			@Override
			public void onError(Throwable error) {
				mIsChange = false;
				mUsePromotionCode.setBackgroundResource(R.drawable.select_btn_login);
			}

			@Override
			public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
				mIsChange = false;
				mUsePromotionCode.setBackgroundResource(R.drawable.select_btn_login);
				// Only a 200 reply clears the field and reloads the list; the server message is
				// shown either way.
				if (resultCode == 200) {
					mPromotionCode.setText("");
					mBaseListLoader.refresh();
				}
				SuperToast.show(resultMsg);
			}
		});
	}

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The guard drops taps while a request is pending; the grey background marks the busy
			// state until a callback restores it.
			if (!mIsChange) {
				mIsChange = true;
				mUsePromotionCode.setBackgroundResource(R.drawable.bg_corner_color_gray);
				changePromotionCode();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("我的代金券", new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Called on every resume, so returning to the screen reloads the coupons.
		mBaseListLoader.startLoadItems();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
