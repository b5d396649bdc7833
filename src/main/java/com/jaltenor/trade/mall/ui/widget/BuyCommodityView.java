/*
 * Runs a one-item purchase panel. It shows the item price and the user's balance, lets the user
 * apply a coupon from a list or a typed discount code, and works out what is left to pay. It then
 * submits the order, either with a balance password or after an AliPay top-up. mType picks which
 * sections setViewVisibility shows. The coupon fields, the code price and its flags are shared
 * state that every price routine reads again on each redraw. The AliPay path runs in this order:
 * password check, order id fetch, AliPay, balance poll, then dealSumbit with the AliPay order id.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.BuyCommodityTo;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.data.to.ModelViewTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AliPayUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Needs an Activity as its context, because the constructor casts it to get a layout inflater and
 * a successful purchase casts it again to finish it.
 */
public class BuyCommodityView extends LinearLayout {
	
	private ControlsViewManger mViewManger ;
	private Context mContext ;
	
	private ItemTO mItemTo ;
	private BuyCommodityTo mBuyCommodityTo ;
	
	/**
	 * Mode passed to setViewVisibility, with cases 0 to 7. Only modes 1 and 2 let dymicLayout
	 * later switch the panel between modes 6 and 7. checkAvailBalance forces it to 4.
	 */
	private int mType ;
	
	private View mView ;
	
	private LinearLayout mNormalTitleLayout;
	private TextView mNormalGoodsPrice;
	private TextView mNormalAvailableMoney;
	private TextView mNormalPayMoney;
	
	private LinearLayout mPaypalTitleLayout;
	private TextView mPaypalRecharge;
	
	private LinearLayout mDynamicParentLayout ;
	private LinearLayout mDynamicLayout;
	private TextView mCouponMoney;
	private TextView mPayMoney;
	
	private LinearLayout mNormalInputCommitLayout;
	private EditText mNormalInput ;
	private Button mNormalCommit ;
	
	private LinearLayout mPaypleCommitLayout;
	private EditText mPayplePwd ;
	private CheckBox mPaypleCB ;
	private Button mPaypleCommit ;
	/**
	 * Captured when the AliPay commit button passes its checks, then reused by dealSumbit once the
	 * AliPay round trip ends.
	 */
	private String mPayPwd ;
	
	private ItemBuyCouponListView mCouponListView ;
	
	/**
	 * Sent as part of the contact info request; no method in this class assigns it besides this
	 * initializer.
	 */
	private String mCheckCode = "" ;
	/**
	 * The coupon id, unit price and quantity are copied from mCouponListView by getCouponParams; a
	 * coupon id of "-1" is treated as no coupon when the order is submitted.
	 */
	private String mCouponId = "" ;
	private String mCouponPrice = "" ;
	private String mCouponQuantity = "" ;
	
	private boolean mIsOnSaleFlag;// 用来辨别优惠券和优惠码之间的切换 true 为优惠码 ， false 为优惠券
	private CheckBox mOnSaleCheck ;
	private EditText mOnSaleEdit ;
	private Button mOnSaleBtn ;
	
	/**
	 * mOnSalePrice holds the discount the server returned for the typed code, and mOnSalePriceFlag
	 * is true only while that validation still matches the text in the box.
	 */
	private String mOnSalePrice ;
	private boolean mOnSalePriceFlag ;
	
	/**
	 * Passed to ItemBuyCouponListView, so coupon list events arrive here as message codes 0, 1 and
	 * 2.
	 */
	private Handler mHandler ;
	
	private TextView mTipsTv1 ,mTipsTv2 ;
	
