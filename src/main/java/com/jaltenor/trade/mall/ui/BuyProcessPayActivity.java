/*
 * Runs the checkout payment screen for one item. It reads the item, quantity, balance and value
 * from the launching Intent and works out what is left to pay after a coupon or promo code, an
 * optional VIP amount and the account balance. Any remainder goes on a selected payment channel,
 * plus that channel's fee. refreshPayMoney does this calculation, writes the results into
 * TextViews, and runs again whenever a checkbox, channel, coupon or order response changes. On
 * submit, commitOrder parses those TextViews back, checks that the parts cover the item value, and
 * can verify the pay password first. dispatchPay then either starts a WeChat or Alipay channel
 * payment or calls payByType, which picks a server submit path by buyProcessType.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.request.IAsyncRequest;
import com.jaltenor.trade.mall.data.to.CouponListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.MapTO;
import com.jaltenor.trade.mall.data.to.OrderInfoTO;
import com.jaltenor.trade.mall.data.to.PayChannelInfoTO;
import com.jaltenor.trade.mall.data.to.PayChannelTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.CompatibleListView;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.ui.widget.UploadPromptPopupWindow;
import com.jaltenor.trade.mall.util.AliPayHelper;
import com.jaltenor.trade.mall.util.AppUtil;
import com.jaltenor.trade.mall.util.CalculatorUtil;
import com.jaltenor.trade.mall.util.IAliPayActionListener;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PayRequestHelper;
import com.jaltenor.trade.mall.util.ProgressDialogUtil;
import com.jaltenor.trade.mall.util.RequestSender;
import com.jaltenor.trade.mall.util.SuperToast;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BuyProcessPayActivity extends JaltenorBaseActivity {
    protected static final String TAG = BuyProcessPayActivity.class.getSimpleName();

    /**
     * Adapter over payChannels.channels. Each row shows the channel icon, name, description and a
     * selected or unselected marker.
     */
    class PayChannelAdapter extends BaseAdapter  {

        @Override
        public int getCount() {
            // The list stays empty until payChannels and its channel list are both present.
            if (payChannels == null) {
                return 0;
            }

            if (payChannels.channels == null) {
                return 0;
            }

            // drop the WeChat channels when the WeChat app is not installed
            if (!WXAPIFactory.createWXAPI(BuyProcessPayActivity.this, "YOUR_WECHAT_APP_ID", false).isWXAppInstalled()) {
                // Iterator.remove deletes WeChat channels during iteration without a
                // ConcurrentModificationException. The deletion is in place, so getView, the click
                // listener, commitOrder and refreshPayMoney all index into the filtered list.
                Iterator<PayChannelInfoTO> it = payChannels.channels.iterator();
                while (it.hasNext()) {
                    PayChannelInfoTO channel = it.next();
                    if (channel.isWechat) {
                        it.remove();
                    }
                }
            }

            return payChannels.channels.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are not looked up through getItem or getItemId. The click listener reads
            // payChannels.channels by position instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A new row is inflated on every call and convertView is not reused.
            RelativeLayout root = (RelativeLayout) LayoutInflater.from(BuyProcessPayActivity.this).inflate(R.layout.buy_process_ali_item, null);
            ImageView display = (ImageView) root.findViewById(R.id.bp_ali_item_icon);
            ImageView status = (ImageView) root.findViewById(R.id.bp_ali_item_status);
            TextView tv1 = (TextView) root.findViewById(R.id.bp_ali_item_tv1);
            TextView tv2 = (TextView) root.findViewById(R.id.bp_ali_item_tv2);

            PayChannelInfoTO payChannelInfo = payChannels.channels.get(position);
            ImageLoader.displayImage(display, payChannelInfo.iconUrl);
            tv1.setText(payChannelInfo.name);
            tv2.setText(payChannelInfo.description);

            // The marker follows the selected flag, which the click listener and refreshPayMoney
            // change before calling notifyDataSetChanged.
            ImageLoader.displayResource(status,
                    payChannelInfo.selected
                        ? R.drawable.home_sell_login_sept1_choice
                        : R.drawable.home_sell_login_sept1_un_choice
                );

            return root;
        }

    }

    /**
     * Read from the "to_buy_process" extra. It decides which coupon views are hidden, the
     * orderType sent by createOrder and the submit method chosen by payByType.
     */
    int buyProcessType;
    String quantity;
    ItemTO item;
    private String phoneNum;
    private String availBalance;
    /**
     * Decimal string of the amount owed. Several methods pass it to Double.parseDouble, so a null
     * value throws NullPointerException and non-numeric text throws NumberFormatException.
     */
    String itemValue;
    /**
     * A coupon chosen in the coupon screen. refreshPayMoney subtracts its amount and commitOrder
     * counts it as covered money.
     */
    CouponListItemTO selectedCoupon;
    /**
     * Promo-code value returned by the coupon screen as an int. Zero or less means no promo code
     * applies.
     */
    int couponPrice;
    String couponCode;
    OrderInfoTO orderInfo;
    PayChannelAdapter channelAdapter;
    /**
     * Channels shown by the adapter. Every loop over it first checks that it and its list are not
     * null.
     */
    PayChannelTO payChannels = null;

    private TextView titleText;
    private TextView numberText;
    private TextView priceText;
    private TextView currBalanceText;
    private TextView balancePayMoney;
    private TextView paymentChannelPrice;
    private TextView paymentChannelFee;

    private CheckBox balanceCheckBox;

    private RelativeLayout couponLayoutTop;
    private RelativeLayout couponLayoutDetail;

    private RelativeLayout paymentChannelLayout;
    CustomEditText pwdInput;

    private TextView payButton;
    private View couponLine;
    View paymentChannelLine;

    /**
     * Remaining amount in cents, set by refreshPayMoney only when a channel is selected and passed
     * to AliPayHelper.
     */
    private long actualAmount;

    /**
     * Set by createOrder from buyProcessType. It stays -1 for any type that has no case.
     */
    private int orderType = 0;

    /**
     * Called from the Alipay listener with the order id that payByCouponHttp, submitAliWechatOrder
     * and payByWechatOrder later send as aliOrderId.
     */
    public void setAliOrderId(String aliOrderId) {
        this.aliOrderId = aliOrderId;
        Logger.i(TAG,"setAliOrderId==>" + aliOrderId);
    }

    private String aliOrderId = "";
    /**
     * payByWechat resets it to empty, and queryWechatPayResult stops early while it is empty.
     */
    String wechatOrderId = "";
    String wechatOrderDesc = "";

    CheckBox vipCheckBox;
    RelativeLayout vipPayLayout;
    TextView vipPayMoney;
    /**
     * Mirrors the VIP checkbox. refreshPayMoney and payByCouponHttp read the checkbox itself.
     */
    boolean isVipPay = false;
    UploadPromptPopupWindow vipPromptPopup;
    /**
     * Sent as a request parameter by payByCouponHttp only while the VIP checkbox is checked.
     */
    String fufeiAdminAmount;
    /**
     * Parsed and added to the amount due while the VIP checkbox is checked.
     */
    String vipDiscount;

    /**
     * Trimmed password text, stored when the pay button is tapped. Every submit method reads it
     * from here.
     */
    String payPwd;
    /**
     * When true, commitOrder sends the password to submitPwdPay for verification before
     * dispatchPay. The one exception is type 1047 with a non-positive value.
     */
    boolean skipChannelCheck = false;

    /**
     * Read from the Intent with a default of -1 and passed unchanged to PayRequestHelper.
     */
    int ownStatisticsType;

    @Override
    protected void showNotice(String notice, int msgCnt) {

    }

    /**
     * Finds and wires every view. It must run before initData, which writes into these views and
     * calls refreshPayMoney, and refreshPayMoney reads both checkboxes and the adapter.
     */
    private void initViews() {
        vipPayLayout = (RelativeLayout) findViewById(R.id.bp_pay_vip_layout);
        // The VIP row starts hidden.
        vipPayLayout.setVisibility(View.GONE);
        vipPayMoney = (TextView) findViewById(R.id.bp_pay_vip_pay_money);
        vipCheckBox = (CheckBox) findViewById(R.id.bp_pay_vip_pay_money_cb);
        // Toggling VIP recalculates the amounts, because refreshPayMoney adds vipDiscount only
        // while this box is checked.
        vipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isVipPay = isChecked;
                refreshPayMoney();
            }
        });
        vipPromptPopup = new UploadPromptPopupWindow(this, getResources().getString(R.string.buy_process_pay_vip_balance_poptitle), getResources().getString(R.string.buy_process_pay_vip_balance_pop));
        TextView vipProtocolText = (TextView) findViewById(R.id.bp_pay_curr_vip_balance);
        // The text is rendered as HTML so the font tag colours the protocol part blue. Tapping
        // anywhere on the text opens the protocol screen.
        vipProtocolText.setText(Html.fromHtml("\u79d2\u901f\u63a5\u5165\u4ea4\u6613\u5458\uff0c\u514d\u6392\u961f\uff0c\u65e0\u9700\u7b49\u5f85\uff0c\u4f7f\u7528VIP\u4e13\u5c5e\u901a\u9053\u89c6\u4e3a\u7406\u89e3\u5e76\u540c\u610f<font color=\"blue\">\u901a\u9053\u534f\u8bae</font>"));
        vipProtocolText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BuyProcessPayActivity.this, MerchantVipProtocolActivity.class));
            }
        });

        ImageView back = (ImageView) findViewById(R.id.bp_pay_back);

        titleText = (TextView) findViewById(R.id.bp_pay_title);
        numberText = (TextView) findViewById(R.id.bp_pay_number);
        priceText = (TextView) findViewById(R.id.bp_pay_price);
        currBalanceText = (TextView) findViewById(R.id.bp_pay_curr_balance);

        balanceCheckBox = (CheckBox) findViewById(R.id.bp_pay_balance_pay_money_cb);

        balancePayMoney = (TextView) findViewById(R.id.bp_pay_balance_pay_money);
        couponLayoutTop = (RelativeLayout) findViewById(R.id.bp_pay_coupon_layout_top);
        couponLayoutDetail = (RelativeLayout) findViewById(R.id.bp_pay_coupon_layout_detail);

        paymentChannelLayout = (RelativeLayout) findViewById(R.id.bp_payment_channel_layout);
        paymentChannelFee = (TextView) findViewById(R.id.bp_payment_channel_fee);
        paymentChannelPrice = (TextView) findViewById(R.id.bp_payment_channel_price);

        CompatibleListView channelListView = (CompatibleListView) findViewById(R.id.bp_payment_channel_lv);

        pwdInput = (CustomEditText) findViewById(R.id.bp_process_pay_input_pwd);
        payButton = (TextView) findViewById(R.id.buy_process_pay_btn);

        couponLine = findViewById(R.id.bp_pay_coupon_line);
        paymentChannelLine = findViewById(R.id.bp_payment_channel_line);

        // Both divider lines stay hidden until refreshCouponLayout shows a coupon.
        couponLine.setVisibility(View.GONE);
        paymentChannelLine.setVisibility(View.GONE);

        // Placeholder zero amounts shown until refreshPayMoney fills in real values.
        balancePayMoney.setText(getString(R.string.buy_process_pay_price, "0"));
        paymentChannelPrice.setText(getString(R.string.buy_process_pay_price, "0"));
        paymentChannelFee.setText(getString(R.string.buy_process_pay_fee, "0"));

        channelAdapter = new PayChannelAdapter();
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(channelItemClickListener);

        couponLayoutDetail.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        balanceCheckBox.setOnCheckedChangeListener(balanceCheckedListener);
        // Tapping the coupon area first requests the coupon list. loadCouponList opens the picker
        // only after that request succeeds.
        couponLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCouponList();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read before the button goes into its loading state, and that
                // state makes it unclickable so repeated taps cannot start a second submit.
                payPwd = pwdInput.getText().toString().trim();
                setSubmitLoading(true);
                commitOrder();
            }
        });
    }

    /**
     * Passed to PayRequestHelper and to queryWechatPayResult as the step that re-enables the pay
     * button.
     */
    private Runnable payResultRunnable = new Runnable() {

        @Override
        public void run() {
            setSubmitLoading(false);
        }

    };

    /**
     * Posts the token and password to the verify endpoint. Only a successful response continues to
     * dispatchPay with the same channel and amount; a failure re-enables the button.
     */
    private void submitPwdPay(final PayChannelInfoTO payChannel, final double tempMoney) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("token", ApiConstants.getToken());
        params.put("payPwd", payPwd);
        RequestSender.post(ApiConstants.getVerifyPayPwdUrl(), params, new IAsyncRequest() {

            @Override
            public void onSuccess(String response) {
                dispatchPay(payChannel, tempMoney);
            }

            @Override
            public void onFailure(String err) {
                setSubmitLoading(false);
            }
        });
    }

    /**
     * Checks the result of the last WeChat order. Without an order id there is nothing to check,
     * so the button is re-enabled straight away.
     */
    private void queryWechatPayResult(final Runnable runnable) {
        if (TextUtils.isEmpty(wechatOrderId)) {
            setSubmitLoading(false);
            return;
        }

        String requestUrl = ApiConstants.getWechatPayResultUrl();

        Map<String,String> params = new HashMap<String, String>();
        params.put("wechatOrderId", wechatOrderId);
        params.put("token", JaltenorApp.get().token);
        Logger.i(TAG, "requestWXPayResult=mPaymentChannelWXOrderId=" + wechatOrderId);

        ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), requestUrl, JaltenorApp.get().getApiContext(), params);
        RequestSender.send(request, new IAsyncRequest() {

            @Override
            public void onSuccess(String response) {
                Logger.i(TAG, "requestWXPayResult==>onSuccess:" + response);
                // On success the given runnable runs if it is not null. With payResultRunnable
                // this re-enables the pay button.
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFailure(String err) {
                Logger.i(TAG, "requestWXPayResult==>onFailure:" + err);
                setSubmitLoading(false);
            }

        });
    }


    /**
     * Switches the pay button between a disabled loading label and the normal clickable label.
     */
    private void setSubmitLoading(boolean loading) {
        if (loading) {
            payButton.setClickable(false);
            payButton.setText(getResources().getString(R.string.btn_commit_order_loading));
        } else {
            payButton.setClickable(true);
            payButton.setText(getResources().getString(R.string.btn_commit_order));
        }
    }

    /**
     * Takes the channel amount from the text refreshPayMoney displayed, so refreshPayMoney must
     * have run since the last change to the amounts.
     */
    final void commitOrder() {
        String paymentChannelMoneyString = paymentChannelPrice.getText().toString().trim();

        double paymentChannelP = CalculatorUtil.parseMoney(paymentChannelMoneyString);

        PayChannelInfoTO payChannel = null;
        // A channel is required only when the displayed channel amount is positive. If the channel
        // list is absent, this check is skipped and payChannel stays null.
        if (paymentChannelP > 0) {
            if (payChannels != null && payChannels.channels != null) {
                int size = payChannels.channels.size();
                // The last selected channel wins. The click listener and refreshPayMoney keep at
                // most one channel selected.
                for (int i = 0;i < size;i++) {
                    PayChannelInfoTO channel = payChannels.channels.get(i);
                    if (channel.selected) {
                        payChannel = channel;
                    }

                }
                // an amount is left to pay but no channel is selected
                if (payChannel == null) {
                    setSubmitLoading(false);
                    SuperToast.show(getString(R.string.toast_select_pay_way));
                    return;
                }
            }
        }

        // Adds up what is already covered. Example: itemValue 100, coupon 10, balance shown 50 and
        // a channel showing 40 plus fee gives at least 100 and passes. With no channel selected
        // the sum is 60, which is below 100, so the user is asked to pick a way to pay.
        double tempMoney = 0;
        if (selectedCoupon != null) {
            tempMoney = CalculatorUtil.additionWithScale(tempMoney, Double.parseDouble(selectedCoupon.amount), 2);
        }
        if (couponPrice > 0) {
            tempMoney = CalculatorUtil.additionWithScale(tempMoney, couponPrice, 2);
        }

        if (balanceCheckBox.isChecked()) {
            // The balance portion is parsed back from the text refreshPayMoney wrote, not
            // recalculated.
            String balancePayMoneyString = balancePayMoney.getText().toString().trim();
            double balanceP = CalculatorUtil.parseMoney(balancePayMoneyString);
            tempMoney = CalculatorUtil.additionWithScale(tempMoney, balanceP, 2);
        }

        if (payChannel != null) {
            tempMoney = CalculatorUtil.additionWithScale(tempMoney, paymentChannelP, 2);
        }

        // coupon, balance and channel together must cover the item value
        if (tempMoney < Double.parseDouble(itemValue)) {
            setSubmitLoading(false);
            SuperToast.show(getString(R.string.toast_select_pay_way));
            return;
        }

        // Type 1047 with a value of zero or less skips password verification and goes straight to
        // dispatchPay, as does any order while skipChannelCheck is false.
        if (buyProcessType == 1047
                && Double.parseDouble(itemValue) <= 0) {
        } else {
            if (skipChannelCheck) {
                submitPwdPay(payChannel, paymentChannelP);
                return;
            }
        }

        dispatchPay(payChannel, paymentChannelP);
    }

    /**
     * With no channel the order is submitted by type. With a channel, isWechat chooses between the
     * WeChat and Alipay flows.
     */
    final void dispatchPay(PayChannelInfoTO payChannel, double paymentChannelP) {
        if (payChannel == null) {
            payByType();
        } else {
            if (payChannel.isWechat) {
                payByWechat(payChannel, paymentChannelP);
            } else if (!payChannel.isWechat) {
                payByAlipay(payChannel, paymentChannelP);
            }
        }
    }

    /**
     * Fills orderInfo from the Intent and renders it. Then it hides coupon views, computes amounts
     * and creates the order, in that order. item must be present because its name is read straight
     * away.
     */
    private void initData() {
        Intent intent = getIntent();

        ownStatisticsType = intent.getIntExtra("KEY_TYPE_OWN_STATISTICS_CONSTANT",-1);

        // The default of 0 matches no case, so no coupon views are hidden, orderType stays -1 and
        // payByType does nothing.
        buyProcessType = intent.getIntExtra("to_buy_process", 0);
        quantity = intent.getStringExtra("KEY_QUANTITY");
        String couponId = intent.getStringExtra("KEY_COUPON_ID");
        String couponQuantity = intent.getStringExtra("KEY_COUPON_QUANTITY");

        item = intent.getParcelableExtra("KEY_ITEM_TO");
        phoneNum = intent.getStringExtra("KEY_PHONENUM");
        availBalance = intent.getStringExtra("KEY_AVAIL_BALANCE");
        itemValue = intent.getStringExtra("KEY_ITEM_VALUE");

        orderInfo = new OrderInfoTO();
        orderInfo.item = item;
        orderInfo.phoneNum = phoneNum;
        orderInfo.availBalance = availBalance;
        orderInfo.quantity = quantity;
        orderInfo.itemValue = itemValue;
        orderInfo.couponId = couponId;
        // The coupon code starts empty here. A code later chosen in the coupon screen is kept in
        // the couponCode field, not in orderInfo.
        orderInfo.couponCode = "";
        orderInfo.couponQuantity = couponQuantity;

        titleText.setText(item.name);
        numberText.setText("x"+quantity);
        priceText.setText(getString(R.string.buy_process_pay_price, itemValue));
        // A missing balance is treated and shown as 0.00, since refreshPayMoney parses
        // availBalance when the balance box is checked.
        if (TextUtils.isEmpty(orderInfo.availBalance)) {
            orderInfo.availBalance = "0.00";
            currBalanceText.setText(getString(R.string.buy_process_pay_curr_balance, "0.00"));
        } else {
            currBalanceText.setText(getString(R.string.buy_process_pay_curr_balance, orderInfo.availBalance));
        }
        updateCouponVisibility();

        refreshPayMoney();

        createOrder();
    }



    /**
     * Checking or unchecking the balance box recalculates how much the balance covers and what is
     * left for a channel.
     */
    CompoundButton.OnCheckedChangeListener balanceCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refreshPayMoney();
        }
    };

    /**
     * Hides the coupon entry for the listed types. For type 1047 with a value of zero or less it
     * also hides the channel section, matching the case in commitOrder that skips password
     * verification.
     */
    private void updateCouponVisibility() {
        if (buyProcessType == 1045
                || buyProcessType == 1047
                || buyProcessType == 1046
                || buyProcessType == 1044
                || buyProcessType == 1042
                || buyProcessType == 1048) {
            couponLayoutTop.setVisibility(View.GONE);
        }

        if (buyProcessType == 1047
                && Double.parseDouble(itemValue) <= 0) {
            paymentChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps buyProcessType to the orderType sent to the create-order URL, together with the item id
     * and the value. Types 1041 and 1043 both map to 2. An unmatched type sends -1.
     */
    private void createOrder() {
        orderType = -1;
        switch (buyProcessType) {
            case 1041:
            case 1043:
                orderType = 2;
                break;
            case 1042:
                orderType = 3;
                break;
            case 1044:
                orderType = 4;
                break;
            case 1045:
                orderType = 5;
                break;
            case 1046:
                orderType = 6;
                break;
            case 1047:
                orderType = 7;
                break;
            case 1048:
                orderType = 10;
                break;
            default:
                break;
        }
        // The value is converted to cents and rounded to a whole number. For example, 12.5 gives
        // 1250.
        ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(),
                ApiConstants.getCreateOrderUrl(orderType, String.valueOf(item.id), (int) Math.round(Double.parseDouble(itemValue) * 100)),
                JaltenorApp.get().getApiContext(), null);
        // On success the channel list and amounts are refreshed. A failure is ignored and the
        // screen stays as it is.
        RequestSender.send(request, new IAsyncRequest() {

            @Override
            public void onSuccess(String response) {
                channelAdapter.notifyDataSetChanged();
                refreshPayMoney();
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    /**
     * Selects a tapped channel, or clears it if it was already selected, then recalculates the
     * amounts.
     */
    AdapterView.OnItemClickListener channelItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PayChannelInfoTO channel = payChannels.channels.get(position);
            if (channel != null) {
                // Tapping the selected channel again leaves no channel selected, so
                // refreshPayMoney then shows the remainder with no fee.
                if (channel.selected) {
                    channel.selected = false;
                } else {
                    channel.selected = true;
                }

                // only one channel can be selected at a time
                int size = payChannels.channels.size();
                for (int i = 0;i < size;i++) {
                    PayChannelInfoTO temp = payChannels.channels.get(i);
                    if (temp != channel) {
                        temp.selected = false;
                    }
                }

                channelAdapter.notifyDataSetChanged();
                refreshPayMoney();
            }
        }
    };

    /**
     * The picker opens only after the coupon-list request succeeds. A failed request does nothing
     * visible.
     */
    final void loadCouponList() {
        ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiConstants.getCouponListUrl(), JaltenorApp.get().getApiContext(), null);
        RequestSender.send(request, new IAsyncRequest() {

            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent();
                intent.setClass(BuyProcessPayActivity.this, BuyProcessCouponActivity.class);
                intent.putExtra("to_buy_process", buyProcessType);
                intent.putExtra("KEY_ITEM_TO", item);
                intent.putExtra("KEY_QUANTITY", quantity);
                // Request code 1301 matches the branch in onActivityResult that reads the chosen
                // coupon.
                startActivityForResult(intent, 1301);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    final void refreshCouponLayout() {
        if (couponLayoutDetail != null && selectedCoupon != null) {
            Logger.i(TAG,"refreshCouponLayout=1=>");
        } else if (couponPrice <= 0) {
            Logger.i(TAG,"refreshCouponLayout=3=>");
            couponLayoutDetail.setVisibility(View.GONE);
            couponLine.setVisibility(View.GONE);
            refreshPayMoney();
            return;
        } else {
            Logger.i(TAG,"refreshCouponLayout=2=>");
        }
        couponLayoutDetail.setVisibility(View.VISIBLE);
        couponLine.setVisibility(View.VISIBLE);
        LinearLayout leftLayout = (LinearLayout) couponLayoutDetail.findViewById(R.id.bp_coupon_item_left_des);
        TextView leftSymbol = (TextView) couponLayoutDetail.findViewById(R.id.bp_coupon_item_left_symbol);
        TextView leftNumber = (TextView) couponLayoutDetail.findViewById(R.id.bp_coupon_item_left_price);

        ImageView deleteCoupon = (ImageView) couponLayoutDetail.findViewById(R.id.bp_coupon_item_delete);
        TextView tv1 = (TextView) couponLayoutDetail.findViewById(R.id.bp_coupon_item_tv1);
        TextView tv2 = (TextView) couponLayoutDetail.findViewById(R.id.bp_coupon_item_tv2);
        TextView tv3 = (TextView) couponLayoutDetail.findViewById(R.id.bp_coupon_item_tv3);

        // A coupon object is shown with its amount and description. A promo value instead hides
        // the amount symbols and shows the value and the code.
        if (couponLayoutDetail != null && selectedCoupon != null) {
            leftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_bg_coupon));
            leftNumber.setText(selectedCoupon.amount);
            leftSymbol.setVisibility(View.VISIBLE);
            leftNumber.setVisibility(View.VISIBLE);
            tv1.setText(getString(R.string.buy_process_coupon_name, selectedCoupon.amount));
            tv3.setText(selectedCoupon.description);
            tv2.setVisibility(View.VISIBLE);
        } else if (couponPrice > 0) {
            leftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_coupon_promo_code));

            leftSymbol.setVisibility(View.GONE);
            leftNumber.setVisibility(View.GONE);
            // couponPrice is an int given to the format string, which is why StringFormatMatches
            // is suppressed on this method.
            tv1.setText(getString(R.string.buy_process_coupon_money, couponPrice));
            tv3.setText(getString(R.string.buy_process_coupon_code, couponCode));
            tv2.setVisibility(View.GONE);
        }

        refreshPayMoney();
        // Deleting clears the coupon, the promo value and the code together, so neither discount
        // still applies when the amounts are recalculated.
        deleteCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectedCoupon = null;
                couponPrice = 0;
                couponCode = null;
                couponLayoutDetail.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);
                refreshPayMoney();
            }
        });
    }

    /**
     * Picks the submit request for this order type. Types 1041 and 1043 share the coupon path, and
     * an unmatched type sends nothing.
     */
    final void payByType() {
        switch (buyProcessType) {
            case 1041:
            case 1043:
                payByCouponHttp();
                break;
            case 1042:
                submitAliWechatOrder();
                break;
            case 1044:
                payByWechatParams();
                break;
            case 1045:
                payByAliParams();
                break;
            case 1046:
                payByBankParams();
                break;
            case 1047:
                payByChannelParams();
                break;
            case 1048:
                payByWechatOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the key/value pairs from the "KEY_VALUE_OF_PARAMMAPS_LIST" extra first, so the token
     * and password added afterwards overwrite any same-named keys from that list.
     */
    private void payByBankParams() {
        Map<String, String> paymentParams = new HashMap<String, String>();
        ArrayList<MapTO> payment = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_PARAMMAPS_LIST");
        if (payment != null) {
            int size = payment.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = payment.get(i);
                paymentParams.put(mapTO.key, mapTO.value);
            }
        }

        paymentParams.put("token", ApiConstants.getToken());
        paymentParams.put("pwd", payPwd);

        PayRequestHelper.submit(BuyProcessPayActivity.this, ApiConstants.getBankPayUrl(), paymentParams,
                null, false, payResultRunnable,ownStatisticsType, itemValue);
    }

    /**
     * Builds parameters the same way as payByBankParams and sends them to the Alipay endpoint.
     */
    private void payByAliParams() {
        Map<String, String> paymentParams = new HashMap<String, String>();
        ArrayList<MapTO> payment = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_PARAMMAPS_LIST");
        if (payment != null) {
            int size = payment.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = payment.get(i);
                paymentParams.put(mapTO.key, mapTO.value);
            }
        }

        paymentParams.put("token", ApiConstants.getToken());
        paymentParams.put("pwd", payPwd);

        PayRequestHelper.submit(BuyProcessPayActivity.this, ApiConstants.getAliPayUrl(), paymentParams,
                null, false, payResultRunnable,ownStatisticsType, itemValue);
    }

    /**
     * Builds parameters the same way as the other Intent-parameter methods. It differs only in the
     * endpoint and in passing true for the fifth argument to PayRequestHelper.submit.
     */
    private void payByWechatParams() {
        Map<String, String> paymentParams = new HashMap<String, String>();
        ArrayList<MapTO> payment = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_PARAMMAPS_LIST");
        if (payment != null) {
            int size = payment.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = payment.get(i);
                paymentParams.put(mapTO.key, mapTO.value);
            }
        }

        paymentParams.put("token", ApiConstants.getToken());
        paymentParams.put("pwd", payPwd);

        PayRequestHelper.submit(BuyProcessPayActivity.this, ApiConstants.getWechatPayUrl(), paymentParams,
                null, true, payResultRunnable, ownStatisticsType, itemValue);
    }

    /**
     * Builds parameters the same way as payByBankParams and sends them to the channel-pay
     * endpoint.
     */
    private void payByChannelParams() {
        Map<String, String> paymentParams = new HashMap<String, String>();
        ArrayList<MapTO> payment = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_PARAMMAPS_LIST");
        if (payment != null) {
            int size = payment.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = payment.get(i);
                paymentParams.put(mapTO.key, mapTO.value);
            }
        }

        paymentParams.put("token", ApiConstants.getToken());
        paymentParams.put("pwd", payPwd);

        PayRequestHelper.submit(BuyProcessPayActivity.this, ApiConstants.getChannelPayUrl(), paymentParams,
                null, false, payResultRunnable, ownStatisticsType, itemValue);
    }

    /**
     * Sends the order through OkGo with pairs from the "KEY_VALUE_OF_VIEWS_LIST" extra, not the
     * parameter-map list. Token, password, item id and quantity are added afterwards.
     */
    private void payByCouponHttp() {
        ArrayList<MapTO> views = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_VIEWS_LIST");
        HttpParams params = new HttpParams();
        if (views != null) {
            int size = views.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = views.get(i);
                params.put(mapTO.key, mapTO.value);
            }
        }
        params.put("token", ApiConstants.getToken());
        params.put("payPwd", payPwd);
        params.put("itemId", String.valueOf(item.id));
        params.put("quantity", orderInfo.quantity);
        // aliOrderId is always sent, as an empty string when no Alipay order exists. wechatOrderId
        // is sent only when present.
        if (TextUtils.isEmpty(aliOrderId)) {
            aliOrderId = "";
        }
        params.put("aliOrderId", aliOrderId);
        if (!TextUtils.isEmpty(wechatOrderId)) {
            params.put("wechatOrderId", wechatOrderId);
        }
        // Coupon id and quantity are sent only for a chosen coupon object. The code is sent only
        // when it is not empty.
        if (selectedCoupon != null) {
            params.put("couponId", String.valueOf(selectedCoupon.id));
            params.put("couponQuantity", String.valueOf(selectedCoupon.quantity));
        }
        if (!TextUtils.isEmpty(couponCode)) {
            params.put("couponCode", couponCode);
        }
        if (vipCheckBox.isChecked()) {
            params.put("fufeiAdminAmount", fufeiAdminAmount);
        }
        PostRequest request = OkGo.post(ApiConstants.getCouponBuyUrl().toString()).params(params);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                Logger.i(TAG, "onSubmitClick==>onSuccess:" + response.body());
                // A successful purchase closes the screen. An error only re-enables the button.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                setSubmitLoading(false);
            }
        });
    }

    private void submitAliWechatOrder() {
        // guards against submitting the same payment twice
        if (AppUtil.isRepeatSubmit(this)) {
            return;
        }
        // The submit time is recorded before the request goes out, so a repeat tap checked by
        // AppUtil.isRepeatSubmit sees it.
        AppUtil.markSubmitTime(this, System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        ArrayList<MapTO> views = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_VIEWS_LIST");
        if (views != null) {
            int size = views.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = views.get(i);
                params.put(mapTO.key, mapTO.value);
            }
        }
        params.put("token", ApiConstants.getToken());
        params.put("itemId", String.valueOf(item.id));
        params.put("payPwd", payPwd);
        if (TextUtils.isEmpty(aliOrderId)) {
            aliOrderId = "";
        }
        params.put("aliOrderId", aliOrderId);
        if (!TextUtils.isEmpty(wechatOrderId)) {
            params.put("wechatOrderId", wechatOrderId);
        }
        // Sends the item's own price, not the computed itemValue.
        params.put("payPrice", item.price);
        RequestSender.post(ApiConstants.getAliWechatOrderUrl(), params, new IAsyncRequest() {

            @Override
            public void onSuccess(String response) {
                Logger.i(TAG, "onSubmitClick==>onSuccess:" + response);
                finish();
            }

            @Override
            public void onFailure(String err) {
                setSubmitLoading(false);
            }
        });
    }

    /**
     * The button is re-enabled before the Alipay flow starts. The listener stores the returned
     * order id, and a successful payment then runs payByType so the order is submitted with that
     * aliOrderId.
     */
    private void payByAlipay(PayChannelInfoTO payChannel, double tempMoney) {
        setSubmitLoading(false);
        IAliPayActionListener aliPayActionListener = new IAliPayActionListener() {

            @Override
            public void orderId(String orderId) {
                Logger.i(TAG,"IAliPayActionListener-orderId="+orderId);
                setAliOrderId(orderId);
            }

            @Override
            public void onPaySuccess() {
                Logger.i(TAG, "aliPay==>onSuccess:");
                payByType();
            }

            @Override
            public void onFailure(String err) {
                setSubmitLoading(false);
            }
        };
        // The amount is passed as String.valueOf of a double, so 40 becomes "40.0". actualAmount
        // carries the same remainder in cents from the last refreshPayMoney.
        AliPayHelper.getInstance().pay(BuyProcessPayActivity.this, String.valueOf(tempMoney), aliPayActionListener,
                payChannel.typeId, payChannel.channelUrl, actualAmount);
    }

    /**
     * Sends the Intent parameter pairs plus whichever order ids are not empty and the token.
     * Success closes the screen and failure re-enables the button.
     */
    private void payByWechatOrder() {
        Map<String,String> params = new HashMap<String, String>();
        ArrayList<MapTO> payment = getIntent().getParcelableArrayListExtra("KEY_VALUE_OF_PARAMMAPS_LIST");
        if (payment != null) {
            int size = payment.size();
            MapTO mapTO = null;
            for (int i = 0;i < size;i++) {
                mapTO = payment.get(i);
                params.put(mapTO.key, mapTO.value);
            }
        }

        if (!TextUtils.isEmpty(aliOrderId)) {
            params.put("aliOrderId", aliOrderId);
        }

        if (!TextUtils.isEmpty(wechatOrderId)) {
            params.put("wechatOrderId", wechatOrderId);
        }

        params.put("token", ApiConstants.getToken());

        ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiConstants.getWechatOrderPayUrl(), JaltenorApp.get().getApiContext(), params);
        RequestSender.sendRequest(false, request, new IAsyncRequest() {

            @Override
            public void onSuccess(String result) {
                Logger.i(TAG, "payByWechat-onSuccess=" + result);
                finish();
            }

            @Override
            public void onFailure(String err) {
                Logger.i(TAG, "payByWechat-onFailure=" + err);
                setSubmitLoading(false);
            }
        });
    }

    /**
     * Clears ids from any earlier WeChat order, then stops and re-enables the button if there is
     * no positive uid.
     */
    private void payByWechat(PayChannelInfoTO payChannel, double tempMoney) {
        wechatOrderId = "";
        wechatOrderDesc = "";

        if (JaltenorApp.get().uid <= 0) {
            setSubmitLoading(false);
            return;
        }

        // The channel amount is converted to cents, and the same whole number is sent as both
        // payMoney and balanceAmount.
        int payMoney = CalculatorUtil.toCents(String.valueOf(tempMoney));

        Map<String, String> params = new HashMap<String, String>();
        params.put("payMoney", String.valueOf(payMoney));
        params.put("merUserName", String.valueOf(JaltenorApp.get().uid));
        params.put("itemName", item.name);
        params.put("itemDesc", item.description);
        params.put("token", JaltenorApp.get().token);
        params.put("username", JaltenorApp.nickname);
        params.put("wechatTypeId", String.valueOf(payChannel.typeId));
        params.put("balanceAmount",String.valueOf((long)payMoney));
        Logger.i(TAG, payMoney + " " + String.valueOf(JaltenorApp.get().uid)
    + " " + item.name + " " + item.description + " " + JaltenorApp.nickname + " " + payChannel.typeId + " " + (long)payMoney);

        ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiConstants.getWechatOrderUrl(), JaltenorApp.get().getApiContext(), params);
        // The response body is not read here. Success and failure both just re-enable the button.
        RequestSender.send(request, new IAsyncRequest() {
            @Override
            public void onSuccess(String response) {
                setSubmitLoading(false);
            }

            @Override
            public void onFailure(String err) {
                setSubmitLoading(false);
            }

        });
    }

    @SuppressLint("StringFormatMatches")
    final void refreshPayMoney() {
        NumberFormat nf = NumberFormat.getInstance();
        // Turning off grouping keeps large amounts such as 1234.5 free of locale separators in the
        // displayed text that commitOrder parses back.
        nf.setGroupingUsed(false);
        double tempMoney = Double.parseDouble(itemValue);

        if (selectedCoupon != null) {
            // A coupon worth at least the whole value brings the amount to 0, so it never goes
            // negative.
            if (tempMoney > Double.parseDouble(selectedCoupon.amount)) {
                tempMoney = CalculatorUtil.subtraction(tempMoney, Double.parseDouble(selectedCoupon.amount));
            } else {
                tempMoney = 0;
            }
        }

        // A promo code worth more than what is left brings the amount to 0 rather than below it.
        if (couponPrice > 0) {
            tempMoney = Math.max(0, CalculatorUtil.subtraction(tempMoney, couponPrice));
        }
        Logger.i(TAG, "refreshPayMoney==>" + tempMoney + " " + balanceCheckBox.isChecked());
        // The VIP amount is added, not subtracted, and is parsed from vipDiscount only while the
        // box is checked.
        if (vipCheckBox.isChecked()) {
            tempMoney = CalculatorUtil.addition(tempMoney, Double.parseDouble(vipDiscount));
        }

        if (balanceCheckBox.isChecked()) {
            // When the balance covers everything, it shows exactly the amount due and nothing
            // remains; for example, a balance of 120 against 90 shows 90. Otherwise the whole
            // balance is used and the shortfall is left for a channel.
            if (Double.parseDouble(orderInfo.availBalance) >= tempMoney) {
                balancePayMoney.setText(getString(R.string.buy_process_pay_price, tempMoney));
                tempMoney = 0;
            } else {
                balancePayMoney.setText(getString(R.string.buy_process_pay_price, orderInfo.availBalance));
                tempMoney = CalculatorUtil.subtraction(tempMoney,Double.parseDouble(orderInfo.availBalance));
            }
        }


        // With nothing left to pay, every channel is deselected and the channel amounts show 0.
        // That zero is what lets commitOrder proceed without a channel.
        if (tempMoney == 0) {
            paymentChannelPrice.setText(getString(R.string.buy_process_pay_price, "0"));
            paymentChannelFee.setText(getString(R.string.buy_process_pay_fee, "0"));


            if (payChannels != null && payChannels.channels != null) {
                int size = payChannels.channels.size();
                for (int i = 0;i < size;i++) {
                    PayChannelInfoTO channel = payChannels.channels.get(i);
                    channel.selected = false;
                }
            }
            channelAdapter.notifyDataSetChanged();
            return;
        }

        if (payChannels != null && payChannels.channels != null) {
            int size = payChannels.channels.size();
            PayChannelInfoTO payChannel = null;
            for (int i = 0;i < size;i++) {
                PayChannelInfoTO channel = payChannels.channels.get(i);
                if (channel.selected) {
                    payChannel = channel;
                }
            }
            // With no channel selected, the remainder is shown without a fee, and actualAmount
            // keeps its previous value.
            if (payChannel == null) {
                paymentChannelPrice.setText(getString(R.string.buy_process_pay_price, nf.format(tempMoney)));
                paymentChannelFee.setText(getString(R.string.buy_process_pay_fee, "0"));
                return;
            }

            // DecimalFormat("#") rounds to a whole number using its default half-even mode, so
            // 40.5 gives 4050.
            actualAmount = Long.parseLong(new DecimalFormat("#").format(tempMoney*100));
            double tempFee = CalculatorUtil.calculateFee(payChannel, String.valueOf(tempMoney));
            paymentChannelFee.setText(getString(R.string.buy_process_pay_fee, String.valueOf(tempFee)));
            // The total is the fee plus the remainder, rounded to two decimals, then formatted
            // without grouping for display.
            String totalMoney = String.valueOf(CalculatorUtil.additionWithScale(tempFee, tempMoney, 2));
            paymentChannelPrice.setText(getString(R.string.buy_process_pay_price, nf.format(Double.parseDouble(totalMoney))));
            Logger.i(TAG, "mActualAmount=" + actualAmount + " tempFee=" + tempFee + "  tempMoney=" + tempMoney + " CalculatorUtil.addition" + CalculatorUtil.addition(tempFee, tempMoney));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult==>" + resultCode + " " + requestCode);
        // Request 1301 is the coupon picker. A result without OK is ignored, and otherwise the
        // coupon, promo value and code are all replaced together.
        if (1301 == requestCode && data != null) {

            if (resultCode != RESULT_OK) {
                return;
            }

            selectedCoupon = (CouponListItemTO) data.getParcelableExtra("CouponListItemTO");
            // A missing "CouponPrice" extra reads as 0, which counts as no promo code.
            couponPrice = data.getIntExtra("CouponPrice", 0);
            couponCode = data.getStringExtra("CouponCode");

            refreshCouponLayout();
        } else if (1302 == requestCode) {
            // A cancelled 1302 result shows a toast, closes the progress dialog and re-enables the
            // button both now and again after a delay.
            if (resultCode == RESULT_CANCELED) {
                SuperToast.show(getString(R.string.toast_order_cancel));
                ProgressDialogUtil.dismiss();
                JaltenorApp.get().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setSubmitLoading(false);
                    }
                }, 2800L);

                setSubmitLoading(false);
            } else if (resultCode == RESULT_OK) {
                ProgressDialogUtil.dismiss();
                JaltenorApp.get().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        queryWechatPayResult(payResultRunnable);
                    }
                }, 2800L);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_process_pay);
        // initViews must run before initData, because initData writes into the views and the
        // checkboxes that initViews looks up.
        initViews();
        initData();
    }

}
