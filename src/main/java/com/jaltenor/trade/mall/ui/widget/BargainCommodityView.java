/*
 * Runs the two-stage bargain screen for one item. First the user types an offer, which is checked
 * against the range from BargainTO. Then the current balance is fetched: if it is below the offer,
 * the pay stage shows the balance, the shortfall and an Alipay checkbox, otherwise only the
 * password path. initPayLayout then loads the pickup form and swaps the bargain layout for the pay
 * layout. The pay button leads to dealBargain, either directly or after a pay-password check and
 * an Alipay payment of the shortfall; dealBargain posts the order, guarded by a stored bargaining
 * timestamp, and on success opens IAmBuyerActivity.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.BargainTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.ModelViewTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AliPayUtil;
import com.jaltenor.trade.mall.util.CalculatorUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ProcessUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BargainCommodityView extends LinearLayout {
    private static final String TAG = BargainCommodityView.class.getSimpleName();
    /**
     * Must be an Activity: the constructor, hidInputMethod and dealBargain all cast it to
     * Activity.
     */
    private Context mContext;
    private TextView mTitle;
    private View mView;
    private LinearLayout mBargainLayout;

    private TextView mTvBargainTitle;
    private EditText mEtBargain;
    private Button mBtBargainSubmit;

    private LinearLayout mPayLayout;
    private TextView mPayLayoutMoney;
    private TextView mPayLayoutBalance;
    private TextView mPayLayoutNeedPay;
    private ControlsViewManger mPayLayoutViewManger;
    private EditText mPayLayoutPwd;
    private LinearLayout mPayLayoutCBLayout;
    private CheckBox mPayLayoutCB;
    private Button mPayLayoutBtn;
    private ItemTO mItemTO;
    /**
     * Starts as the constructor argument and is replaced by the server value in checkAvailBalance;
     * initPayLayout and toAliPay parse it as a double.
     */
    private String mAvailBalance;

    private TextView mTvBargainbuyNotice;
    /**
     * Raw offer text captured in bargainSubmit; it is sent unchanged as payPrice in dealBargain
     * and shown in the pay layout.
     */
    private String mPayPrice;
    /**
     * Read by the pay button listener at click time, so it follows the latest initBuyView call
     * rather than the first.
     */
    private boolean mIsNeedPay;
    /**
     * Set only when BargainTO reports 200; if they stay null, Integer.parseInt throws in
     * bargainSubmit and the user sees the invalid-amount toast.
     */
    protected String minPrice;
    protected String maxPrice;

    public BargainCommodityView(Context context, ItemTO itemTO, String availBalance, TextView title, BargainTO bargainTO) {
        super(context);
        mContext = context;
        mItemTO = itemTO;
        mAvailBalance = availBalance;
        mTitle = title;
        // Inflated without a parent, so layout params are set by hand: full screen width and
        // parent height.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.bargain_commodity_view, null);
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(JaltenorApp.SCREEN_WIDTH,
                LinearLayout.LayoutParams.FILL_PARENT);
        mView.setLayoutParams(paramsTop);
        addView(mView);
        // The views must be found before initBargainData, because it writes the range and notice
        // into them.
        initBargainView();
        initBargainData(bargainTO);
    }

    private void initBargainView() {
        mBargainLayout = (LinearLayout) mView.findViewById(R.id.bargain_commodity_view_normal_layout);
        mTvBargainTitle = (TextView) mView.findViewById(R.id.tvBargainTitle);
        mEtBargain = (EditText) mView.findViewById(R.id.etBargain);
        mBtBargainSubmit = (Button) mView.findViewById(R.id.btBargainSubmit);
        mTvBargainbuyNotice = (TextView) mView.findViewById(R.id.tvBargainbuyNotice);
        mBtBargainSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bargainSubmit();
            }
        });
        final RelativeLayout rlBargainArea = (RelativeLayout) mView.findViewById(R.id.rlBargainArea);
        // The area starts with the focused background and then switches between the two drawables
        // as focus changes.
        rlBargainArea.setBackgroundResource(R.drawable.edit_text_check_bg);
        rlBargainArea.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rlBargainArea.setBackgroundResource(R.drawable.edit_text_check_bg);
				} else {
					rlBargainArea.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});
    }

    private void initBargainData(BargainTO bargain) {
        // Only a 200 result stores the range and fills the title; any other code shows the server
        // message and leaves the title as laid out.
        if (bargain.resultCode == 200) {
            this.minPrice = bargain.minPrice;
            this.maxPrice = bargain.maxPrice;
            mTvBargainTitle.setText("当前商品可议价范围：" + bargain.minPrice + "-" + bargain.maxPrice + "元");
            mTvBargainbuyNotice.setText(bargain.notice);
        } else {
            SuperToast.show(bargain.resultMsg);
        }

    }

    /**
     * Verifies the pay password with the server; on 200 it re-reads the pickup form and moves on
     * to toAliPay only if the form yields values.
     */
    private void checkBuyPay(final String rechargeInputPwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", JaltenorApp.token);
        params.put("payPwd", rechargeInputPwd);
        DetailModelUtil.getData(UriHelper.getCheckPayPwdUri(), params,
                new AbstractDataCallback<JSONObject>(null, mContext) {

                    // Left empty; the outcome is handled in onSucess4JSONObject, which passes the
                    // result code and message.
                    @Override
                    public void onSuccess(JSONObject t) {

                    }

                    @Override
                    public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                        if (resultCode == 200) {
                            Map<String, String> value = mPayLayoutViewManger.getValueOfViews();
                            if (value != null) {
                                toAliPay(rechargeInputPwd);
                            }
                        } else {
                            SuperToast.show(resultMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        StringWriter sw = new StringWriter();
                        throwable.printStackTrace(new PrintWriter(sw));
                        Logger.i("testError", sw.getBuffer().toString());
                    }
                });
    }

    /**
     * Requests an Alipay order id, then pays only the shortfall, offer minus balance. For example,
     * an offer of 120 and a balance of 50.5 charge 69.5. dealBargain runs with the order id only
     * when AliPayUtil invokes the Runnable.
     */
    private void toAliPay(final String pwd) {
        DetailModel<JSONObject> detailModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getToAliPayUri(), JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(detailModel, new AbstractDataCallback<JSONObject>(null, mContext) {
            @Override
            public void onSuccess(JSONObject t) {

            }

            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                if (resultCode != 200) {
                    SuperToast.show(mContext.getString(R.string.toast_request_info_error));
                } else {
                    // A missing orderId becomes an empty string, which dealBargain later sends as
                    // an empty aliOrderId.
                    final String orderId = t.optString("orderId", "");
                    MobclickAgent.onEvent(mContext, "aili_pay_when_buying_goods_balance");
                    AliPayUtil.getAliPayInstance().pay(mContext, orderId,
                            String.valueOf(CalculatorUtil.subtraction(Double.parseDouble(mEtBargain.getText().toString()), Double.parseDouble(mAvailBalance))),
                            true, new Runnable() {
                                @Override
                                public void run() {
                                    dealBargain(pwd, orderId);
                                }
                            }, "2");
                }
            }
        });
    }

    private void initBuyView(final boolean isNeedPay) {
        // The views and the click listener are set up only on the first call. The listener reads
        // the isNeedPay value stored by the latest call.
        mIsNeedPay = isNeedPay;
        if (mPayLayout == null) {
            mPayLayout = (LinearLayout) mView.findViewById(R.id.bargain_commodity_pay_layout);
            mPayLayoutMoney = (TextView) mView.findViewById(R.id.bargain_commodity_pay_layout_money);
            mPayLayoutBalance = (TextView) mView.findViewById(R.id.bargain_commodity_pay_layout_balance);
            mPayLayoutNeedPay = (TextView) mView.findViewById(R.id.bargain_commodity_pay_layout_need_pay);
            mPayLayoutViewManger = (ControlsViewManger) mView
                    .findViewById(R.id.bargain_commodity_pay_layout_child_layout);
            mPayLayoutPwd = (EditText) mView.findViewById(R.id.bargain_commodity_pay_layout_pwd);
            mPayLayoutCBLayout = (LinearLayout) mView.findViewById(R.id.bargain_commodity_pay_layout_cb_layout);
            mPayLayoutCB = (CheckBox) mView.findViewById(R.id.bargain_commodity_pay_layout_cb);
            mPayLayoutBtn = (Button) mView.findViewById(R.id.bargain_commodity_pay_layout_btn);
            // The listener is attached once, inside the first-call branch, so repeated initBuyView
            // calls do not stack listeners.
            mPayLayoutBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String rechargeInputPwd = mPayLayoutPwd.getText().toString();
                    // Checks run in order: a non-empty password, then form values from
                    // ControlsViewManger; a null result stops here with no toast from this method.
                    if (TextUtils.isEmpty(rechargeInputPwd)) {
                        SuperToast.show(getContext().getString(R.string.recharge_password_text));
                    } else {
                        Map<String, String> value = mPayLayoutViewManger.getValueOfViews();
                        if (value != null) {
                            // The paying path needs the Alipay checkbox ticked and a server
                            // password check; the balance-only path sends the password straight to
                            // dealBargain with a null order id.
                            if (mIsNeedPay) {
                                if (!mPayLayoutCB.isChecked()) {
                                    SuperToast.show(getContext().getString(R.string.toast_please_check_ali_pay));
                                } else {
                                    checkBuyPay(rechargeInputPwd);
                                }
                            } else {
                                dealBargain(rechargeInputPwd, null);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Fills the amounts and then loads the pickup form, so mEtBargain and mAvailBalance must hold
     * parseable numbers by now.
     */
    private void initPayLayout() {
        mPayLayoutMoney.setText(JaltenorApp.get().getResources()
                .getString(R.string.recharge_commodity_view_money, mPayPrice));
        double needPay = CalculatorUtil.subtraction(Double.parseDouble(mEtBargain.getText().toString()), Double.parseDouble(mAvailBalance));
        // The shortfall is highlighted only when positive. For example, an offer of 100 and a
        // balance of 30 show 70; zero or less leaves those texts untouched, and checkAvailBalance
        // hides them in that case.
        if (needPay > 0) {
            String balanceStr = JaltenorApp.get().getResources()
                    .getString(R.string.recharge_commodity_view_balance, Double.parseDouble(mAvailBalance));
            com.jaltenor.trade.mall.util.TextUtils.setText(mPayLayoutBalance, balanceStr, mAvailBalance, R.color.color_red_fb);
            String needPayStr = JaltenorApp.get().getResources()
                    .getString(R.string.recharge_commodity_view_need_pay, needPay);
            com.jaltenor.trade.mall.util.TextUtils.setText(mPayLayoutNeedPay, needPayStr, String.valueOf(needPay), R.color.color_red_fb);

        }
        // The keyboard is closed before the layouts are swapped, so it does not stay open over the
        // pay stage.
        hidInputMethod();
        DetailModel<ModelViewTO> detailModel = new DetailModel<ModelViewTO>(JaltenorApp.get()
                .getRequestQueue(), UriHelper.getContactInfoUri(mItemTO.id + "", ""),
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(detailModel, new AbstractDataCallback<ModelViewTO>(new LoadingProgressDialog(mContext),
                mContext) {

            @Override
            public void onSuccess(ModelViewTO t) {
                // The button is re-enabled on any response, even when no form arrives.
                mPayLayoutBtn.setEnabled(true);
                if (t != null) {
                    if (t.resultCode == 200) {
                        // Only a non-empty field list moves to the pay stage: it sets the title,
                        // builds the form, hides the bargain layout and shows the pay layout.
                        if (t.modelViewListTo != null && t.modelViewListTo.size() > 0) {
                            mTitle.setText("填写取货信息");
                            mPayLayoutViewManger.getViewFromData(t.modelViewListTo);
                            mBargainLayout.setVisibility(View.GONE);
                            mPayLayout.setVisibility(View.VISIBLE);
                            // Guards against a null price before it is concatenated into the text.
                            if (TextUtils.isEmpty(mPayPrice)) {
                                mPayPrice = "";
                            }
                            // This plain text replaces the formatted resource string set at the
                            // start of initPayLayout.
                            mPayLayoutMoney.setText("您的议价金额为:" + mPayPrice);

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
                mPayLayoutBtn.setEnabled(true);
            }
        });

    }
    
    /**
     * Accepts whole numbers inside an inclusive range. With min 80 and max 100, both 80 and 100
     * pass, 101 is out of range, and "99.5" fails parseInt and shows the invalid-amount toast.
     */
    private void bargainSubmit() {
    	mPayPrice = mEtBargain.getText().toString();
    	if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(mPayPrice)) {
    		SuperToast.show("议价不能为空");
    		return;
    	}
    	try {
			int price = Integer.parseInt(mPayPrice);
			if (price >= Integer.parseInt(minPrice) && price <= Integer.parseInt(maxPrice)) {
				// A valid offer does not submit yet; it only triggers the balance fetch that picks
				// the pay path.
				checkAvailBalance();
			} else {
				SuperToast.show("议价超出范围");
			}
		} catch (Exception e) {
			SuperToast.show("输入的金额不合法");
		}
    }

    /**
     * Submits the bargain order at most once at a time. A timestamp is saved through ProcessUtil
     * before the request and reset to 0 on any response or error. While a bargain is marked as
     * running, the call returns silently.
     */
    private void dealBargain(String password, String aliOrderId) {
        if (!ProcessUtil.isBargaining(mContext)) {
            ProcessUtil.saveBargainStatus(mContext, System.currentTimeMillis());
            // The button stays disabled until the response or error callback re-enables it.
            mPayLayoutBtn.setEnabled(false);
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", JaltenorApp.token);
            params.put("itemId", String.valueOf(mItemTO.id));
            params.put("payPwd", password);
            // A null or empty order id is sent as an empty string, which marks the balance-only
            // path.
            params.put("aliOrderId", TextUtils.isEmpty(aliOrderId) ? "" : aliOrderId);
            params.put("payPrice", mPayPrice);
            DetailModelUtil.getData(UriHelper.getOrderBargainUri(), params,
                    new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(mContext), mContext) {

                        @Override
                        public void onSuccess(JSONObject t) {

                        }

                        @Override
                        public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                            ProcessUtil.saveBargainStatus(mContext, 0L);
                            mPayLayoutBtn.setEnabled(true);
                            Logger.i(TAG, "onSucess4JSONObject=>resultCode=" + resultCode + " resultMsg=" + resultMsg + "=");
                            if (resultCode == 200) {
                                SuperToast.show("议价成功");
                                // On success it opens the buyer screen at index 0, passes the
                                // bargain flag, and finishes the host Activity.
                                Intent intent = new Intent(mContext, IAmBuyerActivity.class);
                                intent.putExtra("to_i_am_buyer_index", 0);
                                intent.putExtra("form-bargain-flag", true);
                                mContext.startActivity(intent);
                                ((Activity) mContext).finish();
                            } else {
                                SuperToast.show(resultMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            Logger.i(TAG, "onError=>resu=");
                            ProcessUtil.saveBargainStatus(mContext, 0L);
                            mPayLayoutBtn.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Fetches the current balance and compares it with the offer. Payment is needed only when the
     * balance is strictly lower: a balance of 100 against an offer of 100 takes the no-payment
     * path.
     */
    private void checkAvailBalance() {
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getMoneyInfoUri(),
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
            @Override
            public void onSuccess(JSONObject t) {
                Logger.i(TAG, "onSuccess===" + t.toString());
            }

            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                Logger.i(TAG, "onSucess4JSONObject===" + t.toString());
                if (resultCode == 200) {
                    mAvailBalance = t.optString("availBalance");
                    double availBalance = Double.parseDouble(mAvailBalance);
                    double payPrice = Double.parseDouble(mPayPrice);
                    if (availBalance < payPrice) {
                        // initBuyView must run before these visibility calls, because the
                        // pay-layout fields are assigned only on its first call.
                        initBuyView(true);
                        mPayLayoutBalance.setVisibility(View.VISIBLE);
                        mPayLayoutNeedPay.setVisibility(View.VISIBLE);
                        mPayLayoutCBLayout.setVisibility(View.VISIBLE);
                    } else {
                        initBuyView(false);
                        mPayLayoutBalance.setVisibility(View.GONE);
                        mPayLayoutNeedPay.setVisibility(View.GONE);
                        mPayLayoutCBLayout.setVisibility(View.GONE);
                    }
                    // Runs after the visibility choice and after mAvailBalance is refreshed, so
                    // the shortfall uses the new balance.
                    initPayLayout();
                } else {
                    SuperToast.show("网络错误，请重试");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged; the user stays on the bargain stage and can submit
                // again.
                super.onError(throwable);
                Logger.i(TAG, "onError===");
                Logger.printStackTrace("checkAvailBalance=", throwable);
            }
        });
    }
    
    /**
     * The null checks are needed because mPayLayoutPwd is assigned only once initBuyView has run.
     */
    public void hidInputMethod() {
        InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEtBargain != null) {
            imm.hideSoftInputFromWindow(mEtBargain.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (mPayLayoutPwd != null) {
            imm.hideSoftInputFromWindow(mPayLayoutPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
