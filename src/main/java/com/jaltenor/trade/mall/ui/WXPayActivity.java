/*
 * Shows a payment page in a WebView and reports success to the caller. onCreate takes the page
 * from the "url" extra and the finishing prefix from "pageReturnUrl", then loadPayPage configures
 * the WebView and loads the page with a Referer header. PayWebViewClient marks the page as loaded,
 * and when a navigation starts with the prefix it finishes with RESULT_OK. Leaving any other way
 * finishes without setting a result.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class WXPayActivity extends BasicActivity {

    private LinearLayout rootLayout;
    private WebView webView;
    String pageReturnUrl;
    /**
     * Set by PayWebViewClient when a page finishes; it is only logged in onDestroy.
     */
    boolean isPageLoaded = false;
    String payUrl = "http://xyt.test.bank.ecitic.com:8000/ydsdcb.html";

    private void loadPayPage(String url) {
        rootLayout = (LinearLayout) findViewById(R.id.wxpay_webview_root);
        webView = (WebView) findViewById(R.id.wxpay_webview);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PayWebViewClient(this));
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://m.tradeshop.example");
        // The Referer header is sent along with this initial request.
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        String url = getIntent().getStringExtra("url");
        pageReturnUrl = getIntent().getStringExtra("pageReturnUrl");
        isPageLoaded = false;

        Logger.i("WXPayActivity", "loadingUrl==>" + url);
        loadPayPage(url);
    }

    @Override
    protected void onDestroy() {
        Logger.i("WXPayActivity", "onDestroy==>" + isPageLoaded);
        // rootLayout is null if loadPayPage never ran. Otherwise the WebView is detached from the
        // layout before it is destroyed, and the field is cleared.
        if (rootLayout != null && webView != null) {
            rootLayout.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 页面跳到pageReturnUrl时支付流程结束，返回RESULT_OK */
    static class PayWebViewClient extends WebViewClient {
        private final WXPayActivity activity;

        PayWebViewClient(WXPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.isPageLoaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefix match, so the return address followed by a query string still counts. When
            // pageReturnUrl is empty or null nothing is intercepted, and returning false lets the
            // WebView load the page itself.
            if (!TextUtils.isEmpty(activity.pageReturnUrl) && url.startsWith(activity.pageReturnUrl)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return true;
            }
            return false;
        }
    }
}
