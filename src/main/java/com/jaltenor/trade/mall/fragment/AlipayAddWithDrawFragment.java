/*
 * A screen that adds an Alipay withdrawal account. The button opens a web view at the
 * authorization address. The outcome is read from the static sAlipayType and sAlipayMessage when
 * this fragment resumes. A result other than "0" starts a two-second timer that fetches the
 * account overview, opens the withdrawal screen and finishes the host activity. mActionFlag is
 * cleared on pause or destroy, so the timer does nothing if the user has left.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.ui.WithdrawActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AlipayAddWithDrawFragment extends BaseFragment {
    private View mRootView;
    private Context mContext;
    // 添加支付宝提现账号按钮
    private Button mBtnext;
    // 校验返回url格式
    public static String sWebUrl = "http://app\\.mall\\.example/alipayUserinfoAuthorize\\?isSuccess=(\\d+).*&msg=.*";
    // 支付宝授权返回的结果码
    public static String sAlipayType = null;
    // 支付宝授权返回的信息
    public static String sAlipayMessage = null;
    // 标注是否在action运行中
    private boolean mActionFlag;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.add_alipayuser_withdraw, container, false);
        mContext = getActivity();
        return mRootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    
    private void initView() {
        mBtnext = (Button) mRootView.findViewById(R.id.add_alipay_user_btn);
        mBtnext.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                action();
            }
        });
    }
    
    /**
     * to do: 跳转到支付宝授权页面写账号进行授权
     */
    private void action() {
        // The authorization address comes from UriHelper and is sent to WebviewActivity together
        // with a title and the alipay flag.
        String url = UriHelper.addAlipayWithdrawAccountUri().toString();
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("title", "支付宝授权界面");
        intent.putExtra("url", url);
        intent.putExtra("alipay", true);
        mContext.startActivity(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 有授权结果时处理
        if (TextUtils.isNotEmpty(sAlipayType)) {
            // 提示信息
            String message = null;
            // 解码提示信息
            try {
                // Turns percent escapes and '+' back into text. If the charset fails, message
                // stays null and the default text below is used.
                message = URLDecoder.decode(sAlipayMessage, "utf-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // "0" means failure; any other value counts as success and schedules the jump.
            String types = sAlipayType;
            // 处理返回状态码
            if (!types.equals("0")) {
                // 非0时延时跳转到提现界面
                actionRun();
            }
            // 提示信息不为空就显示返回信息 不然显示默认提示信息
            if (TextUtils.isEmpty(message)) {
                // Used when the decoded message is empty, with the text chosen by the same "0"
                // test.
                message = types.equals("0") ? "授权失败，请重试" : "授权成功";
            }
            // 显示当前应有结果
            SuperToast.show(message);
            // 重置授权结果
            sAlipayType = null;
            // Clearing both means the result is shown once; later resumes find them empty and skip
            // this block.
            sAlipayMessage = null;
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns a pending delayed jump into a no-op.
        mActionFlag = false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen within the two seconds stops the jump, because run checks this flag.
        mActionFlag = false;
    }
    
    /**
     * to do: 延时两秒跳到提现界面
     */
    private void actionRun() {
        mActionFlag = true;
        // The Handler is tied to the looper of the thread that calls it, here the main thread from
        // onResume.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (mActionFlag) {
                    actionToAlipayAddUser();
                }
            }
        }, 2000);
    }
    
    // 跳转到提现界面
    private void actionToAlipayAddUser() {
        // Fetches the account overview so that the withdrawal screen gets both withdrawal flags.
        DetailModel<AccountTO> model = new DetailModel<AccountTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getAccountOverviewUri(), JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<AccountTO>(null, mContext) {
            @Override
            public void onSuccess(AccountTO data) {
                Intent intent = new Intent(mContext, WithdrawActivity.class);
                intent.putExtra("hasTodayWithdraw", data.hasTodayWithdraw);
                intent.putExtra("hasWithdraw", data.hasWithdraw);
                // After the new screen starts, the host activity is finished; mContext came from
                // getActivity, so the cast holds.
                startActivity(intent);
                ((Activity) mContext).finish();
            }
        });
    }
}
