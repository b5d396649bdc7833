/*
 * Shows a form for recharging with a phone card: the user picks a card type from a spinner, enters
 * the card number and password, and submits them to the recharge endpoint. onActivityCreated calls
 * init, which finds the views, wires the listeners, and then asks the server for a notice text to
 * display. The touch and focus listeners swap background drawables so that the area being edited
 * is highlighted. Pressing submit checks both text fields and sends them with the app token and
 * the selected card type. A result code of 200 closes the hosting activity.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.RechargeResultTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneCardRechargeFragment extends BaseFragment{

    /**
     * Inflated layout, kept so initView can find the child views after onCreateView has returned.
     */
    private View mRootView;
    /**
     * Hosting activity, assigned in init; used to build the adapter, by the data callbacks, and
     * for the Activity cast in submitCard.
     */
    private Context mContext;
    
    //选择卡类型区域
    private RelativeLayout mPhoneCardTypeLayout;
    //选择卡类型
    private Spinner mPhoneCardType;
    //输入卡号区域
    private RelativeLayout mInputPhoneCardNumLayout;
    //输入卡号
    private EditText mInputPhoneCardNum;
    //输入密码区域
    private RelativeLayout mInputPhonePwLayout;
    //输入密码
    private EditText mInputPhonePw;
    //提示
    private TextView mPhoneCardNotice;
    //确认按钮
    private Button mPhoneCardEnter;
    
    public PhoneCardRechargeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.phonecard_recharge, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because by now the activity is attached and
        // mRootView has been inflated.
        init();
    }
    
    private void init() {
        // Assigned first because initView needs mContext to build the spinner adapter.
        mContext = getActivity();
        // The order matters: setEvent and the notice callback use the views that initView looks
        // up, so running them earlier would reach null fields.
        initView();
        setEvent();
        initData();
    }

    private void initData() {
        // Request to the card page URI with a null parameter map; the reply carries the notice
        // text shown on the form.
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getToCardUri(),
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
            
            @Override
            public void onSuccess(JSONObject t) {
            }
            
            @Override
            public void onSucess4JSONObject(JSONObject j, int resultCode, String resultMsg) {
                // Any result code other than 200 only shows a toast and leaves the notice
                // unchanged. On 200, a missing notice key gives an empty string, which clears the
                // text.
                if (resultCode != 200) {
                    SuperToast.show("信息获取失败");
                } else {
                    String notice = j.optString("notice", "");
                    setPhoneCardNoice(notice);
                }

            }
        });
    }
    
    private void setEvent() {
        // Touching the spinner highlights its area, resets both text areas to the default
        // background, and moves focus off the text fields so the soft keyboard closes.
        mPhoneCardType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPhoneCardTypeLayout.setBackgroundResource(R.drawable.spinner_text_check_bg);
                mInputPhonePwLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
                mInputPhoneCardNumLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
                mPhoneCardType.requestFocus();
                mInputPhonePw.clearFocus();
                mInputPhoneCardNum.clearFocus();
                mPhoneCardType.setFocusable(true);
                mPhoneCardType.setFocusableInTouchMode(true);
                closeSoftKeyBoard();
                // Returning false lets the Spinner still handle the touch and open its dropdown.
                return false;
            }
        });
        
        mPhoneCardEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPhoneCard();
            }
        });
        
        // Gaining focus highlights the card number area and un-highlights the spinner area. Losing
        // focus only resets this field's own background, because the field that gains focus sets
        // its own.
        mInputPhoneCardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    mInputPhoneCardNumLayout.setBackgroundResource(
                            R.drawable.edit_text_check_bg);
                    mPhoneCardTypeLayout
                            .setBackgroundResource(R.drawable.spinner_text_defant_bg);

                } else {
                    mInputPhoneCardNumLayout
                            .setBackgroundResource(R.drawable.edit_text_defant_bg);
                }

            }
        });
        
        // Uses the same highlighting rule as the card number field, applied to the password area.
        mInputPhonePw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    mInputPhonePwLayout.setBackgroundResource(
                            R.drawable.edit_text_check_bg);
                    mPhoneCardTypeLayout
                            .setBackgroundResource(R.drawable.spinner_text_defant_bg);

                } else {
                    mInputPhonePwLayout
                            .setBackgroundResource(R.drawable.edit_text_defant_bg);
                }

            }
        });
    }

    private void initView() {
        mInputPhoneCardNumLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_R_phoneCardNum);
        mInputPhoneCardNum = (EditText) mRootView.findViewById(R.id.et_R_inputPhoneCardNum);
        mInputPhonePwLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_R_phoneCardPw);
        mInputPhonePw = (EditText) mRootView.findViewById(R.id.et_R_inputPhonePw);
        mPhoneCardNotice = (TextView) mRootView.findViewById(R.id.tv_R_notice);
        mPhoneCardEnter = (Button) mRootView.findViewById(R.id.bt_R_submit);
        mPhoneCardTypeLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_R_phoneCardTypeArea);
        mPhoneCardType = (Spinner) mRootView.findViewById(R.id.spinner_BP);
        // The spinner area starts unhighlighted until it is touched.
        mPhoneCardTypeLayout.setBackgroundResource(R.drawable.spinner_text_defant_bg);
        
        // Entries come from the spinner_phoneCardType string array; the text of the selected entry
        // is later sent as cardMoney.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                R.array.spinner_phoneCardType, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mPhoneCardType.setAdapter(adapter);
        // Preselects the entry at index 4, the fifth item of that array.
        mPhoneCardType.setSelection(4, true);
    }
    
    /**
     * Checks the card number first and then the password, showing a toast for the first empty one;
     * it submits only when both are filled.
     */
    private void buyPhoneCard() {
        String cardNo = mInputPhoneCardNum.getText().toString();
        String cardPwd = mInputPhonePw.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            SuperToast.show("请输入卡号");
        } else if (TextUtils.isEmpty(cardPwd)) {
            SuperToast.show("请输入密码");
        } else {
            // The text of the selected spinner item is passed as the card amount.
            submitCard(cardNo, cardPwd, mPhoneCardType.getSelectedItem().toString());
        }
    }
    
    /**
     * 提交卡号密码
     * 
     * @param cardNo
     * @param cardPwd
     * @param cardMoney
     */
    private void submitCard(String cardNo, String cardPwd, String cardMoney) {
        // The app-wide token is sent with every submit, together with the card number, password
        // and amount text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", JaltenorApp.token);
        map.put("cardNo", cardNo);
        map.put("cardPwd", cardPwd);
        map.put("cardMoney", cardMoney);
        Logger.w("参数", "cardMoney=" + cardMoney);
        DetailModel<RechargeResultTO> model = new DetailModel<RechargeResultTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getRechargeCardUri(),
                JaltenorApp.get().getApiContext(), map);
        DetailModelUtil.getData(model, new AbstractDataCallback<RechargeResultTO>(null, mContext) {
            @Override
            public void onSuccess(RechargeResultTO t) {
                // The server message is shown for any outcome. Only resultCode 200 closes the
                // hosting activity; otherwise the form stays open for another try.
                SuperToast.show(t.resultMsg);
                if (200 == t.resultCode) {// 充值成功
                    ((Activity) mContext).finish();
                }
            }
        });
    }
    
    /**
     * Replaces the notice text; an empty string leaves the view blank.
     */
    private void setPhoneCardNoice(String noice) {
        mPhoneCardNotice.setText(noice);
    }
}
