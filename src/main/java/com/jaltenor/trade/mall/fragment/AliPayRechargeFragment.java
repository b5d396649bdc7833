/*
 * A screen where the user recharges through Alipay. Once the view exists, it looks up its widgets
 * and asks the server for an order id and a notice. The order id the callback stores is the state
 * the two pay buttons share. Each button checks the amount with pay(), and calls AliPayUtil only
 * when both the amount and the order id are present. The buttons differ only in the type and code
 * they pass.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AliPayUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import org.json.JSONObject;

public class AliPayRechargeFragment extends BaseFragment {
    private View mRootView;
    private Context mContext;
    // 支付宝接口要使用
    private String mOrderId;
    // 输入支付宝充值金额的控件
    private CustomEditText mAliInput;
    // 支付宝说明
    private TextView mAliNotice;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mRootView because initView finds its children there later, in onActivityCreated.
        mRootView = inflater.inflate(R.layout.alipay_recharge, container, false);
        return mRootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }
    
    private void init() {
        // Set before initView and initData because both the click handlers and the callback show
        // toasts through it.
        mContext = getActivity();
        initView();
        initData();
    }
    
    private void initData() {
        // 从服务器获得orderId和支付宝的notice说明
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getToAliPayUri(), JaltenorApp.get().getApiContext(), null);
        // The reply is handled in onSucess4JSONObject, which also receives the result code and
        // message; onSuccess is left empty.
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
            
            // 使用onSucess4JSONObject方法来接收jsonobject
            @Override
            public void onSuccess(JSONObject t) {
            }
            
            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                // A code other than 200 shows an error and leaves mOrderId untouched, so the pay
                // buttons keep doing nothing.
                if (resultCode != 200) {
                    SuperToast.show(mContext.getString(R.string.toast_request_info_error));
                    return;
                }
                // A missing key gives an empty string. An empty orderId keeps the isNotEmpty check
                // in the click handlers false.
                String notice = t.optString("notice", "");
                String orderId = t.optString("orderId", "");
                // 保存orderId
                setAliPayOrderId(orderId);
                // 把支付须知填充进去
                setNotice(notice);
            }
            
        });
    }
    
    private void initView() {
        mAliInput = (CustomEditText) mRootView.findViewById(R.id.alipay_recharge_money);
        mAliNotice = (TextView) mRootView.findViewById(R.id.alipay_recharge_notice);
        TextView noCreditCardBtn = (TextView) mRootView.findViewById(R.id.alipay_recharge_no_credit_card_btn);
        TextView creditCardBtn = (TextView) mRootView.findViewById(R.id.alipay_recharge_credit_card_btn);
        noCreditCardBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Gets the checked amount text, or null after pay() has already shown a toast.
                String monery = pay();
                if (TextUtils.isNotEmpty(monery)) {
                    // Before the order id arrives, a valid amount is dropped without any message.
                    if (TextUtils.isNotEmpty(mOrderId)) {
                        // 调用支付宝支付接口
                        AliPayUtil.getAliPayInstance().pay(mContext, mOrderId, monery, null, false,
                                "TYPE_CARD_NO_CREDIT", "4");
                    }
                }
            }
        });
        
        // Same flow as the other button, but passes the credit card type and code "3" instead of
        // "4".
        creditCardBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String monery = pay();
                if (TextUtils.isNotEmpty(monery)) {
                    if (TextUtils.isNotEmpty(mOrderId)) {
                        // 调用支付宝支付接口
                        AliPayUtil.getAliPayInstance().pay(mContext, mOrderId, monery, null, false,
                                "TYPE_CARD_CREDIT", "3");
                    }
                }
                
            }
        });
        
    }
    
    private void setAliPayOrderId(String orderId) {
        mOrderId = orderId;
    }
    
    /**
     * Returns the typed text unchanged when it is a whole number of at least 30, otherwise null
     * after a toast. For example: "" is rejected as empty, "05" and "0" for starting with zero,
     * "25" and "-50" for being below 30, "12a" or a number past the int range for being invalid,
     * and "30" is returned as is.
     */
    private String pay() {
        String monery = mAliInput.getText().toString();
        if (TextUtils.isEmpty(monery)) {
            SuperToast.show(mContext.getString(R.string.toast_please_input_money));
            monery = null;
        }
        else if (monery.startsWith("0")) {
            SuperToast.show(mContext.getString(R.string.toast_money_no_zero_start));
            monery = null;
        }
        else {
            try {
                int m = Integer.parseInt(monery);
                if (m < 30) {
                    // 输入为小于30的数字
                    SuperToast.show(mContext.getString(R.string.toast_please_input_money));
                    monery = null;
                }
            }
            catch (NumberFormatException e) {
                // 输入为非数字
                SuperToast.show(mContext.getString(R.string.toast_money_invalid));
                monery = null;
            }
            
        }
        return monery;
    }
    
    /**
     * to do: 设置支付宝说明文本
     * @param notice
     */
    private void setNotice(String notice) {
        // The notice is treated as HTML, so its markup is rendered instead of shown as text.
        mAliNotice.setText(Html.fromHtml(notice));
    }
    
}
