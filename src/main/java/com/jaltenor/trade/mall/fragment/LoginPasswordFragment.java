/*
 * Password login screen built on LoginPhoneFragment: initView binds the name and password fields,
 * the find-password and register links and the login button, and prefills the saved user name.
 * login checks the input, disables the button, posts username, pwd and deviceId to the login URI,
 * and hands the LoginTO reply to the inherited isAcceptLogin. Both callback paths re-enable the
 * button, and a failure toast appears only while JaltenorApp.isLogin is still false.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.RegisterStep1Activity;
import com.jaltenor.trade.mall.ui.ResetPasswordStep1Activity;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录。登录成功后的保存与跳转同手机快速登录；短信注册后进入时（NReceiveCodeFlag）用保存的账号密码直接登录。
 */
public class LoginPasswordFragment extends LoginPhoneFragment {
    /**
     * Inflated in onCreateView; initView looks up every control inside it, so initView must come
     * after onCreateView.
     */
    private View mRootLayout;
    private CustomEditText mUserName;
    private CustomEditText mPassword;
    private TextView mLoginBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.login_password, container, false);
        return mRootLayout;
    }

    @Override
    protected void initView() {
        mUserName = (CustomEditText) mRootLayout.findViewById(R.id.login_pw_username);
        mPassword = (CustomEditText) mRootLayout.findViewById(R.id.login_pw_password);
        mLoginBtn = (TextView) mRootLayout.findViewById(R.id.login_pw_confirm);
        mRootLayout.findViewById(R.id.login_pw_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResetPasswordStep1Activity.class));
            }
        });
        mRootLayout.findViewById(R.id.login_pw_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterStep1Activity.class));
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Prefills the last saved USERNAME; with nothing saved, the default leaves the field
        // blank.
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getActivity());
        String userName = preferenceUtil.getString("USERNAME", "");
        mUserName.setText(userName);
        // With NReceiveCodeFlag set, the password saved under userName + "_PASSWORD" is decoded
        // into the field and login fires at once, with no tap needed.
        if (getArguments() != null && getArguments().getBoolean("NReceiveCodeFlag", false)) {
            mPassword.setText(TextUtils.decode(preferenceUtil.getString(userName + "_PASSWORD", "")));
            login();
        }
    }

    private void login() {
        // The user name is trimmed but the password is sent exactly as typed, so spaces in it
        // count.
        String userName = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString();
        // The checks stop before any request; an empty name shows its toast and returns, so a
        // missing password is reported only once a name is present.
        if (TextUtils.isEmpty(userName)) {
            SuperToast.show("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SuperToast.show("请输入密码");
            return;
        }
        closeSoftKeyBoard();
        SuperToast.show("登录中，请稍候  ");
        // Disabling the button blocks a second tap while the request runs; onSuccess and onError
        // both set it back.
        mLoginBtn.setClickable(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("pwd", password);
        // deviceId comes from the API context's IMEI value and is sent with username and pwd.
        map.put("deviceId", JaltenorApp.get().getApiContext().getImei());
        DetailModel<LoginTO> detail = new DetailModel<LoginTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getLoginUri(), JaltenorApp.get().getApiContext(), map);
        DetailModelUtil.getData(detail, new AbstractDataCallback<LoginTO>(null, getActivity()) {
            @Override
            public void onSuccess(LoginTO to) {
                try {
                    // isAcceptLogin, shared with phone login, does the saving and navigation; any
                    // exception from it is caught, so the button below is still re-enabled.
                    isAcceptLogin(to);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast shows only while the global login flag is false, so an exception
                    // after login already succeeded stays silent.
                    if (!JaltenorApp.isLogin) {
                        SuperToast.show("对不起，未知原因登录失败");
                    }
                }
                mLoginBtn.setClickable(true);
            }

            @Override
            public void onError(Throwable throwable) {
                // Lets the base callback handle the error first, then adds this screen's toast and
                // re-enables the button.
                super.onError(throwable);
                if (!JaltenorApp.isLogin) {
                    SuperToast.show("对不起，未知原因登录失败!");
                }
                mLoginBtn.setClickable(true);
            }
        });
    }
}
