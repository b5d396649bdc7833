/*
 * Shows a bottom payment panel for covering the gap between a goods price and the user's available
 * balance, then runs the payment in a fixed order. A tap on the pay button requires the checkbox
 * to be ticked and a non-empty password. The password is checked on the server, then an order id
 * is fetched, then Alipay is started for the difference. Only a successful payment finishes with
 * RESULT_OK and hands the entered password back to the caller; every close path finishes without
 * one.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AliPayUtil;
import com.jaltenor.trade.mall.util.CalculatorUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardSellRechargeActivity extends BasicActivity {

	/**
	 * Both amounts come from the launching intent and fall back to 0.0 when the extra is missing;
	 * they feed both the displayed text and the amount later sent to Alipay.
	 */
	private double mAvailBalance;
	private double mGoodsPrice;
	
	private EditText mPwdEt;
	private CheckBox mCb;
	/**
	 * Filled from the password field when pay is tapped, sent for the server check, and returned
	 * to the caller in the RESULT_OK intent.
	 */
	private String mPayPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_sell_recharge);
		initView(getIntent());
		overridePendingTransition(R.anim.activity_open, 0);
	}

	private void initView(Intent intent) {
		mAvailBalance = intent.getDoubleExtra("availBalance", 0.0);
		mGoodsPrice = intent.getDoubleExtra("goodsPrice", 0.0);

		TextView money = (TextView) findViewById(R.id.card_sell_recharge_money);
		TextView balance = (TextView) findViewById(R.id.card_sell_recharge_balance);
		TextView needPay = (TextView) findViewById(R.id.card_sell_recharge_need_pay);
		mPwdEt = (EditText) findViewById(R.id.card_sell_recharge_pwd);
		mCb = (CheckBox) findViewById(R.id.card_sell_recharge_cb);
		Button payBtn = (Button) findViewById(R.id.card_sell_recharge_pay_btn);
		ImageView closeImg = (ImageView) findViewById(R.id.card_sell_recharge_close);
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.card_sell_scrollview);
		LinearLayout layout = (LinearLayout) findViewById(R.id.card_sell_recharge_root);
		
		// The panel is pinned to the bottom at 7/10 of the screen height, multiplied before the
		// integer division, so a 1920-pixel screen gives 1344 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.getScreenHeight(this)*7/10);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, (int) getResources().getDimension(R.dimen.space_size_60), 0, 0);
		layout.setLayoutParams(params);

		//设置金额文字样式
		money.setText(getString(R.string.card_sell_recharge_money, mGoodsPrice));
		com.jaltenor.trade.mall.util.TextUtils.setText(balance,
				getString(R.string.recharge_commodity_view_balance, mAvailBalance),
				String.valueOf(mAvailBalance),
				R.color.color_red_fb);
		// The still-to-pay figure uses the same CalculatorUtil.subtraction(mGoodsPrice,
		// mAvailBalance) call that later sets the Alipay amount, so the shown and charged values
		// match.
		com.jaltenor.trade.mall.util.TextUtils.setText(needPay,
				getString(R.string.recharge_commodity_view_need_pay, CalculatorUtil.subtraction(mGoodsPrice, mAvailBalance)),
				String.valueOf(CalculatorUtil.subtraction(mGoodsPrice, mAvailBalance)),
				R.color.color_red_fb);

		payBtn.setOnClickListener(mOnClickListener);
		closeImg.setOnClickListener(mOnClickListener);
		// Tapping the area outside the panel cancels and closes it.
		rootLayout.setOnClickListener(mOnClickListener);
		// The panel has no case in the switch, so taps on it do nothing, and because it handles
		// the click itself they do not reach the root's dismiss handler.
		layout.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.card_sell_scrollview:
					setResult(Activity.RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
					break;
				case R.id.card_sell_recharge_close:
					setResult(Activity.RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
					break;
				case R.id.card_sell_recharge_pay_btn:
					// The checkbox is checked before the password is read, so an unticked box
					// stops the flow with a toast even when a password is typed.
					if (!mCb.isChecked()) {
						SuperToast.show(getString(R.string.toast_please_check_ali_pay));
					} else {
						mPayPwd = mPwdEt.getText().toString();
						if (TextUtils.isEmpty(mPayPwd)) {
							SuperToast.show(getString(R.string.recharge_password_text));
						} else {
							//验证支付密码
							checkBuyPay();
						}
					}
					break;
			}
		}
	};

	/**
	 * Sends the current login token with the typed password; Alipay is started only from this
	 * request's success branch.
	 */
	private void checkBuyPay() {
		Map<String, String> p = new HashMap<>();
		p.put("token", JaltenorApp.token);
		p.put("payPwd", mPayPwd);
		// Outcomes arrive through onSucess4JSONObject, so onSuccess is left empty.
		DetailModelUtil.getData(UriHelper.getCheckPayPwdUri(), p, new AbstractDataCallback<JSONObject>(null, this) {

			@Override
			public void onSuccess(JSONObject data) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject data, int resultCode, String msg) {
				// Only code 200 moves on to payment; any other code shows the server's message and
				// leaves the panel open for another try.
				if (resultCode == 200) {
					//支付宝支付
					toAliPay();
				} else {
					SuperToast.show(msg);
				}
			}
		});
	}

	private void toAliPay() {

		// The order request is built with no parameters, unlike the password check.
		DetailModel<JSONObject> toAliPayCallOutModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getToAliPayUri(), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(toAliPayCallOutModel, new AbstractDataCallback<JSONObject>(null, this) {

			@Override
			public void onSuccess(JSONObject data) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject data, int resultCode, String msg) {
				if (resultCode != 200) {
					SuperToast.show(getString(R.string.toast_request_info_error));

				} else {
					// 跳转到支付宝支付
					data.optString("notice", "");
					// A missing orderId yields an empty string, which is still passed on to the
					// pay call.
					String orderId = data.optString("orderId", "");

					AliPayUtil.getAliPayInstance().pay(CardSellRechargeActivity.this, orderId,
							String.valueOf(CalculatorUtil.subtraction(mGoodsPrice, mAvailBalance)),
							true,
							new Runnable() {
								// 支付成功后返回页面
								@Override
								public void run() {
									// Runs only when the pay call reports success and returns the
									// checked password so the caller can reuse it.
									Intent intent = new Intent();
									intent.putExtra("payPwd", mPayPwd);
									setResult(Activity.RESULT_OK, intent);
									finish();
									overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
								}
							}, "5");

				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives Android's default RESULT_CANCELED.
		finish();
		overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
	}
}
