/*
 * Shows a titled page in a WebView styled as a dialog, with a close area, a blank tap area and one
 * action button. The button's target depends on the title. onCreate reads the title, url and
 * content extras, sizes the base layout to JaltenorApp.SCREEN_WIDTH, sets up WebSettings, and
 * loads the inline HTML or else the URL. Links inside the page are swallowed, so it never
 * navigates away. Page start and finish drive a loading dialog through startLoading and
 * dismissLoading, which share mLoadingShowFlag.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

@SuppressLint("NewApi")
public class WebviewDialogActivity extends BasicActivity {

    private WebView mWebView;
    private String mCurrentUrl;
    private View mView;
    private LoadingProgressDialog mLoadingDialog;
    /**
     * True between startLoading and dismissLoading. The delayed runnable checks it so a finished
     * page never shows a late dialog.
     */
    public boolean mLoadingShowFlag;
    private Activity mActivity;
    private LinearLayout mBaseLayout;
    private Button mBtn;
    private TextView mTitleTV;
    private String mTitle;
    private LinearLayout mBlankLayout;

    private static final String DESKTOP_USERAGENT =
    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mView = View.inflate(this, R.layout.webview_dialog_activity, null);
        // Built before init but applied only after init has found mBaseLayout.
        LayoutParams mParams = new LayoutParams(JaltenorApp.SCREEN_WIDTH, LayoutParams.MATCH_PARENT);
        setContentView(mView);
        mTitle = getIntent().getStringExtra("title");
        mCurrentUrl = getIntent().getStringExtra("url");

        init();
        mBaseLayout.setLayoutParams(mParams);
        WebSettings setting = mWebView.getSettings();
        setting.setBlockNetworkImage(false);
        // Unlike WebviewActivity, this agent has no app suffix and is set regardless of any flag.
        setting.setUserAgentString(DESKTOP_USERAGENT);
        if (JaltenorApp.isPad) {
            setting.setTextZoom((int) (setting.getTextZoom() * 1.5));
        }
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        String content = getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(content)) {
            mWebView.loadUrl(mCurrentUrl);
        } else {
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        mTitleTV.setText(mTitle);
        // Only this exact title selects the game-list button. Every other title gets the
        // sell-goods button.
        if (mTitle.equals("买家萌点")) {
            mBtn.setText("去游戏列表看看");
            mBtn.setOnClickListener(actionToGameList);
        } else {
            mBtn.setText("去出售商品");
            mBtn.setOnClickListener(actionToShellGoods);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private void init() {
        mBaseLayout = (LinearLayout) mView.findViewById(R.id.web_view_layout);
        mBtn = (Button) mView.findViewById(R.id.web_view_layout_btn);
        mTitleTV = (TextView) mView.findViewById(R.id.web_view_layout_title);
        mWebView = (WebView) mView.findViewById(R.id.wv_webview);
        mBlankLayout = (LinearLayout) mView.findViewById(R.id.web_view_layout_blank_layout);
        LinearLayout closeLayout = (LinearLayout) mView.findViewById(R.id.closeLayout);
        // The close area, the blank area and back all finish with the same closing animation.
        closeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                mActivity.overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
            }

        });
        mBlankLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                mActivity.overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        dismissLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        mActivity.overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning true without loading anything blocks every link the page tries to follow.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A dialog appears only if the page is still loading one second from now.
            startLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            SuperToast.show("加载数据错误，请重试");
        }

    }

    /**
     * Sets the flag, creates the dialog once, then posts a one-second delayed show. For example, a
     * page finishing at 400 ms clears the flag first, so nothing shows. One finishing at 1500 ms
     * shows the dialog at 1000 ms and hides it at 1500 ms.
     */
    public void startLoading() {
        mLoadingShowFlag = true;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(mActivity);
        }
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (mLoadingShowFlag) {
                    mLoadingDialog.show();
                }
            }
        };
        handler.postDelayed(r, 1000);
    }

    /**
     * Also called from onPause and onDestroy, so no dialog outlives the visible activity.
     */
    public void dismissLoading() {
        mLoadingShowFlag = false;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private OnClickListener actionToGameList = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // This button finishes the dialog after opening the game list. The sell-goods button
            // below leaves it open.
            Intent intent = new Intent(mActivity, GameListActivity.class);
            mActivity.startActivity(intent);
            finish();
        }
    };
    private OnClickListener actionToShellGoods = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, SellGameItemActivity.class);
            mActivity.startActivity(intent);
        }
    };
}
