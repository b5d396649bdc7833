/*
 * Hosts the login screen as two tabs, password login and phone-number login, which supplyTabs
 * hands to the indicator base class. Intent extras steer the screen: a push-login flag, an
 * open-animation flag, a receive-code flag forwarded to the password tab, and flags that decide
 * where back navigation leads. onNewIntent replaces the stored intent, so later getIntent reads in
 * supplyTabs, getFromIntent, the navigation-bar handler and onBackPressed see the newest extras.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.LoginPasswordFragment;
import com.jaltenor.trade.mall.fragment.LoginPhoneFragment;
import com.jaltenor.trade.mall.util.BaiduUtils;

import java.util.List;

public class LoginActivity extends IndicatorFragmentActivity{

    //密码登录
    public static final int FRAGMENT_ONE = 0;
    //手机号码登录
    public static final int FRAGMENT_TWO = 1;

    /**
     * Read in supplyTabs and copied into the password tab's argument bundle under the same key.
     */
    private boolean mNReceiveCodeFlag;
    /**
     * When true, leaving through onBackPressed's home route re-initialises push data.
     */
    private boolean mIsPushLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so an intent delivered later through onNewIntent does not change this
        // flag.
        mIsPushLogin = getIntent().getBooleanExtra("KEY_BAIDU_PUSH_INTENT_LOGIN", false);
        // Defaults to true, so the open animation plays unless the caller passes false.
        boolean isNeedAnim = getIntent().getBooleanExtra("to_login_need_anim", true);
        if (isNeedAnim){
            overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    public Bundle getFromIntent() {
        return getIntent().getBundleExtra("KEY_SWITCH_LOGIN_BUNDLE");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first intent and ignore the extras of
        // the new one.
        setIntent(intent);
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        mNReceiveCodeFlag = getIntent().getBooleanExtra("NReceiveCodeFlag", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NReceiveCodeFlag", mNReceiveCodeFlag);
        tabs.add(new TabInfo(FRAGMENT_ONE, getResources().getString(R.string.login_password_title), LoginPasswordFragment.class, bundle));
        tabs.add(new TabInfo(FRAGMENT_TWO, getResources().getString(R.string.login_phone_title), LoginPhoneFragment.class));
        // Returns the password tab's id.
        return FRAGMENT_ONE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNavigationBarWidget().setCustomStyle("账号登录" ,new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With this flag set, home is started here and onBackPressed then runs its own
                // route as well.
                if(getIntent().getBooleanExtra("click_back_to_home_tag", false)){
                    Intent intent = new Intent(LoginActivity.this, HomeNewActivity.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        BroadcastHelper.sendExitLoginPageMsg();
        //非网页跳转来的登录，返回时回到首页；否则直接关闭
		if (!getIntent().getBooleanExtra("WEB_VIEW_LINK",false)) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this,HomeNewActivity.class);
			if (mIsPushLogin) {//从推送进入登录时，退出登录界面后重新初始化推送
				BaiduUtils.getInstance(this).initPushData();
			}
			LoginActivity.this.startActivity(intent);
		} else{
			LoginActivity.this.finish();
		}
        // Applied in both branches, so the close animation plays whether the screen goes home or
        // finishes.
        overridePendingTransition(0, R.anim.activity_close);
    }
}
