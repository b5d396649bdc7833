/*
 * Shows one page in a WebView, chosen by the launching intent: inline HTML from the "content"
 * extra, or else the "url" extra after UrlUtil.appendIMEI. Boolean extras read once in
 * getMainViewInOnCreateMethod steer everything later: they pick the WebSettings in setSettings,
 * add a progress dialog for the Alipay flow, and choose the branch
 * MyWebViewClient.shouldOverrideUrlLoading takes for each link. Links that match no pattern go
 * through action(), which loads them here, passes them to Utils.startBrowserWithWebView, or opens
 * MemberInfoActivity. Page file-upload requests are held in mUploadMessage between openFileChooser
 * and onActivityResult.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.fragment.AlipayAddWithDrawFragment;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.TimerDialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UrlUtil;
import com.jaltenor.trade.mall.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebviewActivity extends BaseActivity implements OnClickListener {

    private WebView mWebView;
    private LinearLayout mWebViewBar;
    private ImageView mWebViewBack;
    private ImageView mWebViewForward;
    private ImageView mWebViewRefresh;
    private ImageView mWebViewGo;
    private String mCurrentUrl;
    private String mTitle;
    private View mView;
    private boolean isAlipayFlag;
    private String mContent;
    /**
     * Starts true and is cleared by the first onPageFinished. In action(), area-news links switch
     * to Utils.startBrowserWithWebView only after that first page has finished.
     */
    private boolean isOnClickLinkFlag = true;
    private boolean mFrompromote;
    private boolean mAreaNewsFlag = false;
    private boolean mVideoFlag = false;
    private boolean mIosGameFlag = false;

    /**
     * Used only when mVideoFlag is false, per setSettings.
     */
    private static final String DESKTOP_USERAGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24;jaltenor/android";
    /**
     * Shown only in the Alipay flow. ChromeWebViewClient dismisses it at 100% progress, and every
     * onPause dismisses it too.
     */
    private TimerDialog mDialg;

    @Override
    protected View getMainViewInOnCreateMethod() {
        mDialg = new TimerDialog(WebviewActivity.this);
        mFrompromote = getIntent().getBooleanExtra("frompromote", false);
        mAreaNewsFlag = getIntent().getBooleanExtra("area_news_flag", false);
        mVideoFlag = getIntent().getBooleanExtra("video_flag", false);
        mIosGameFlag = getIntent().getBooleanExtra("iosgame_flag", false);
        String tempTitle = getIntent().getStringExtra("title");
        String tempCurrentUrl = getIntent().getStringExtra("url");
        // Title and url are taken together only when the title is non-empty. Otherwise both fields
        // stay null on a fresh instance.
        if (!TextUtils.isEmpty(tempTitle)) {
            mTitle = tempTitle;
            mCurrentUrl = tempCurrentUrl;
            mCurrentUrl = UrlUtil.appendIMEI(mCurrentUrl);
        }
        isAlipayFlag = getIntent().getBooleanExtra("alipay", false);
        mContent = getIntent().getStringExtra("content");
        mView = View.inflate(this, R.layout.webview_activity, null);
        mWebView = (WebView) mView.findViewById(R.id.wv_webview);
        mWebViewBar = (LinearLayout) mView.findViewById(R.id.webview_navigationBar);
        // The bar starts hidden, but initView still wires its four buttons.
        mWebViewBar.setVisibility(View.GONE);
        Logger.i(TAG, "mTitle=" + mTitle + "  mCurrentUrl=" + mCurrentUrl);
        WebSettings setting = mWebView.getSettings();
        setSettings(setting);

        // In the Alipay flow this client is replaced just below. There, alerts and openFileChooser
        // are not handled by this class; only progress tracking applies.
        mWebView.setWebChromeClient(new DefaultWebViewClicent());
        if (isAlipayFlag) {
            mDialg.showDialog("正在跳转支付宝，请稍候…");
            mWebView.setWebChromeClient(new ChromeWebViewClient());
        }
        // Uses the app's own TextUtils. Inline content takes precedence over the url when both
        // extras are present.
        if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(mContent)) {
            Logger.i(TAG, "mContent==null.>>url====>" + mCurrentUrl);
            mWebView.loadUrl(mCurrentUrl);
        } else {
            // With a null base URL, WebView treats the HTML as coming from about:blank.
            mWebView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }

        // shouldOverrideUrlLoading is called for navigations started by the page, not for the
        // app's own loadUrl calls above.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Any download link is handed to an external ACTION_VIEW activity. If none can
                // handle it, the failure is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.i(TAG, "no activity to view download url=" + url);
                }
            }
        });
        initView();
        return mView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is kept with setIntent, and its title and url replace the current ones;
        // the new url is then loaded.
        setIntent(intent);
        // Unlike the first launch, title and url are taken even when empty. The new title reaches
        // the bar on the following onResume.
        mTitle = intent.getStringExtra("title");
        mCurrentUrl = intent.getStringExtra("url");
        mCurrentUrl = UrlUtil.appendIMEI(mCurrentUrl);
        Logger.i(TAG, "onNewIntent--mTitle=" + mTitle + "  mCurrentUrl=" + mCurrentUrl);
        mWebView.loadUrl(mCurrentUrl);
    }

    private class DefaultWebViewClicent extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true suppresses the alert; result.confirm() answers the JsResult so the
            // page's script continues.
            result.confirm();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            WebviewActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebviewActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            WebviewActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebviewActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            WebviewActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebviewActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                    FILECHOOSER_RESULTCODE);
        }
    }

    private class ChromeWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // This client is installed only when isAlipayFlag is set, so the dialog from
            // getMainViewInOnCreateMethod closes once a load reaches 100.
            if (newProgress == 100) {
                if (isAlipayFlag) {
                    mDialg.dismissDialog();
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @SuppressLint("NewApi")
    private void setSettings(WebSettings setting) {
        if (mFrompromote) {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        if (JaltenorApp.isPad) {
            // Tablets get 1.5x text, e.g. a zoom of 100 becomes 150; the int cast drops any
            // fraction, so 75 becomes 112.
            setting.setTextZoom((int) (setting.getTextZoom() * 1.5));
        }
        setting.setBlockNetworkImage(false);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Video mode turns on zoom controls, DOM storage, the database, and wide-viewport overview
        // layout.
        if (mVideoFlag) {
            setting.setBuiltInZoomControls(true);
            setting.setSupportZoom(true);
            setting.setDomStorageEnabled(true);
            setting.setDatabaseEnabled(true);
            setting.setLoadWithOverviewMode(true);
            setting.setUseWideViewPort(true);
        } else {
            // Outside video mode a desktop user agent with a trailing jaltenor/android marker is
            // sent so the server can tell this app apart; video mode keeps the default agent.
            setting.setUserAgentString(DESKTOP_USERAGENT);
        }

    }

    private void initView() {
        mWebViewBack = (ImageView) mView.findViewById(R.id.webview_back);
        mWebViewForward = (ImageView) mView.findViewById(R.id.webview_forward);
        mWebViewRefresh = (ImageView) mView.findViewById(R.id.webview_refresh);
        mWebViewGo = (ImageView) mView.findViewById(R.id.webview_intent);
        mWebViewBack.setOnClickListener(this);
        mWebViewForward.setOnClickListener(this);
        mWebViewRefresh.setOnClickListener(this);
        mWebViewGo.setOnClickListener(this);
    }

    @Override
    protected View getMainView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If no upload is pending, the result is dropped. Cancelling, or a missing Intent, still
        // answers the page with null. Clearing the field afterwards stops a callback from being
        // answered twice.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == WebviewActivity.this.mUploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != android.app.Activity.RESULT_OK ? null
                    : intent.getData();
            WebviewActivity.this.mUploadMessage.onReceiveValue(result);
            WebviewActivity.this.mUploadMessage = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The IMEI suffix is appended before any matching, so every pattern and action() see
            // the extended URL.
            url = UrlUtil.appendIMEI(url);
            Logger.i(TAG, "url==>" + url);
            if (isAlipayFlag) {
                // The pattern is compiled for each link and must match the whole URL. On a match,
                // the text after the first "msg=" becomes sAlipayMessage and group 1 becomes
                // sAlipayType, then the activity closes; e.g. "...?msg=ok" splits into ["...?",
                // "ok"].
                Pattern pattern = Pattern.compile(AlipayAddWithDrawFragment.sWebUrl,
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    String[] spStr = url.split("msg=");
                    if (spStr != null) {
                        AlipayAddWithDrawFragment.sAlipayMessage = spStr[1];
                    }
                    AlipayAddWithDrawFragment.sAlipayType = matcher.group(1);
                    WebviewActivity.this.finish();
                } else {
                    action(url);
                }
            } else if (mIosGameFlag) {
                // A full match means an item page; its numeric id is fetched in actionGameInfo
                // instead of loading the page.
                Pattern pattern = Pattern.compile(iosgameUrl, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    actionGameInfo(matcher);
                } else {
                    action(url);
                }

            } else {
                // Only this general branch starts the loading indicator. onPageFinished or the
                // profile path in action() dismisses it.
                LoadingProgressUtil.getInstance().startLoading(WebviewActivity.this);
                action(url);
            }
            // Always returning true means WebView never navigates on its own. Every link load goes
            // through action() or is replaced by the handling above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the flag here switches later area-news links to the external-browser path
            // in action().
            isOnClickLinkFlag = false;
            LoadingProgressUtil.getInstance().dismissLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Shows one generic retry toast and leaves the current page in place.
            SuperToast.show("加载数据错误，请重试");
        }

    }

    /**
     * Routes a link that no pattern claimed. It opens it outside via
     * Utils.startBrowserWithWebView, whose two callbacks either load it here or only hide the
     * loading indicator. Otherwise it opens the profile screen or loads it in this WebView.
     */
    private void action(final String url) {
        Logger.i(TAG, "url==>" + isOnClickLinkFlag + "  " + mAreaNewsFlag + "  " + url);
        if (!isOnClickLinkFlag && mAreaNewsFlag) {
            Utils.startBrowserWithWebView(url, "魔游游手游交易", new Runnable() {

                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            }, new Runnable() {

                @Override
                public void run() {
                    LoadingProgressUtil.getInstance().dismissLoading();
                }
            });
        } else {
            // Exact, case-sensitive comparison against one fixed URL, so any extra query parameter
            // makes it false.
            if (isMyProfile(url)) {
                LoadingProgressUtil.getInstance().dismissLoading();
                Intent profileIntent = new Intent(this, MemberInfoActivity.class);
                startActivity(profileIntent);
            } else {
                Logger.i(TAG, "url=010=>" + url);
                mWebView.loadUrl(url);
            }

        }

    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        // Leaving the screen also closes the Alipay dialog, even if loading has not finished.
        mDialg.dismissDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Ask the home screen to refresh when logged in
        if (JaltenorApp.isLogin) {
            HomeNewActivity.sRefreshFlag = true;
        }
        // Set on every resume so a title from onNewIntent appears. The bar's back control routes
        // through onBackPressed.
        getNavigationBarWidget().setCustomStyle(mTitle, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // When the stored flag for "WebviewActivity" is set, it is cleared and HomeNewActivity is
        // started without finishing this activity. The two fixed titles just finish. Every other
        // page also sets JaltenorApp.isVisible before finishing.
        if (BaiduUtils.getInstance(this).getPushStartActivityFlag("WebviewActivity")) {
            BaiduUtils.getInstance(this).setPushStartActivityFlag("WebviewActivity", false);
            intent.setClass(this, HomeNewActivity.class);
            startActivity(intent);
        } else if ("信用等级".equals(mTitle)) {
            finish();
        } else if ("魔游游服务条款".equals(mTitle)) {
            finish();
        } else {
            JaltenorApp.isVisible = true;
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_back: {
                mWebView.goBack();
                break;
            }
            case R.id.webview_forward: {
                mWebView.goForward();
                break;
            }
            case R.id.webview_refresh: {
                mWebView.reload();
                break;
            }
            case R.id.webview_intent: {
                // Opens mCurrentUrl, the URL from launch or onNewIntent, not a page reached later
                // inside the WebView.
                Utils.startBrowserWithLoginInfo(mCurrentUrl);
                break;
            }
        }
    }

    private boolean isMyProfile(String url) {
        if (url.equals("http://m.shop.example/xhtml/mcs.jx?act=basicinfo&mps=bm0308")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds at most one pending upload callback. A second picker request overwrites the first.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Used with matches(), so the whole URL must fit. Group 1 captures the digits after "item-",
     * e.g. "42" from an "item-42.html" path, and ".*" allows any suffix.
     */
    private final static String iosgameUrl = "http://m\\.shop\\.example/item-(\\d+).*";

    private void actionGameInfo(Matcher matcher) {
        String itemId = String.valueOf(matcher.group(1));
        DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getShopGameItemInfoUri(itemId), JaltenorApp.get().getApiContext(), null);
        // Only a resultCode of 200 opens the detail screen, passing the whole ItemTO plus its
        // gameId and title. Any other code leaves the user on the current page.
        DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null, this) {
            @Override
            public void onSuccess(ItemTO t) {
                if (t.resultCode == 200) {
                    Intent intent = new Intent(WebviewActivity.this, GameItemDetailActvity.class);
                    intent.putExtra("ItemTO", t);
                    intent.putExtra("gameId", t.gameId);
                    intent.putExtra("title", t.title);
                    startActivity(intent);
                }
            }
        });

    }
}
