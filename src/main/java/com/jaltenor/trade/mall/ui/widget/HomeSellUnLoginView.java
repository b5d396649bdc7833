/*
 * Shows the sell panel for a user who is not logged in: a login prompt that opens the login
 * screen, a submit button that starts disabled and greyed, and an info line that is underlined and
 * then hidden.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.util.TextUtils;

public class HomeSellUnLoginView extends LinearLayout {
    
    private Context mContext;
    
    private View mView;
    
    private TextView mLogin;
    
    private Button mCommit;
    
    private TextView mInfo;

    /**
     * The context is cast to Activity to reach its inflater, so it must be an Activity; it is also
     * kept to start the login screen.
     */
    public HomeSellUnLoginView(Context context) {
        super(context);
        this.mContext = context;

        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.home_sell_for_unlogin_view, null);
        RelativeLayout.LayoutParams reg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(reg);
        addView(mView);

        initView();
        setEvent();
    }

    private void initView() {
        mLogin = (TextView) findViewById(R.id.home_sell_for_unlogin_layout_login_btn);
        mCommit = (Button) findViewById(R.id.home_sell_for_unlogin_layout_login_btn_commit);
        mInfo = (TextView) findViewById(R.id.home_sell_for_unlogin_layout_login_info);
        mInfo.setPaintFlags(mInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The project's TextUtils helper is given the not-logged-in text, the go-login text and a
        // red color resource to build the prompt.
        TextUtils.setText(mLogin, getContext().getString(R.string.home_sale_not_login), getContext().getString(R.string.home_sale_go_login), R.color.color_red);
    }
    
    /**
     * Matches the button's text color to its enabled state, white when enabled and the default
     * navigation text color otherwise; it must run after each enable change, as setEvent does.
     */
    private void checkButton() {
        if (mCommit.isEnabled()) {
            mCommit.setTextColor(getResources().getColor(R.color.white));
        } else {
            mCommit.setTextColor(getResources().getColor(R.color.navigation_bar_default_text_clor));
        }
    }
    
    private void setEvent() {
        mCommit.setEnabled(false);
        checkButton();

        mLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });

        mInfo.setEnabled(false);
        mInfo.setVisibility(View.GONE);
    }

}
