/*
 * Lets the user bind a phone number in two steps: request a verification code for the typed
 * number, then submit that code to bind it. A code request answered with 200 starts a two-minute
 * countdown that disables the resend button and shows the seconds left. onResume rebuilds that
 * countdown from TimerManager.timeml4Type70 whenever it is non-zero, and onDestroy cancels it. A
 * successful bind shows a toast and finishes. When the screen was opened with flag
 * "MemberBindPhoneActivity", it sets RESULT_OK first so the opening screen can close too.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BindResultTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberBindNoPhoneActivity extends BaseActivity {
    private EditText mEtNoPhoneInput;
    private EditText mEtNoPhoneInputCkCode;
    private Button mBtNoPhoneInputCkCode;
    private Button btNophoneNext;
    /**
     * Shared by both countdown timers: the first tick clears it after restyling the button, and
     * each onFinish sets it back so the next countdown restyles again.
     */
    protected boolean isFirstEnable = true;
	/* 为true时，倒计时的第一次回调会把按钮置为不可用样式 */

    private Context mContext;
    private View mRootview;
    /**
     * Holds the countdown that is currently running, so onResume can replace it and onDestroy can
     * cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected View getMainViewInOnCreateMethod() {
        this.mContext = this;
        // initView looks its views up in mRootview, so the layout must be inflated before initView
        // is called.
        this.mRootview = View.inflate(mContext,
                R.layout.bind_phone_new_activity, null);
        initView();
        return mRootview;
    }

    private void initView() {
        mEtNoPhoneInput = (EditText) this.mRootview.findViewById(R.id.etNewBindPhoneInputNum);
        mEtNoPhoneInputCkCode = (EditText) this.mRootview.findViewById(R.id.etNewBindPhoneinputCkCode);
        mBtNoPhoneInputCkCode = (Button) this.mRootview.findViewById(R.id.btNewBindphoneCkNum);
        btNophoneNext = (Button) this.mRootview.findViewById(R.id.btNewBindSubmit);

        mBtNoPhoneInputCkCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkInputNum shows its own toast and returns null for bad input, so no request
                // goes out in that case.
                String num = checkInputNum();
                if (TextUtils.isNotEmpty(num)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", JaltenorApp.token);
                    params.put("type", "71");
                    params.put("phoneNum", num);
                    DetailModelUtil
                            .getData(
                                    UriHelper
                                            .getSendCheckCodeUri(),
                                    params,
                                    new AbstractDataCallback<JSONObject>(
                                            null, mContext) {

                                        @Override
                                        public void onSuccess(
                                                JSONObject data) {
                                        }

                                        @Override
                                        public void onSucess4JSONObject(
                                                JSONObject json,
                                                int resultCode,
                                                String resultMsg) {
                                            // Only a 200 result starts the countdown; any other
                                            // code leaves the button clickable so the user can ask
                                            // again.
                                            if (resultCode == 200) {
                                                countDown();
                                            }
                                        }
                                    });
                }
            }
        });

        btNophoneNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkCode = checkCheckCode();
                // checkCheckCode has already shown the empty-code toast and returned null, so
                // this branch shows nothing more.
                if (TextUtils.isEmpty(checkCode)) {
                    return;
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", JaltenorApp.token);
                    params.put("checkCode", checkCode);
                    // Only the token and the code are sent; the phone number typed above is not
                    // sent again with this request.
                    DetailModelUtil.getData(UriHelper.getBindPhoneUri(),
                            params, new AbstractDataCallback<BindResultTO>(
                            null, mContext) {

                        @Override
                        public void onSuccess(BindResultTO result) {
                            // 200 means the phone is bound; any other code shows the server's
                            // resultMsg and keeps the screen open for another try.
                            if (result.resultCode == 200) {
                                SuperToast.show("绑定手机成功");
                                // isNotEmpty guards the equals call against a missing extra. When
                                // MemberBindPhoneActivity opened this screen, RESULT_OK lets its
                                // onActivityResult finish it as well, so both screens close;
                                // otherwise only this one closes.
                                if ((TextUtils.isNotEmpty(getIntent()
                                        .getStringExtra("flag")))
                                        && (getIntent()
                                        .getStringExtra("flag")
                                        .equals("MemberBindPhoneActivity"))) {
                                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                                    ((Activity) mContext).finish();
                                } else {
                                    finish();
                                }

                            } else {
                                SuperToast.show(result.resultMsg);
                            }
                        }
                    });


                }
            }
        });
    }

    /**
     * Returns the typed code, or null after an empty-code toast; the code's length and characters
     * are not checked here.
     */
    private String checkCheckCode() {
        String inputCheckCode = mEtNoPhoneInputCkCode.getText()
                .toString();
        if (TextUtils.isEmpty(inputCheckCode)) {
            SuperToast.show("验证码不能为空");
            inputCheckCode = null;
        }

        return inputCheckCode;
    }

    private void countDown() {
        mBtNoPhoneInputCkCode.setEnabled(false);// 禁用
        // The shared TimerManager timer starts alongside the local one, and onResume later relies
        // on TimerManager.timeml4Type70 to pick the countdown back up.
        TimerManager.getTimer4Type70().start();
        // 2 * 60 * 1000 = 120000 ms in total, with ticks every 1020 ms.
        mCountDownTimer = new CountDownTimer(2 * 60 * 1000, (1000 + 20)) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isFirstEnable) {
                    mBtNoPhoneInputCkCode.setEnabled(false);
                    mBtNoPhoneInputCkCode
                            .setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
                    mBtNoPhoneInputCkCode.setTextColor(Color.GRAY);
                    isFirstEnable = false;
                }
                // Integer division drops the fraction: 119500 ms left shows as "119秒后可重发".
                mBtNoPhoneInputCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                isFirstEnable = true;
                // Restores size 14 because the onResume countdown's first tick shrinks the text to
                // 13; this countdown's tick leaves the size unchanged.
                mBtNoPhoneInputCkCode.setTextSize(14);
                mBtNoPhoneInputCkCode.setText(R.string.getCheckNum);
                mBtNoPhoneInputCkCode.setEnabled(true);
                mBtNoPhoneInputCkCode
                        .setBackgroundResource(R.drawable.select_btn_red_bottom);
                mBtNoPhoneInputCkCode.setTextColor(Color.WHITE);
            }
        }.start();
    }

    /**
     * Returns null after a toast when the field is empty or shorter than 11 characters, so a
     * 10-digit entry is rejected. Longer input passes unchanged, and digits are not checked.
     */
    private String checkInputNum() {
        String inputNum = mEtNoPhoneInput.getText().toString();
        if (TextUtils.isEmpty(inputNum)) {
            SuperToast.show("手机号码不能为空");
            inputNum = null;
        } else if (inputNum.length() < 11) {
            SuperToast.show("手机号码位数不正确");
            inputNum = null;
        }
        return inputNum;
    }

    @Override
    protected View getMainView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and the back action are set again on every resume; back only finishes this
        // screen.
        getNavigationBarWidget().setCustomStyle("设置手机", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (TimerManager.timeml4Type70 != 0) {// 倒计时尚未结束
            // Cancelling first keeps two timers from writing to the same button. If the old one
            // had already ticked, isFirstEnable is false, so the new timer skips the restyling,
            // including the size-13 text.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Continues from the remaining milliseconds: with 45000 left, the label starts at
            // "45秒后可重发".
            mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type70, (1000 + 20)) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isFirstEnable) {
                        mBtNoPhoneInputCkCode.setEnabled(false);
                        mBtNoPhoneInputCkCode.setTextSize(13);
                        mBtNoPhoneInputCkCode
                                .setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
                        mBtNoPhoneInputCkCode.setTextColor(Color.GRAY);
                        isFirstEnable = false;
                    }
                    mBtNoPhoneInputCkCode.setText(millisUntilFinished / 1000
                            + "秒后可重发");
                }

                @Override
                public void onFinish() {
                    isFirstEnable = true;
                    mBtNoPhoneInputCkCode.setTextSize(14);
                    mBtNoPhoneInputCkCode.setText(R.string.getCheckNum);
                    mBtNoPhoneInputCkCode.setEnabled(true);
                    mBtNoPhoneInputCkCode
                            .setBackgroundResource(R.drawable.select_btn_red_bottom);
                    mBtNoPhoneInputCkCode.setTextColor(Color.WHITE);
                }
            }.start();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from updating the button of an activity that is being destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}
