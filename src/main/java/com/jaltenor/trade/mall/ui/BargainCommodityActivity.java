/*
 * Shows a bargaining panel for one item as a bottom sheet about 70% of the screen tall. The panel
 * holds a BargainCommodityView built from the item, balance and bargain data passed in the
 * launching Intent. onCreate sets the layout, then finds the views, then builds the panel, then
 * attaches the close handlers, in that order because each step uses views found in an earlier one.
 * Tapping the close bar or the blank root area hides any keyboard first and then finishes with the
 * close animation; the back key finishes without hiding it.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BargainTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.ui.widget.BargainCommodityView;
import com.jaltenor.trade.mall.util.UiUtils;

public class BargainCommodityActivity extends BasicActivity{

    private Context mContext;
    private RelativeLayout mRootLayout;
    private LinearLayout mCloseLayout;
    private ScrollView mChildLayout;
    private TextView mTitle;
    private ItemTO mItemTo;
    private BargainCommodityView mBaraginView;
    private String mAvailBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bargain_commodity_activity);
        init(this);
        initData();
        setEvent();
        // 进入时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void init(Context context){
        mContext = context;
        mCloseLayout = (LinearLayout) findViewById(R.id.closeLayout);
        mChildLayout = (ScrollView) findViewById(R.id.bargain_commodity_child_layout);
        mRootLayout = (RelativeLayout) findViewById(R.id.bargain_commodity_blank_layout);
        mTitle = (TextView) findViewById(R.id.bargain_commodity_title);
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.buy_commodity_layout);
        // Height is computed in integer pixels with the multiply done first, so a 1920 px screen
        // gives 1920*7/10 = 1344 px; ALIGN_PARENT_BOTTOM pins the panel to the bottom of the root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.getScreenHeight(this) * 7 / 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, (int) this.getResources().getDimension(R.dimen.space_size_60), 0, 0);
        mLayout.setLayoutParams(params);
    }

    private void initData(){
        Intent intent = getIntent();
        mItemTo = (ItemTO) intent.getParcelableExtra("ItemTO");
        mAvailBalance = intent.getStringExtra("availBalance");
        // The view receives the title TextView along with the item, the balance string and the
        // BargainTO extra; the BargainTO is read inline and not kept in a field.
        mBaraginView = new BargainCommodityView(mContext, mItemTo, mAvailBalance, mTitle, (BargainTO) intent.getParcelableExtra("BargainTO"));
        mChildLayout.addView(mBaraginView);
    }

    private void setEvent(){

        mCloseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收键盘
                closeSoftKeyBoard();
                // The keyboard is hidden before finish() so the focused view's window token is
                // still available, and the transition call that follows uses activity_close for
                // both the enter and the exit animation.
                finish();
                ((Activity) mContext).overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
            }
        });

        // A tap on the blank area around the panel closes the screen exactly as the close bar
        // does.
        mRootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收键盘
                closeSoftKeyBoard();
                finish();
                ((Activity) mContext).overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
        ((Activity) mContext).overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
    }

    /**
     * The system keyboard is hidden only when some view has focus, because getCurrentFocus()
     * returns null otherwise and there is no window token to pass; the bargain view is then asked
     * to hide its own input, which is guarded because that view exists only after initData.
     */
    private void closeSoftKeyBoard(){
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (((Activity) mContext).getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(((Activity) mContext)
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if(mBaraginView != null){
            mBaraginView.hidInputMethod();
        }

    }

}
