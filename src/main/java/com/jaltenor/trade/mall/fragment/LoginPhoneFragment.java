/*
 * Signs a user in with a phone number and a check code requested for that number, then sends them
 * on to the next screen. The acquire button checks the number, asks the server for a code and, on
 * result 200, starts a countdown that locks the button. The login button checks the code and posts
 * phone, code, device id and channel id. A successful reply makes isAcceptLogin store the token,
 * user id and credentials in preferences and in JaltenorApp's static fields, broadcast the change
 * and call redirectActivity. The target screen comes from the intent extra that initData reads,
 * and isFirstEnable lets each countdown restyle the button once.
 */
package com.jaltenor.trade.mall.fragment;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.db.DataStore;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.BalanceHistoryActivity;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.IAmSellerActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.MemberCouponActvity;
import com.jaltenor.trade.mall.ui.MemberFavorActivity;
import com.jaltenor.trade.mall.ui.MemberInfoActivity;
import com.jaltenor.trade.mall.ui.WebviewDialogActivity;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GetuiPushUtil;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SaleUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机快速登录
 */
public class LoginPhoneFragment extends BaseFragment {
    private static final String TAG = LoginPhoneFragment.class.getSimpleName();
    private BaseActivity mActivity;
    private ScrollView mRootLayout;
    private CustomEditText mCheckCode;//验证码
    private CustomEditText mPhoneNumber;//手机号
    private TextView mAcquireCodeBtn;//获取验证码
    private TextView mLoginBtn;//登录按钮
    private String mPhoneNum;
    private String mCkCode;
    private String mSkipActivityName;
    private long mLastLoginTime;
    /**
     * Kept so onDestroyView can cancel it; both initView and countDown assign it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public void onDestroyView() {
        // Stops the fragment's own countdown so its ticks stop touching a button whose view is
        // gone; the timer started through TimerManager is left running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = (ScrollView) inflater.inflate(R.layout.login_phone, container, false);
        return mRootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must extend BaseActivity or this cast throws; isAcceptLogin also needs it to be
        // a LoginActivity.
        mActivity = (BaseActivity) getActivity();
        initView();
        // initData runs after initView because it may redirect and close the activity at once.
        initData();
    }

    protected void initView() {
        mCheckCode = (CustomEditText) mRootLayout.findViewById(R.id.login_phone_check_code);
        mPhoneNumber = (CustomEditText) mRootLayout.findViewById(R.id.login_phone_number);
        mAcquireCodeBtn = (TextView) mRootLayout.findViewById(R.id.login_phone_acquire_code);
        mLoginBtn = (TextView) mRootLayout.findViewById(R.id.login_phone_login);
        mAcquireCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPhoneNum also caches the valid number in mPhoneNum, which this request and
                // the later login both send.
                if (checkPhoneNum()) {
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("phoneNum", mPhoneNum);
                    p.put("type", "81");
                    DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), p, new AbstractDataCallback<JSONObject>(null, mActivity) {
                        @Override
                        public void onSuccess(JSONObject t) {
                        }

                        @Override
                        public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                            // Only 200 starts the countdown; any other code shows the server's
                            // message and the button stays usable.
                            if (resultCode == 200) {
                                countDown();
                            } else {
                                SuperToast.show(resultMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            SuperToast.show("获取验证码失败，请稍后重试");
                        }
                    });
                }
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check() caches only the code; the phone number sent is mPhoneNum from the last
                // successful checkPhoneNum, not the field's current text.
                if (check()) {
                    closeSoftKeyBoard();
                    SuperToast.show("登录中，请稍候  ");
                    // Blocks repeat taps while the request runs; both onSuccess and onError turn
                    // it back on.
                    mLoginBtn.setClickable(false);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phoneNum", mPhoneNum);
                    map.put("checkCode", mCkCode);
                    map.put("onlyLogin", "true");
                    map.put("deviceId", JaltenorApp.get().getApiContext().getImei());//本机imei 
                    map.put("ccid", JaltenorApp.get().getChannelId());
                    Log.d("dev", JaltenorApp.get().getApiContext().getImei());
                    // A typed DetailModel so the response is read as a LoginTO.
                    DetailModel<LoginTO> detail = new DetailModel<LoginTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getLoginByPhoneUri(), JaltenorApp.get().getApiContext(), map);
                    DetailModelUtil.getData(detail, new AbstractDataCallback<LoginTO>(null, mActivity) {
                        @Override
                        public void onSuccess(LoginTO to) {
                            try {
                                // Any exception from isAcceptLogin lands here; the failure toast
                                // appears only if isLogin is still false, so a throw after the
                                // login flags were set, such as from the LoginActivity cast, shows
                                // no error.
                                isAcceptLogin(to);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!JaltenorApp.isLogin) {
                                    SuperToast.show("对不起，未知原因登录失败");
                                }
                            }
                            // Turned back on in every outcome, including a server-side login
                            // failure.
                            mLoginBtn.setClickable(true);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            if (!JaltenorApp.isLogin) {
                                SuperToast.show("对不起，未知原因登录失败!");
                            }
                            mLoginBtn.setClickable(true);
                        }
                    });
                }
            }

        });
        // A nonzero remaining time from an earlier countdown restarts the lock for that long, e.g.
        // 45000 resumes it for about 45 seconds after the view is rebuilt.
        if (TimerManager.timeml4Type81 != 0) {
            mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type81, 1020) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Styling runs only on the first tick; onFinish sets the flag back so the next
                    // countdown restyles the button.
                    if (isFirstEnable) {
                        mAcquireCodeBtn.setEnabled(false);
                        mAcquireCodeBtn.setTextSize(13);
                        mAcquireCodeBtn.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
                        mAcquireCodeBtn.setTextColor(Color.GRAY);
                        isFirstEnable = false;
                    }
                    // Integer division truncates, e.g. 44980 ms left shows "44秒后可重发".
                    mAcquireCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
                }

                @Override
                public void onFinish() {
                    isFirstEnable = true;
                    mAcquireCodeBtn.setTextSize(14);
                    mAcquireCodeBtn.setText(R.string.getCheckNum);
                    mAcquireCodeBtn.setEnabled(true);
                    mAcquireCodeBtn.setBackgroundResource(R.drawable.select_btn_red_bottom);
                    mAcquireCodeBtn.setTextColor(Color.WHITE);
                }
            }.start();
        }
    }

    /**
     * Shared by both countdown timers: true means the button still has its normal style.
     */
    protected boolean isFirstEnable = true;

