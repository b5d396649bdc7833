/*
 * Loads a list of card face values from the server, lays them out as a three-per-row grid of
 * selectable price boxes, and drives purchase of the chosen value. Clicking a box stores its face
 * value, real price and repository id in the last* fields, which every later purchase step reads.
 * The buy button checks for a selection, then login, then the pay-password setting, then the
 * account balance, and finally either opens a recharge screen or shows a password dialog that
 * submits the order. onCreateView must inflate mView before onActivityCreated runs init, which
 * looks up views inside it.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.QQCardTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellRechargeActivity;
import com.jaltenor.trade.mall.ui.QuickBuyActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UserCheckPwUtil;
import com.jaltenor.trade.mall.util.ZoomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QQCardSellFragment extends BaseFragment {
	private View mView;
	private Context mContext;
	private TextView mRealPriceView, mOldPriceView, mSellNullPrompt,
			pricesNoticeTextView;
	private LinearLayout mSellLayout, qqCardPriceList;
	private Button mQQCardBuyButton;
	/**
	 * Set to this instance in the constructor and passed to UserCheckPwUtil.checkPayPw as the
	 * fragment argument.
	 */
	private QQCardSellFragment mQQCardSellFragment;
	/**
	 * Every real price box, in list order, so a click can reset all of them to the unselected
	 * style; placeholder boxes are not added.
	 */
	private List<TextView> pricesTv;
	private LinearLayout.LayoutParams mPriceLayoutParams;
	BaseDialog mBaseDialog;
	private int mTextPadding;

	/**
	 * Request code for the recharge screen; onActivityResult submits the order when that screen
	 * returns RESULT_OK with data.
	 */
	public static final int REQUEST_CODE_RECHARGE = 1201;

	private boolean mIsLocked = false;
	/**
	 * Selection shared between the click listener and the buy steps; lastRealPrice stays null
	 * until a box is clicked, which the buy button uses to require a choice.
	 */
	private String lastFacePrice, lastRealPrice,lastRepositoryId;

	public QQCardSellFragment() {
		mQQCardSellFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.qq_card_sellview, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		pricesTv = new ArrayList<TextView>();
		mContext = getActivity();
		mSellLayout = (LinearLayout) mView
				.findViewById(R.id.sell_body_not_null_layout);
		mSellNullPrompt = (TextView) mView
				.findViewById(R.id.sell_body_null_prompt);
		mOldPriceView = (TextView) mView
				.findViewById(R.id.show_qq_card_old_price);
		mOldPriceView.setPaintFlags(mOldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		mRealPriceView = (TextView) mView
				.findViewById(R.id.show_qq_card_real_price);
		qqCardPriceList = (LinearLayout) mView
				.findViewById(R.id.qqCardPriceList);
		pricesNoticeTextView = (TextView) mView.findViewById(R.id.qq_card_notice);
		mQQCardBuyButton = (Button) mView.findViewById(R.id.qq_card_buy);
		mQQCardBuyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a selection the flow stops here, so the balance check never parses a
				// null price.
				if (TextUtils.isEmpty(lastRealPrice)) {
					SuperToast.show("请选择您需要充值的金额");
					return;
				}
				// Logged-out users go to QuickBuyActivity under request code 17001; a RESULT_OK
				// return re-enters userCheckToBuy from onActivityResult.
				if (!JaltenorApp.isLogin) {
					Intent intent = new Intent(mContext,
							QuickBuyActivity.class);
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY",
							"CARD_SELL_ACTIVITY");
					startActivityForResult(intent, 17001);
					return;
				}

				userCheckToBuy();
			};
		});
		initData();
	}

	/**
	 * Shown when the server returns no card data or no face values; the buy button is disabled, so
	 * no purchase can start.
	 */
	private void setNullLayout() {
		mSellLayout.setVisibility(View.GONE);
		mSellNullPrompt.setVisibility(View.VISIBLE);
		mQQCardBuyButton.setEnabled(false);
		mQQCardBuyButton.setBackgroundResource(R.drawable.btn_cancle_background);
	}

	/**
	 * Asynchronous fetch; on success dealTo builds the grid on the returned object, which may be
	 * null.
	 */
	private void initData() {
		DetailModel<QQCardTO> qqCardModel = new DetailModel<QQCardTO>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getQQCardSellUri(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(qqCardModel,
				new AbstractDataCallback<QQCardTO>(null, mContext) {
					@Override
					public void onSuccess(QQCardTO qqCard) {
						dealTo(qqCard);
					};
				});
	}

	private void dealTo(QQCardTO qqCard) {
		if (qqCard == null) {
			setNullLayout();
		} else {
			pricesNoticeTextView.setText(qqCard.notice);
			// Covers both a missing list and an empty one; the notice text is still set before
			// returning.
			if (qqCard.facePrices == null
					|| (qqCard.facePrices != null && qqCard.facePrices.size() == 0)) {
				setNullLayout();
				return;
			}
			int margins = ZoomUtil.getIntForScalX(5);
			LinearLayout.LayoutParams mTmpLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTmpLayoutParams.setMargins(
					(int) mContext.getResources().getDimension(
							R.dimen.space_size_15),
					ZoomUtil.getIntForScalX(2),
					(int) mContext.getResources().getDimension(
							R.dimen.space_size_15), 0);

			// Each box asks for a third of the screen width minus 5 but also carries weight 1, so
			// the three boxes in a row share its width.
			mPriceLayoutParams = new LinearLayout.LayoutParams(
					JaltenorApp.SCREEN_WIDTH / 3 - 5, (int) mContext
							.getResources().getDimension(
									R.dimen.space_size_btn_54));
			mPriceLayoutParams.setMargins(margins, margins, margins, margins);
			mPriceLayoutParams.gravity = Gravity.CENTER;
			mPriceLayoutParams.weight = 1;
			mTextPadding = (int) mContext.getResources().getDimension(
					R.dimen.space_size_8);
			TextView priceTv;
			LinearLayout tmpLinearLayout = null;
			String facePrice, oldPrice, realPrice,repositoryId; // 原价，面值
			int facePriceCount = qqCard.facePrices.size();
			for (int i = 0; i < facePriceCount; i++) {
				priceTv = new TextView(mContext);
				priceTv.setBackgroundResource(R.drawable.card_sell_selected_bg);
				priceTv.setBackgroundResource(R.drawable.textview_border);
				priceTv.setTextSize(ZoomUtil.getTextSize(22));
				priceTv.setTextColor(Color.DKGRAY);
				dynamicSetBg(priceTv);
				facePrice = qqCard.facePrices.get(i).facePrice;
				oldPrice = qqCard.facePrices.get(i).oriPrice;
				realPrice = qqCard.facePrices.get(i).realPrice;
				repositoryId = qqCard.facePrices.get(i).repositoryId;
				// mOldPriceView is one shared view, so each pass overwrites its visibility and the
				// last entry in the list decides it until a price is clicked, which sets it again
				// for the chosen price. It is hidden when the old price is empty or
				// equals the real price.
				if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(oldPrice)) {
					mOldPriceView.setVisibility(View.GONE);
				}else {
					if (oldPrice.equals(realPrice)) {
						mOldPriceView.setVisibility(View.GONE);
					}else{
						mOldPriceView.setVisibility(View.VISIBLE);
					}
				}
				priceTv.setOnClickListener(new ShowRealPriceClickListener(
						facePrice, realPrice, oldPrice,repositoryId));
				priceTv.setText(qqCard.facePrices.get(i).facePrice + "元");
				priceTv.setGravity(Gravity.CENTER);
				// Indices 0, 3, 6, ... open a new horizontal row, so tmpLinearLayout is always
				// created on the first pass before any addView.
				if (i % 3 == 0) {
					tmpLinearLayout = new LinearLayout(mContext);
					tmpLinearLayout.setLayoutParams(mTmpLayoutParams);
					tmpLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					qqCardPriceList.addView(tmpLinearLayout);
				}
				tmpLinearLayout.addView(priceTv);
				pricesTv.add(priceTv);
			}
			// Pads the last row with invisible boxes that take the same layout params so the
			// visible boxes keep their width. With 4 prices: 4%3=1 adds one, 5%3=2 adds another,
			// 6%3=0 stops, giving two placeholders; with 3 prices the test is 0 at once and none
			// are added.
			while (facePriceCount++ % 3 != 0) { // 用不可见的占位填满最后一行
				TextView textView = new TextView(mContext);
				textView.setPadding(mTextPadding, mTextPadding, mTextPadding,
						mTextPadding);
				textView.setTextSize(ZoomUtil.getTextSize(22));
				textView.setSingleLine();
				textView.setText("XXX");
				textView.setLayoutParams(mPriceLayoutParams);
				textView.setGravity(Gravity.CENTER);
				textView.setVisibility(View.INVISIBLE);
				tmpLinearLayout.addView(textView);
			}
		}
	}

	/**
	 * Holds one price entry's values; each box gets its own instance, so a click copies that entry
	 * into the fragment's last* fields.
	 */
	private class ShowRealPriceClickListener implements OnClickListener {

		private String facePrice, realPrice, oldPrice,repositoryId;

		public ShowRealPriceClickListener(String facePrice, String realPrice,
				String oldPrice,String repositoryId) {
			this.facePrice = facePrice;
			this.realPrice = realPrice;
			this.oldPrice = oldPrice;
			this.repositoryId = repositoryId;
		}

		@Override
		public void onClick(View button) {
			// The old-price text is set even when the view is then hidden.
			mOldPriceView.setText("原价:" + oldPrice + "元");
			mOldPriceView.setVisibility(com.jaltenor.trade.mall.util.TextUtils.isEmpty(oldPrice)
					|| oldPrice.equals(realPrice) ? View.GONE : View.VISIBLE);
			// The real price is shown in red through an HTML font tag.
			mRealPriceView.setText(Html.fromHtml("<font color=\"#ff0000\">" + realPrice
					+ "元</font>"));
			lastFacePrice = facePrice;
			lastRealPrice = realPrice;
			lastRepositoryId =  repositoryId;
			// All boxes are reset to the border background first, then only the clicked box gets
			// the selected background, so exactly one box appears selected.
			TextView priceButton = null;
			Iterator<TextView> iterator = pricesTv.iterator();
			while (iterator.hasNext()) {
				priceButton = iterator.next();
				priceButton.setBackgroundResource(R.drawable.textview_border);
				dynamicSetBg(priceButton);
			}
			button.setBackgroundResource(R.drawable.card_sell_selected_bg);
			// Padding and layout params are reapplied after the background change, because
			// setBackgroundResource can replace a view's padding with the drawable's own.
			dynamicSetBg((TextView) button);
		}
	}

	/**
	 * Depends on mPriceLayoutParams and mTextPadding, which dealTo assigns before building any
	 * box.
	 */
	private void dynamicSetBg(TextView v) {
		v.setGravity(Gravity.CENTER);
		v.setLayoutParams(mPriceLayoutParams);
		v.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
	}

	/**
	 * Wraps the balance request so it can be run directly or handed to checkPayPw to run later.
	 */
	private Runnable dealBuyRunnable = new Runnable() {

		@Override
		public void run() {
			requestAvaliableBalance();
		}
	};

	/**
	 * The preference key is suffixed with the current token, so the saved pay-password flag is
	 * kept per login session; when it is not true, checkPayPw receives the runnable and the
	 * fragment.
	 */
	private void userCheckToBuy() {
		if (PreferenceUtil.getInstance(mContext).getBoolean(
				"USER_SETTED_PAY_PASSWORD_KEY" + JaltenorApp.token,
				false)) {
			dealBuyRunnable.run();
		} else {
			UserCheckPwUtil.getInstance().checkPayPw(mContext, dealBuyRunnable,
					"购买Q币", mQQCardSellFragment);
		}
	}

	/**
	 * 处理确认购买
	 */
	private void dealBuy() {
		View.OnClickListener okOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				params.put("facePrice", lastFacePrice);
				params.put("repositoryId", lastRepositoryId);
				// The cast requires BaseDialog to pass its password EditText as the clicked view.
				params.put("pwd", ((EditText) v).getText().toString());
				GoodsUtil.dealBuy(getActivity(), UriHelper.getQQCardSellSumbitUri(),
						params, null, QQCardSellFragment.this.mBaseDialog,
						false);
			}
		};
		// The dialog title and price line are formatted from lastFacePrice and lastRealPrice, so
		// both must be set by a prior selection.
		mBaseDialog = new BaseDialog(getActivity(), getString(
				R.string.dialog_buy_QQ, lastFacePrice),
				getString(R.string.dialog_actual_sale_price, lastRealPrice),
				getString(R.string.dialog_input_pay_pwd), BaseDialog.INPUT.PWD, null,
				okOnClickListener, new BaseDialog.OnVerifyListener() {
					@Override
					public boolean onVerifyCorrect(EditText et) {
						// Returning false keeps the dialog from accepting an empty password and
						// shows a prompt instead.
						if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(et.getText().toString())) {
							SuperToast
									.show(getString(R.string.toast_input_pay_pwd));
							return false;
						}
						return true;
					}
				}, true);
		mBaseDialog.show();
	}

	private void requestAvaliableBalance() {
		DetailModel<AccountTO> model = new DetailModel<AccountTO>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getAccountOverviewUri(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model,
				new AbstractDataCallback<AccountTO>(null, mContext) {
					@Override
					public void onSuccess(AccountTO to) {
						// A null account object ends the flow silently; both availBalance and
						// lastRealPrice must parse as decimal numbers.
						if (to != null) {
							String availBalanceStr = to.availBalance;
							double balance = Double
									.parseDouble(availBalanceStr);
							double goodsPrice = Double
									.parseDouble(lastRealPrice);
							// The comparison is strict: balance 30 with price 50 opens recharge,
							// while balance 50 with price 50 goes on to the password dialog.
							if (balance < goodsPrice) {
								Intent rechargeIntent = new Intent(mContext,
										CardSellRechargeActivity.class);
								rechargeIntent.putExtra("availBalance", balance);
								rechargeIntent.putExtra("goodsPrice",
										goodsPrice);
								startActivityForResult(rechargeIntent,
										REQUEST_CODE_RECHARGE);
							} else {
								dealBuy();
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code, so a cancelled login
		// or recharge ends the flow.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_RECHARGE:
			if (data != null) {
				// Submits one second later with the pay password that the recharge screen
				// returned; the last* fields are read when the runnable runs, not when it is
				// posted.
				JaltenorApp.get().postDelayed(new Runnable() {
					@Override
					public void run() {
						final String payPwd = data.getStringExtra("payPwd");
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", JaltenorApp.token);
						params.put("facePrice", lastFacePrice);
						params.put("repositoryId", lastRepositoryId);
						params.put("pwd", payPwd);
						GoodsUtil.dealBuy(getActivity(), UriHelper.getQQCardSellSumbitUri(),
								params, null, QQCardSellFragment.this.mBaseDialog,
								false);
					}
				}, 1000);
			}
			break;
		case 17001:
			userCheckToBuy();
			break;
		// Request code 18001 restarts the flow at the balance check.
		case 18001:
			requestAvaliableBalance();
			break;
		}
	}

}
