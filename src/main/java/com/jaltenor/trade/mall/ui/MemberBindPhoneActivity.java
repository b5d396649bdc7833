/*
 * Fetches the member's info and, depending on whether a phone number is on record, offers either
 * binding one through MemberBindNoPhoneActivity or changing it through
 * MemberBindPhoneUpDataActivity. Both are started for a result with flag
 * "MemberBindPhoneActivity", and a returned RESULT_OK closes this screen as well. The root view is
 * returned before the response arrives; the title and button are looked up and filled in only
 * inside the callback.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.TextUtils;

public class MemberBindPhoneActivity extends BaseActivity {
    private TextView mBindPhoneTitle;
    private Button mBindPhoneSubmit;
    private RelativeLayout mRootview;
    private Context mContext;

    @Override
    protected View getMainViewInOnCreateMethod() {
        mContext = this;
        mRootview = (RelativeLayout) View.inflate(mContext,
                R.layout.bind_phone_activity, null);
        // The request carries no params. Until onSuccess runs, the title and button keep whatever
        // the layout gives them and have no click listener from this code.
        DetailModelUtil.getData(UriHelper.getMemberUri(), null,
                new AbstractDataCallback<MemberInfoTO>(null, mContext) {

                    @Override
                    public void onSuccess(MemberInfoTO resultTO) {
                        initView();
                        // A null or empty phoneNum leads to the bind path; any other value is
                        // masked and leads to the change path.
                        if (TextUtils.isEmpty(resultTO.phoneNum)) {
                            mBindPhoneTitle.setText("当前没有绑定手机");
                            mBindPhoneSubmit.setText("绑定");
                            mBindPhoneSubmit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext,
                                            MemberBindNoPhoneActivity.class);
                                    intent.putExtra("flag", "MemberBindPhoneActivity");
                                    // Request code 0 is not checked in onActivityResult; only the
                                    // result code matters there.
                                    startActivityForResult(intent, 0);
                                }
                            });
                        } else {
                            // Keeps the first three characters, adds seven stars, then everything
                            // from index 10 on: "12345678901" becomes "123*******1".
                            mBindPhoneTitle.setText("当前已绑定的手机："
                                    + resultTO.phoneNum.substring(0, 3) + "*******"
                                    + resultTO.phoneNum.substring(10) + "，如您更换了号码请：");
                            mBindPhoneSubmit.setText("换绑手机");
                            mBindPhoneSubmit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext,
                                            MemberBindPhoneUpDataActivity.class);
                                    intent.putExtra("flag", "MemberBindPhoneActivity");
                                    startActivityForResult(intent, 0);
                                }
                            });
                        }
                    }
                }
        );


        return mRootview;
    }

    /**
     * Called only from the member-info callback, so both fields stay null until that response
     * arrives.
     */
    private void initView() {
        mBindPhoneTitle = (TextView) mRootview.findViewById(R.id.bindPhoneTitle);
        mBindPhoneSubmit = (Button) mRootview.findViewById(R.id.bindPhoneSubmit);
    }

    @Override
    protected View getMainView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNavigationBarWidget().setCustomStyle("设置手机", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either child finishes this screen. MemberBindNoPhoneActivity sends it
        // after a successful bind when given this flag.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
