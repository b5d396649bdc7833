/*
 * Lets the user top up a typed amount through the PPInterface payment SDK. init starts the SDK
 * session, initView wires the amount field and the button, and initData fetches an order ID and
 * two notice texts from the server. The order ID is shared state: a button press starts payment
 * only when pay() returns an accepted amount and an order ID is present. The accepted amount is
 * multiplied by 100 before startPP hands it to the SDK, which reports back through
 * responseDataToMerchant.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrovan.pppayment.PPInterface;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.PpPayPartnerConstant;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PpPayRechargeFragment extends BaseFragment{
    
    /**
     * Inflated layout that initView uses to find the widgets.
     */
    private View mRootView;
    /**
     * Hosting activity, assigned in init before any other method uses it.
     */
    private Context mContext;
    //金钱输入框
    private CustomEditText mPpInput;
    //提示1
    private TextView mPpNotice;
    //提示2
    private TextView mPpPrompt;
    //充值按钮
    private TextView mBtn;
    //手机
    private String mStrPhone = "";
    //订单
    private String mStrOrderId;
    //金额
    private String mStrPayAmt = "";
    //订单描述
    private String mStrOrderDesc = "";
    
    public PpPayRechargeFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pp_pay_recharge, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mContext = getActivity();
        // Order description sent to the payment SDK, read from the RechargePpPay string resource.
        mStrOrderDesc = getResources().getString(R.string.RechargePpPay);
        // Called before the views are wired, so it always runs before any button press can reach
        // startPP.
        PPInterface.startSafe(mContext, "YOUR_MERCHANT_ID");
        initView();
        initData();
    }

    private void initData() {
        // Request to the page URI with no parameters; the reply supplies the order ID that the
        // button handler requires before it starts payment.
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getToPpPayUri(), 
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
            
            @Override
            public void onSuccess(JSONObject t) {
            }
            
            @Override
            public void onSucess4JSONObject(JSONObject j, int resultCode, String resultMsg) {
                // On a non-200 result only a toast is shown, and no order ID is stored.
                if (resultCode != 200) {
                    SuperToast.show(mContext.getString(R.string.toast_request_info_error));
                } else {
                    // Missing keys become empty strings rather than null.
                    String orderId = j.optString("orderId", "");
                    String notice = j.optString("notice", "");
                    String safeNotice = j.optString("safeNotice", "");
                    setPpPayOrderId(orderId);
                    setNotice(notice);
                    setSafeNotice(safeNotice);
                }

            }
        });
    }

	private void initView() {
        mPpInput = (CustomEditText) mRootView.findViewById(R.id.pp_pay_recharge_money);
        mPpNotice = (TextView) mRootView.findViewById(R.id.pp_pay_recharge_notice);
        mPpPrompt = (TextView) mRootView.findViewById(R.id.pp_pay_recharge_notice2);
        mBtn = (TextView) mRootView.findViewById(R.id.pp_pay_recharge_btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // pay() checks the field and returns null after showing a toast when it rejects
                // the amount.
                mStrPayAmt = pay();
                if (TextUtils.isNotEmpty(mStrPayAmt) && TextUtils.isNotEmpty(mStrOrderId)) {
                    // 金额以分为单位
                    mStrPayAmt = String.valueOf(Integer.parseInt(pay()) * 100);
                    // Example: an input of 50 passes the checks and is sent as payAmt 5000. The
                    // merchant user ID is the app's uid converted to a string.
                    startPP(mContext, mStrOrderId, mStrPhone, "YOUR_MERCHANT_ID",
                            String.valueOf(JaltenorApp.get().uid), mStrPayAmt, "100001",
                            PpPayPartnerConstant.strNotifyUrl, mStrOrderDesc, "sdk2.0",
                            responseDataToMerchant);
                }
            }
        });
        
        // Caps the input at five characters, so the value never exceeds 99999 and parseInt cannot
        // overflow.
        mPpInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (!android.text.TextUtils.isEmpty(s.toString())) {
                    if (s.toString().length() > 5) {
                        // setText triggers afterTextChanged again, but the trimmed text is five
                        // characters long, so the second pass changes nothing.
                        mPpInput.setText(mPpInput.getText().toString().substring(0, 5));
                        // Puts the cursor after the fifth character of the inner EditText.
                        mPpInput.getEditText().setSelection(5);
                    }
                }
            }
        });
    }
    
    private void setPpPayOrderId(String orderId) {
        mStrOrderId = orderId;
    }
    
    /**
     * Returns the raw text only if it is non-empty, has no leading zero, and parses to a value
     * from 30 to 10000 inclusive. Each rejection shows its own toast and returns null. For
     * example, 25 fails the minimum, 050 fails the leading-zero check, and 12a fails parsing.
     */
    private String pay() {
        String monery = mPpInput.getText().toString();
        if (TextUtils.isEmpty(monery)) {
            SuperToast.show(mContext.getString(R.string.toast_please_input_money));
            return null;
        } else if (monery.startsWith("0")) {
            SuperToast.show(mContext.getString(R.string.toast_money_no_zero_start));
            return null;
        } else {
            try {
                if (Integer.parseInt(monery) < 30) {
                    SuperToast.show(mContext.getString(R.string.toast_money_less_than_30));
                    return null;
                } else if (Integer.parseInt(monery) > 10000) {
                    SuperToast.show(mContext.getString(R.string.toast_money_more_than_1000));
                    return null;
                } 
            } catch(NumberFormatException e) {
                SuperToast.show(mContext.getString(R.string.toast_money_invalid));
                return null;
            }
        }
        return monery;
    }
    
    private void setNotice(String notice) {
        mPpNotice.setText(notice);
    }
    
    /**
     * The text is rendered as HTML; an empty notice hides the view so it takes no space.
     */
    private void setSafeNotice(String safeNotice) {
        mPpPrompt.setText(Html.fromHtml(safeNotice));
        if (android.text.TextUtils.isEmpty(safeNotice)) {
            mPpPrompt.setVisibility(View.GONE);
        } else {
            mPpPrompt.setVisibility(View.VISIBLE);
        }
    }
    
    private void startPP(Context context, String order, String phone, String merchantId, String merchantUserId,
            String payAmt, String productId, String notifyUrl, String orderDesc, String reserve,
            ResponseDataToMerchant responseDataToMerchant) {

        // The payment method is fixed to bank card, and userInfo is passed as an empty map.
        String payMethod = "BANKCARD_PAY";// 必备参数
        HashMap<String, String> userInfo = new HashMap<String, String>();
        PPInterface.startPPPayment(context, order, phone, merchantId, merchantUserId, payAmt, productId,
                payMethod, notifyUrl, orderDesc, userInfo, reserve, responseDataToMerchant);
    }
    
    /**
     * Receives the SDK result: code 1 is only logged, -2 shows a failure toast, and every other
     * code is ignored. No path closes the screen.
     */
    ResponseDataToMerchant responseDataToMerchant = new ResponseDataToMerchant() {

        @Override
        public void responseData(int responseCode, String responseMsg) {
            switch (responseCode) {
            case 1:
                Log.i("aa", "+----->>>RESULT_PAYCODE_OK");
                break;
            case -2:
                SuperToast.show("支付失败");
                break;
            default:
                break;

            }

        }
    };
}