    /**
     * Only emptiness and a minimum length of 11 are checked: 10 characters fails, 11 or more
     * passes. On success the number is cached in mPhoneNum and true returned; otherwise a toast is
     * shown and false returned.
     */
    protected boolean checkPhoneNum() {
        String phoneNum = mPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            SuperToast.show("请输入手机号码");
        }else if(phoneNum.length()<11){
        	SuperToast.show("请输入正确的手机号码");
        } else {
            mPhoneNum = phoneNum;
            return true;
        }
        return false;
    }


    private void countDown() {
        // Disabled at once so a second tap before the first tick cannot send another request.
        mAcquireCodeBtn.setEnabled(false);
        // Also starts the shared TimerManager timer, which lives beyond this view so a rebuilt
        // view can resume the lock in initView.
        TimerManager.getTimer4Type81().start();
        // Runs 120 seconds with ticks every 1020 ms; the first tick, at about 118980 ms, shows
        // 118.
        mCountDownTimer = new CountDownTimer(120000L, 1020) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFirstEnable) {
                    mAcquireCodeBtn.setEnabled(false);
                    mAcquireCodeBtn.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
                    mAcquireCodeBtn.setTextColor(Color.GRAY);
                    isFirstEnable = false;
                }
                mAcquireCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                isFirstEnable = true;
                mAcquireCodeBtn.setTextSize(14);
                mAcquireCodeBtn.setText(R.string.getCheckNum);
                mAcquireCodeBtn.setEnabled(true);
                mAcquireCodeBtn.setBackgroundResource(R.drawable.select_btn_red_bottom);
                mAcquireCodeBtn.setTextColor(Color.WHITE);
            }
        }.start();
    }

    /**
     * Only emptiness is checked; any non-empty code is cached in mCkCode and accepted.
     */
    protected boolean check() {
        String input = mCheckCode.getText().toString();
        if (TextUtils.isEmpty(input)) {
            SuperToast.show("请输入校验码");
            return false;
        } else {
            mCkCode = input;
            return true;
        }
    }


    /**
     * 是否登录成功
     */
    protected void isAcceptLogin(LoginTO to) {
        // Runs before the result code is looked at, so unread messages are cleared on failure as
        // well.
        NewMsgSettings.getInstance(JaltenorApp.get()).clearUnreadMsgItem();
        String userName = to.username;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mActivity);
        // Any code other than 200 counts as a failed login.
        if (to.resultCode == 200) {
            preferenceUtil.saveString(getTokenKey(), to.token);
            JaltenorApp app = JaltenorApp.get();
            JaltenorApp.token = to.token;
            app.uid = to.userId;
            preferenceUtil.saveLong("APPUID", app.uid);
            SuperToast.show("登录成功 ");
            saveLoginInfo(to, preferenceUtil);
            JaltenorApp.get().clearImNewMsg();
            JaltenorApp.isLogin = true;
            JaltenorApp.isLoginStateChange = true;
            JaltenorApp.nickname = to.nickname;
            JaltenorApp.isInitPhoneMember = to.isInitPhoneMember;
            // Casts the host to LoginActivity to pass on its origin intent with the login-state
            // broadcast.
            BroadcastHelper.sendSwitchLoginStatus(((LoginActivity) getActivity()).getFromIntent());

            // Registers the new user id and the stored client id with the push helper.
            new GetuiPushUtil(getActivity()).addGetuiUser(String.valueOf(JaltenorApp.get().uid), JaltenorApp.gettuiPush_clientid, getActivity().getPackageName());

            ShowUtil.requestShowNickname(getActivity());
            Intent intent = new Intent();
            redirectActivity(intent);
        } else {//登录出错
            // Failure tracking is keyed by the returned username. With no stored time the default
            // is now, so the difference is 0 and the first failure counts.
            long now = System.currentTimeMillis();
            mLastLoginTime = preferenceUtil.getLong(userName + "_LAST_LOGIN_TIME", now);
            // A stored time 20 s old raises the count and moves the time to now; one 40 s old
            // changes nothing, so the count only grows while failures fall under 30 seconds apart.
            if (now - mLastLoginTime < 30000L) {
                int failCount = preferenceUtil.getInt(userName + "_COUNT_LOGIN_FAIL", 0) + 1;
                preferenceUtil.saveInt(userName + "_COUNT_LOGIN_FAIL", failCount);
                preferenceUtil.saveLong(userName + "_LAST_LOGIN_TIME", now);
                preferenceUtil.saveInt(userName + "_COUNT_LOGIN_FAIL", failCount);
                preferenceUtil.saveLong(userName + "_LAST_LOGIN_TIME", now);
            }
            SuperToast.show(to.resultMsg);
        }
    }

    /**
     * Key for the token in preferences.
     */
    private String getTokenKey() {
        return "TOKEN";
    }

    /**
     * Picks the screen to open after login from mSkipActivityName. null goes to HomeNewActivity.
     * The first names match case-sensitively, the later ones ignoring case. Three names just close
     * the login screen, and TRADING_OPTIONS_ACTVITY hands off to SaleUtil and returns without
     * finishing. Any other value is loaded as a class name, with HomeNewActivity if that fails.
     */
    private void redirectActivity(Intent intent) {
        if (mSkipActivityName == null) {
            intent.setClass(mActivity, HomeNewActivity.class);
        } else if (mSkipActivityName.equals("MyOrderActivity")) {
            intent.setClass(mActivity, IAmBuyerActivity.class);
            intent.putExtra("to_i_am_buyer_index", 1);
        } else if (mSkipActivityName.equals("MemberInfoActivity")) {
            intent.setClass(mActivity, MemberInfoActivity.class);
        } else if (mSkipActivityName.equals("SellerActivity")) {
            intent.setClass(mActivity, IAmSellerActivity.class);
            intent.putExtra("to_i_am_seller_index", 0);
        } else if (mSkipActivityName.equals("IMActivity")) {
            intent.setClass(mActivity, IMActivity.class);
        } else if (mSkipActivityName.equals("WebviewDialogActivity")) {
            intent.setClass(mActivity, WebviewDialogActivity.class);
            // Passes the title and url extras that the login activity itself was started with.
            String title = mActivity.getIntent().getStringExtra("title");
            String url = mActivity.getIntent().getStringExtra("url");
            intent.putExtra("title", title);
            intent.putExtra("url", url);
        } else if (mSkipActivityName.equals("MessageListActivity")) {
            intent.setClass(mActivity, IMActivity.class);
        } else if (mSkipActivityName.equals("BalanceHistoryActivity2")) {
            intent.setClass(mActivity, BalanceHistoryActivity.class);
        } else if (mSkipActivityName
                .equalsIgnoreCase("MEMBER_FAVOR_ACTIVITY")) {
            intent.setClass(mActivity, MemberFavorActivity.class);
        } else if (mSkipActivityName
                .equalsIgnoreCase("MemberBargainActivity")) {
            intent.setClass(mActivity, IAmBuyerActivity.class);
            intent.putExtra("to_i_am_buyer_index", 0);
        } else if (mSkipActivityName
                .equalsIgnoreCase("MemberCouponActvity")) {
            intent.setClass(mActivity, MemberCouponActvity.class);
        } else if (mSkipActivityName
                .equalsIgnoreCase("GAME_ITEM_ACTVITY")) {
            // No new screen; closing returns the user to the screen that asked for login.
            mActivity.finish();
            mActivity.overridePendingTransition(0, R.anim.activity_close);
            return;
        } else if (mSkipActivityName
                .equalsIgnoreCase("TRADING_OPTIONS_ACTVITY")) {
            String gameId = mActivity.getIntent().getStringExtra("gameId");
            String typesId = mActivity.getIntent().getStringExtra("typesId");
            String gameName = mActivity.getIntent().getStringExtra("gameName");
            // Returns without finishing the login activity.
            SaleUtil.getInstance().toSale(mActivity, gameId, typesId, gameName, true);
            return;
        } else if (mSkipActivityName
                .equalsIgnoreCase("GAME_ITEM_DETAIL_ACTVITY")) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, R.anim.activity_close);
            return;
        } else if (mSkipActivityName
                .equalsIgnoreCase("NUMBER_DETAIL_ACTIVITY")) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, R.anim.activity_close);
            return;
        } else {
            Class<?> cls = null;
            try {
                // The name must be fully qualified, e.g.
                // "com.jaltenor.trade.mall.ui.HomeNewActivity"; a bare name throws and falls back
                // to HomeNewActivity.
                cls = Class.forName(mSkipActivityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (cls != null) {
                intent.setClass(mActivity, cls);
            } else {
                intent.setClass(mActivity, HomeNewActivity.class);
            }
        }
        // This name reaches here only through the class-name fallback; the prepared intent is not
        // started and the activity just closes below.
        if ("CARD_SELL_ACTIVITY".equals(mSkipActivityName)) {//不跳转，直接关闭

        } else if ("RECHARGE_ACTIVITY".equals(mSkipActivityName)) {
            // Hands the intent to a safety-verification step titled "账户充值" instead of starting it
            // directly.
            MemberFastModifyUtil.getInstance().safetyVerification(mActivity, "账户充值", intent, null);
        } else {
            mActivity.startActivity(intent);
        }
        // Reached by every path except the early returns above, closing the login screen with the
        // close animation.
        mActivity.finish();
        mActivity.overridePendingTransition(0, R.anim.activity_close);
    }

    private void initData() {
        // Names the screen to open after login; read once here and used by redirectActivity.
        mSkipActivityName = mActivity.getIntent().getStringExtra("KEY_INTENT_WHICH_ACTIVITY");
        boolean isFromNotification = mActivity.getIntent()
                .getBooleanExtra("fromNotification", false);
        if (JaltenorApp.get() != null) {
            // Already logged in and opened from a notification: redirect at once without showing
            // the login form.
            if (JaltenorApp.get().isLogin && isFromNotification) {
                Intent intent = new Intent();
                redirectActivity(intent);
            }
        }
    }

    /**
     * Records the login in DataStore with the encoded password and current time, then saves the
     * username, the encoded password keyed by username, and the time as AUTO_LOGIN_TIME.
     */
    private void saveLoginInfo(LoginTO to, PreferenceUtil preferenceUtil) {
        String userName = to.username;
        String password = to.password;
        DataStore
                .getInstance(mActivity)
                .logLogin(
                        to.userId,
                        userName,
                        TextUtils.encode(password),
                        to.nickname,
                        System.currentTimeMillis());
        preferenceUtil.saveString("USERNAME", userName);
        preferenceUtil.saveString(userName + "_PASSWORD",TextUtils.encode(password)); // 保存密码，以用户名标记
        preferenceUtil.saveLong("AUTO_LOGIN_TIME", System.currentTimeMillis());
    }
}