	/**
	 * The order below matters: the handler must exist before setViewVisibility hands it to the
	 * coupon list, and initView must fill the view fields before setEvent and dymicInitPayData use
	 * them.
	 */
	public BuyCommodityView(Context context, BuyCommodityTo buyCommodityTo, int type, boolean isShowNotice) {
		super(context);
		this.mType = type ;
		this.mContext = context ;
		this.mBuyCommodityTo = buyCommodityTo ;
		this.mItemTo = mBuyCommodityTo.mItemTo ;
		
		if (mType == 4) {
			getCouponParams();
		}
		
		// The view gets the full screen width from JaltenorApp and matches its parent's height.
		mView = ((Activity)context).getLayoutInflater().inflate(R.layout.buy_commodity_view, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(JaltenorApp.SCREEN_WIDTH,
				LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(layoutParams);
		addView(mView);
		
		initHandler();
		initView(isShowNotice);
		setEvent();
		
		dymicInitPayData();
		// Modes 0, 2 and 3 already request the contact form inside setViewVisibility. Each
		// response recycles mViewManger before rebuilding it, so whichever response arrives last
		// sets the form.
		dymicInitControlsView();
		// Runs after the mode setup, so the first discount shown is 0.0 and the pay line reflects
		// the full price against the balance.
		showDymicCoupon("0.0");
	}
	
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 0 reports an error; 1 means a coupon was picked, so the code checkbox is
				// cleared; 2 only recomputes the totals.
				switch (msg.what) {
					case 0 :
						SuperToast.show("对不起，出错啦~");
						break;
					case 1 :
						// setChecked(false) fires the checkbox listener only if the box was
						// ticked; that listener redraws with 0.0, and the lines after it redraw
						// again with the coupon total.
						mOnSaleCheck.setChecked(false);
						mIsOnSaleFlag = false ;
						showDymicCoupon(getCouponParams());
						dymicLayout();
						break;
					case 2 :
						showDymicCoupon(getCouponParams());
						dymicLayout();
						break;
				}
			}
			
		};
	}

	private void initView(boolean isShowNotice) {
		mNormalTitleLayout = (LinearLayout) mView.findViewById(R.id.buy_commodity_view_normal_title_layout);
		mNormalGoodsPrice = (TextView) mView.findViewById(R.id.buy_commodity_view_normal_goods_price);
		mNormalAvailableMoney = (TextView) mView.findViewById(R.id.buy_commodity_view_normal_available_money);	
		mNormalPayMoney = (TextView) mView.findViewById(R.id.buy_commodity_view_normal_pay_money);
		
		mPaypalTitleLayout = (LinearLayout) mView.findViewById(R.id.buy_commodity_view_paypal_title_layout);
		mPaypalRecharge = (TextView) mView.findViewById(R.id.buy_commodity_view_paypal_recharge);
		
		mDynamicParentLayout = (LinearLayout) mView.findViewById(R.id.buy_commodity_view_coupon_layout);
		mDynamicLayout = (LinearLayout) mView.findViewById(R.id.buy_commodity_view_coupon_layout_dynamic_layout);
		mCouponMoney = (TextView) mView.findViewById(R.id.buy_commodity_view_coupon_layout_coupon_money);
		mPayMoney = (TextView) mView.findViewById(R.id.buy_commodity_view_coupon_layout_pay_money);
		
		mViewManger = (ControlsViewManger) mView.findViewById(R.id.buy_commodity_view_child_layout);
		
		mNormalInputCommitLayout = (LinearLayout) mView.findViewById(R.id.buy_commodity_view_normal_input_comit_layout);
		mNormalInput = (EditText) mView.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass);
		mNormalCommit = (Button) mView.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit);
		
		mPaypleCommitLayout = (LinearLayout) mView.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout);
		mPayplePwd = (EditText) mView.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout_pwd);
		mPaypleCB = (CheckBox) mView.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout_cb);
		mPaypleCommit = (Button) mView.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout_btn_commit);
		
		mOnSaleCheck = (CheckBox) mView.findViewById(R.id.buy_on_sale_used_check);
		mOnSaleEdit = (EditText) mView.findViewById(R.id.buy_on_sale_used_number);
		mOnSaleBtn = (Button) mView.findViewById(R.id.buy_on_sale_used_btn);

		mTipsTv1 = (TextView) mView.findViewById(R.id.buy_commodity_view_tips1);
		mTipsTv2 = (TextView) mView.findViewById(R.id.buy_commodity_view_tips2);
		// Both tip lines follow the constructor's isShowNotice flag together.
		mTipsTv1.setVisibility(isShowNotice ? View.VISIBLE : View.GONE);
		mTipsTv2.setVisibility(isShowNotice ? View.VISIBLE : View.GONE);
	}
	
	private void setEvent() {
		mNormalCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through mRunnable, which stops unless the form manager returns a value map.
				mRunnable.run();
			}
		});
		mPaypleCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: the AliPay agreement box, then a non-empty password,
				// then the server check in checkBuyPay.
				if (!mPaypleCB.isChecked()) {
					SuperToast.show(getContext().getString(R.string.toast_please_check_ali_pay));
				} else {
					mPayPwd = mPayplePwd.getText().toString();
					if (android.text.TextUtils.isEmpty(mPayPwd)) {
						SuperToast.show(getContext().getString(R.string.recharge_password_text));
					} else {
						checkBuyPay();
					}
				}
			}
		});
		
		mOnSaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The displayed discount stays 0.0 unless the box is ticked and a code has been
				// validated. Ticking also resets the coupon list, so a coupon and a code are never
				// both chosen in the UI.
				String price = "0.0";
				if (isChecked) {
					if (mCouponListView != null) {
						mCouponListView.setInitState();
					}
					if (mOnSalePriceFlag) {// 判断优惠码是否生效
						price = mOnSalePrice ;
					}
				}
				// Must be set before dymicLayout, which reads it to decide whether the code price
				// replaces the coupon total.
				mIsOnSaleFlag = isChecked ;
				showDymicCoupon(price) ;
				dymicLayout();
			}
		});
		
		mOnSaleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isNotEmpty(s.toString())) {
					int lenth = s.toString().length();
					// Only 7- or 10-character codes enable the validate button; for example, 8
					// characters leave it disabled with the cancel background.
					if (lenth == 7 || lenth == 10) {
						mOnSaleBtn.setEnabled(true);
						mOnSaleBtn.setBackgroundResource(R.drawable.select_btn_login);
					} else {
						mOnSaleBtn.setEnabled(false);
						mOnSaleBtn.setBackgroundResource(R.drawable.btn_cancle_background);
					}
					// Editing an already validated code drops its price to "0.0" and clears
					// mOnSalePriceFlag, so dealSumbit does not send the edited text as couponCode.
					if (mOnSalePriceFlag && TextUtils.isNotEmpty(mOnSalePrice) && !mOnSalePrice.equals("0.0")) {
						mOnSalePriceFlag = false ;
						mOnSalePrice = "0.0" ;
						showDymicCoupon(mOnSalePrice);
						dymicLayout();
					}
				}
			}
		});
		
		mOnSaleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The validation request is asynchronous, so the box is ticked before the reply
				// arrives. The listener therefore usually redraws with 0.0 first, and the reply's
				// handler redraws again with the returned price.
				getOnSaleParams();
				if (mCouponListView != null) {
					mCouponListView.setInitState();
				}
				mOnSaleCheck.setChecked(true);
			}
		});
	}
	
	/**
	 * Verifies the payment password with the server; only result code 200, plus a non-null form
	 * value map, leads on to toAliPay, and any other code shows the server message.
	 */
	private void checkBuyPay() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("token", JaltenorApp.token);
		p.put("payPwd", mPayPwd);
		DetailModelUtil.getData(UriHelper.getCheckPayPwdUri(), p, new AbstractDataCallback<JSONObject>(null, mContext) {
			@Override
			public void onSuccess(JSONObject t) {
				
			}
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					Map<String, String> value = mViewManger.getValueOfViews();
					if (value != null) {
						toAliPay();
					}
				} else {
					SuperToast.show(resultMsg);
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				// After the base error handling, the full stack trace is written to the log as
				// text.
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        throwable.printStackTrace(pw);
     	        Logger.i("testError", sw.getBuffer().toString());
			}
		});
	}

	/**
	 * Only applies the mode given at construction.
	 */
	private void dymicInitPayData() {
		setViewVisibility(mType);
	}
	
	private void dymicInitControlsView() {
		// Fetches the field definitions for the pickup/contact form of this item and builds them
		// into mViewManger.
		DetailModel<ModelViewTO> model = new DetailModel<ModelViewTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getContactInfoUri(mItemTo.id + "", mCheckCode),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<ModelViewTO>(new LoadingProgressDialog(mContext), mContext) {
			@Override
			public void onSuccess(ModelViewTO t) {
				// A null result shows nothing, while a non-200 code or an empty field list shows
				// the same failure toast as a request error.
				if (t != null) {
					if (t.resultCode == 200) {
						if (t.modelViewListTo != null && t.modelViewListTo.size() > 0) {
							dynamicInitModleView(t.modelViewListTo);
						} else {
							SuperToast.show("获取取货信息失败");
						}
					} else {
						SuperToast.show("获取取货信息失败");
					}
				}
			}
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				SuperToast.show("获取取货信息失败");
			}
		});
		 
	}
	
	private void dynamicInitModleView(List<ModelViewItemTo>  modelViewList) {
		// Clearing the manager first keeps repeated fetches from stacking duplicate fields.
		mViewManger.recycle();
		mViewManger.getViewFromData(modelViewList);
	}
	
	/**
	 * Both lines show the raw strings from mBuyCommodityTo; the balance is coloured red through an
	 * HTML font tag.
	 */
	private void showTitle() {
		mNormalGoodsPrice.setText("商品价格:" + mBuyCommodityTo.mItemQuantityValue + "元");
		
		String availableMoneyPrompt1 = "当前可用余额为:";

		String availableMoneyPrompt2 = mBuyCommodityTo.mAvailBalance;
		String availableMoneyPrompt3 = "元";
		
		String styleavailableMoneyPrice =  "<font color=\"#ff0000\">" + availableMoneyPrompt2 + "</font>";
		
		mNormalAvailableMoney.setText(Html.fromHtml(availableMoneyPrompt1 + styleavailableMoneyPrice + availableMoneyPrompt3));
		mNormalAvailableMoney.invalidate();
	}
	/**
	 * The discount text is built before the empty check below, so an empty couponValue shows as
	 * empty text while 0.00 is used in the maths. For price 100, discount 30 and balance 50, need
	 * is 70; since 50 < 70 the line shows "still need" 20.00. With balance 80 it shows "need to
	 * pay" 70.00. A discount above the price makes need 0. Each string must parse as a float.
	 */
	private void showDymicCoupon(String couponValue) {
		showTitle();
		mNormalPayMoney.setVisibility(GONE);
		
		String couponMoneyPrompt1 = "优惠金额:";
		
		String couponMoneyPrompt2 = couponValue;
		String couponMoneyPrompt3 = "元";
		
		String stylecouponMoney = "<font color=\"#ff0000\">" + couponMoneyPrompt2 + "</font>";
		
		mCouponMoney.setText(Html.fromHtml(couponMoneyPrompt1 + stylecouponMoney + couponMoneyPrompt3));
		
		// This writes 0.00 into the shared BuyCommodityTo, so the default stays for every later
		// reader.
		if (TextUtils.isEmpty(mBuyCommodityTo.mAvailBalance)) {
			mBuyCommodityTo.mAvailBalance = "0.00";
		}
		
		if (TextUtils.isEmpty(couponValue)) {
			couponValue = "0.00";
		}
		
		float needBalance = 0;
		if (Float.valueOf(couponValue) > Float.valueOf(mBuyCommodityTo.mItemQuantityValue)) {
			needBalance = 0.00f;
		} else {
			needBalance = Float.valueOf(mBuyCommodityTo.mItemQuantityValue) - Float.valueOf(couponValue);
		}
		
		String payMoneyPrompt1 = "您还需支付:";
		if (Float.valueOf(mBuyCommodityTo.mAvailBalance) < needBalance) {
			needBalance -= Float.valueOf(mBuyCommodityTo.mAvailBalance);
		} else {
			payMoneyPrompt1 = "您需支付:";
		}
		DecimalFormat  df = new DecimalFormat("0.00");
		String payMoneyPrompt2 = df.format(needBalance);
		String payMoneyPrompt3 = "元";
		
		String styleapayMoney = "<font color=\"#ff0000\">" + payMoneyPrompt2 + "</font>";
		
		mPayMoney.setText(Html.fromHtml(payMoneyPrompt1 + styleapayMoney + payMoneyPrompt3));
		
	}
	
	/**
	 * Shared gate for balance purchases: a null value map from the form manager means nothing is
	 * submitted.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Map<String, String> value = mViewManger.getValueOfViews();
			if (value != null) {
				dealBuy();
			}
		}
	};
	
	/**
	 * Uses the code price whenever the code box has text and is ticked, otherwise the coupon
	 * total. For modes 1 and 2 it shows mode 6 (balance password) when the balance covers the
	 * price after discount, else mode 7 (AliPay). For example, price 100, coupon 30 and balance 60
	 * give need 70, so mode 7 is chosen. mType itself is not changed.
	 */
	private void dymicLayout() {
		String couponValue = getCouponParams() ;
		if (TextUtils.isNotEmpty(mOnSaleEdit.getText().toString()) && mIsOnSaleFlag) {
			couponValue = mOnSalePrice ;
		}
		if (TextUtils.isEmpty(couponValue)) {
			couponValue = "0.00";
		}
		float needBalance = 0;
		if (Float.valueOf(couponValue) > Float.valueOf(mBuyCommodityTo.mItemQuantityValue)) {
			needBalance = 0.00f;
		} else {
			needBalance = Float.valueOf(mBuyCommodityTo.mItemQuantityValue) - Float.valueOf(couponValue);
		}
		if (mType == 1 || mType == 2) {
			if (Float.valueOf(mBuyCommodityTo.mAvailBalance) >= needBalance) {
				setViewVisibility(6);//切换回原生界面
			} else {
				setViewVisibility(7);//切换回原生界面 + 支付宝支付
			}
		}
	}
	
	/**
	 * If the balance covers the price, it shows the whole price as a balance payment. Otherwise it
	 * shows the shortfall as the AliPay amount; for example, price 100 with balance 40 shows
	 * 60.00.
	 */
	private void initType0_1Data() {
		showTitle();
		if (TextUtils.isEmpty(mBuyCommodityTo.mAvailBalance)) {
			mBuyCommodityTo.mAvailBalance = "0.00";
		}
		float needBalance = Float.valueOf(mBuyCommodityTo.mItemQuantityValue) - 
				Float.valueOf(mBuyCommodityTo.mAvailBalance);
		
		if (needBalance <= 0) {
			needBalance = Float.valueOf(mBuyCommodityTo.mItemQuantityValue);
			
			DecimalFormat  df = new DecimalFormat("0.00");
			
			String payMoneyPrompt1 = "余额支付:";
			String payMoneyPrompt2 = df.format(needBalance);
			String payMoneyPrompt3 = "元";
			
			String styleapayMoney = "<font color=\"#ff0000\">" + payMoneyPrompt2 + "</font>";
			
			mNormalPayMoney.setText(Html.fromHtml(payMoneyPrompt1 + styleapayMoney + payMoneyPrompt3));
			
		} else {
			
			DecimalFormat  df = new DecimalFormat("0.00");
			
			String payMoneyPrompt1 = "余额不足，还需用支付宝支付:";
			String payMoneyPrompt2 = df.format(needBalance);
			String payMoneyPrompt3 = "元";
			
			String styleapayMoney = "<font color=\"#ff0000\">" + payMoneyPrompt2 + "</font>";
			
			mNormalPayMoney.setText(Html.fromHtml(payMoneyPrompt1 + styleapayMoney + payMoneyPrompt3));
		}
		
	}
	/**
	 * Only modes 2 and 3 reach this. The totals are drawn from stored coupon fields before the
	 * list exists, and the list then reports selections through mHandler.
	 */
	private void initType2_3Data() {
		showDymicCoupon(getCouponParams());
		mCouponListView = new ItemBuyCouponListView(mContext, mItemTo, mHandler, mBuyCommodityTo.mQuantity);
		mDynamicLayout.addView(mCouponListView);
	}
	
	/**
	 * Shown after an AliPay recharge. The discount shown is the code price only when a code was
	 * validated and its box is ticked; otherwise it is the coupon total.
	 */
	private void initType4Data() {
		String paypalRechargePrompt1 = "您已";
		
		String paypalRechargePrompt2 = "充值成功";
		String paypalRechargePrompt3 = "，请继续完成支付";
		
		String stylePaypalRecharge = "<font color=\"#ff0000\">" + paypalRechargePrompt2 + "</font>";
		
		mPaypalRecharge.setText(Html.fromHtml(paypalRechargePrompt1 + stylePaypalRecharge + paypalRechargePrompt3));
		
		showTitle();
		
		String couponValue = getCouponParams();
		if (mOnSalePriceFlag && mIsOnSaleFlag) {
			couponValue = mOnSalePrice ;
		}

		String availableMoneyPrompt1 = "使用优惠金额:";

		String availableMoneyPrompt2 = couponValue;
		String availableMoneyPrompt3 = "元";
		
		String styleavailableMoneyPrice =  "<font color=\"#ff0000\">" + availableMoneyPrompt2 + "</font>";
		
		mNormalPayMoney.setText(Html.fromHtml(availableMoneyPrompt1  + styleavailableMoneyPrice + availableMoneyPrompt3));

		mNormalPayMoney.setVisibility(VISIBLE);
	}
	
	/**
	 * Every call first hides the five main sections and then shows the ones the case needs. Mode 5
	 * therefore leaves them all hidden and only refetches the form. Only mode 4 touches
	 * mDynamicParentLayout, hiding it.
	 */
	private void setViewVisibility(int type) {
		
		mNormalTitleLayout.setVisibility(GONE);
		mPaypalTitleLayout.setVisibility(GONE);
		mDynamicLayout.setVisibility(GONE);
		mPaypleCommitLayout.setVisibility(GONE);
		mNormalInputCommitLayout.setVisibility(GONE);
		
		switch (type) {
		
		case 0 : // 没有优惠金额，没有优惠券，余额支付
			mNormalTitleLayout.setVisibility(VISIBLE);
			mNormalInputCommitLayout.setVisibility(VISIBLE);
			
			initType0_1Data();
			dymicInitControlsView();
			break;
	
		case 1 : // 没有优惠金额，没有优惠券，支付宝支付
			mNormalTitleLayout.setVisibility(VISIBLE);
			mPaypleCommitLayout.setVisibility(VISIBLE);
			
			initType0_1Data();
			break;
			
		case 2 : // 有优惠金额，有优惠券，余额支付
			mNormalTitleLayout.setVisibility(VISIBLE);
			mNormalInputCommitLayout.setVisibility(VISIBLE);
			mDynamicLayout.setVisibility(VISIBLE); 
			
			initType2_3Data();
			dymicInitControlsView();
			dymicLayout();
			break;

		case 3 :
			mNormalTitleLayout.setVisibility(VISIBLE);
			mDynamicLayout.setVisibility(VISIBLE);
			mNormalInputCommitLayout.setVisibility(VISIBLE);
			
			initType2_3Data();
			dymicInitControlsView(); 
			break;
			
		case 4 :
			mPaypalTitleLayout.setVisibility(VISIBLE);
			mNormalTitleLayout.setVisibility(VISIBLE);
			mNormalInputCommitLayout.setVisibility(VISIBLE);
			mDynamicParentLayout.setVisibility(GONE);
			mPaypleCommitLayout.setVisibility(GONE);
			
			initType4Data();
			break;
			
		case 5 : // 重新获取取货信息
			dymicInitControlsView();
			break;
		
		case 6 : // 有优惠券，原生界面
			mNormalTitleLayout.setVisibility(VISIBLE);
			mDynamicLayout.setVisibility(VISIBLE);
			mNormalInputCommitLayout.setVisibility(VISIBLE);
			mPaypleCommitLayout.setVisibility(GONE);
			break;
			
		case 7 : // 有优惠券，切回原生界面 + 支付宝支付
			mNormalTitleLayout.setVisibility(VISIBLE);
			mDynamicLayout.setVisibility(VISIBLE);
			mPaypleCommitLayout.setVisibility(VISIBLE);
			mNormalInputCommitLayout.setVisibility(GONE);
			break;
			
		}
	}

	/**
	 * A balance purchase needs a non-empty password; the AliPay path skips this and calls
	 * dealSumbit directly with mPayPwd.
	 */
	private void dealBuy() {
		String input = mNormalInput.getText().toString();
		if (TextUtils.isEmpty(input)) {
			SuperToast.show("请输入支付密码");
		} else {
			dealSumbit(input,null);
		}
		
	}
	
	/**
	 * Form values are copied first, so the fixed keys put afterwards overwrite any form key with
	 * the same name. Callers check that the value map is non-null. aliOrderId is sent as an empty
	 * string on the balance path.
	 */
	private void dealSumbit(String password, String aliOrderId) {
		// The button is enabled again when a server result or a request error arrives.
		mNormalCommit.setEnabled(false);
		
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> value = mViewManger.getValueOfViews();
		for (String key : value.keySet()) {
			map.put(key, value.get(key));
		}
		map.put("token", UriHelper.getToken());
		map.put("payPwd", password);
		map.put("itemId", mItemTo.id + "");
		map.put("quantity", mBuyCommodityTo.mQuantity);
		map.put("aliOrderId", android.text.TextUtils.isEmpty(aliOrderId)?"":aliOrderId);
		
		// A coupon is sent only with a non-empty id other than "-1", and a typed code only when it
		// is validated, ticked and non-empty.
		if (TextUtils.isNotEmpty(mCouponId) && !"-1".equals(mCouponId)) {
			map.put("couponId", mCouponId);
			map.put("couponQuantity", mCouponQuantity);
		}
		
		String saleValue = mOnSaleEdit.getText().toString();
		if (mOnSalePriceFlag && mIsOnSaleFlag && TextUtils.isNotEmpty(saleValue)) {
			map.put("couponCode", saleValue);
		}
		
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getOrderBuyUri(),
				JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(mContext), mContext) {
			@Override
			public void onSuccess(JSONObject t) {
				
			}
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				mNormalCommit.setEnabled(true);
				if (resultCode == 200) {
					// On success it opens IAmBuyerActivity with tab index 1 and finishes the
					// hosting Activity.
					Intent intent = new Intent();
					intent.setClass(mContext, IAmBuyerActivity.class);
					intent.putExtra("to_i_am_buyer_index", 1);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
					SuperToast.show("购买成功");
				} else {
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "验证失败" : resultMsg);
				}
			}
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				mNormalCommit.setEnabled(true);
			}
		});
		
	}
	
	/**
	 * Returns price minus balance minus discount, rounded up to whole cents. For example, 100 - 40
	 * - 30 gives 30.00, and a raw 10.004 becomes ceil(1000.4) / 100 = 10.01.
	 */
	private float payMoney() {
		if (TextUtils.isEmpty(mBuyCommodityTo.mAvailBalance)) {
			mBuyCommodityTo.mAvailBalance = "0.00";
		}
		
		String couponValue = getCouponParams();
		if (TextUtils.isNotEmpty(mOnSaleEdit.getText().toString()) && mIsOnSaleFlag) {
			couponValue = mOnSalePrice ;
		}
		if (TextUtils.isEmpty(couponValue)) {
			couponValue = "0.00";
		}
	
		float needBalance = Float.valueOf(mBuyCommodityTo.mItemQuantityValue) - 
				Float.valueOf(mBuyCommodityTo.mAvailBalance) - Float.valueOf(couponValue);
		return (float) (Math.ceil(needBalance * 100) / 100);
	}
	
	/**
	 * Asks the server for an AliPay order id. The amount string built from a float is never empty,
	 * so payment starts only when orderId is non-empty; a non-200 result shows a failure toast.
	 */
	private void toAliPay() {
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getToAliPayUri(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(mContext), mContext) {
			@Override
			public void onSuccess(JSONObject t) {
				
			}
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode != 200) {
					SuperToast.show("信息获取失败");
				} else {
					final String orderId = t.optString("orderId","");
					final String monery = "" + payMoney();
					if (TextUtils.isNotEmpty(monery) && TextUtils.isNotEmpty(orderId)) {
						// Records an analytics event before handing the order id and amount to
						// AliPayUtil.
						MobclickAgent.onEvent(mContext, "aili_pay_when_buying_goods_balance");
                        AliPayUtil.getAliPayInstance().pay(mContext, orderId, monery, true, new Runnable() {

                            @Override
                            public void run() {
                            	checkAvailBalance(orderId);
                            }
                           
                        },"1");
					}
				}
			}
		});
	}
	
	/**
	 * Sets mType to 4 so later dymicLayout calls stop switching modes, then reads the current
	 * balance. If the returned string ends with the stored balance text (for example "150.00"
	 * against "50.00"), the order is submitted at once. Otherwise it is submitted after 2000 ms.
	 * Either way the AliPay order id is passed along.
	 */
	private void checkAvailBalance(final String aliOrderId) {
		mType = 4 ;
		
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getMoneyInfoUri(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model,new AbstractDataCallback<JSONObject>(null, mContext) {
			@Override
			public void onSuccess(JSONObject t) {
				
			}
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
				if (resultCode == 200) {
					String currTempAvailBalance = t.optString("availBalance");
					if (currTempAvailBalance.endsWith(mBuyCommodityTo.mAvailBalance)) {
						dealSumbit(mPayPwd, aliOrderId);
					} else {
						JaltenorApp.get().postDelayed(new Runnable() {
							@Override
							public void run() {
								dealSumbit(mPayPwd, aliOrderId);
							}
						} , 2000);
					}
				} else {
					// A non-200 balance reply submits nothing.
					SuperToast.show("网络错误，请重试");
				}
			}
		});

	}
	
	/**
	 * Refreshes the coupon fields from the list when it exists and returns unit price times
	 * quantity as a double string. For example, "5" and "3" give "15.0", and empty fields give
	 * "0.0".
	 */
	private String getCouponParams() {
		if (mCouponListView != null) {
			mCouponId = mCouponListView.getCouponId();
			mCouponPrice = mCouponListView.getPrice();
			mCouponQuantity = mCouponListView.getCouponQuantity();
		}
		Double p = 0.0 ;
		Double n = 0.0 ;
		if (TextUtils.isNotEmpty(mCouponPrice)) {
			p = Double.valueOf(mCouponPrice);
		}
		if (TextUtils.isNotEmpty(mCouponQuantity)) {
			n = Double.valueOf(mCouponQuantity);
		}
		double ouponValue = p * n ;
		return ouponValue + "";
	}
	
	/**
	 * The item total is the integer price times the quantity, defaulting to 1; for example, price
	 * "20" and quantity "3" send "60". Both strings must be whole numbers for parseInt.
	 */
	private void getOnSaleParams() {
		
		int num = 1 ;
		if (TextUtils.isNotEmpty(mBuyCommodityTo.mQuantity)) {
			num = Integer.parseInt(mBuyCommodityTo.mQuantity) ;
		}
		String itemTotal = "" + Integer.parseInt(mItemTo.price) * num;
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), 
				UriHelper.getvalidateCouponCode(mOnSaleEdit.getText().toString(), mItemTo.id+"", itemTotal),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model,new AbstractDataCallback<JSONObject>(null, mContext) {
			@Override
			public void onSuccess(JSONObject t) {
				
			}
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
				if (resultCode == 200) {
					mOnSalePriceFlag = true ;
					// A 200 reply must carry a numeric price, since Double.valueOf rejects the
					// empty string optString returns for a missing key; "5" is stored as "5.0".
					mOnSalePrice = "" + Double.valueOf(t.optString("price"));
				} else {
					mOnSalePriceFlag = false ;
					mOnSalePrice = "0.0" ;
				}
				// Success and failure both redraw the totals and show the server's message.
				showDymicCoupon(mOnSalePrice);
				dymicLayout();
				SuperToast.show(resultMsg);
			}
		});
	
	}

}
