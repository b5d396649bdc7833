/*
 * Builds an upgrade prompt in code as a vertical stack of an image, a bold headline, a WebView for
 * HTML notes, a hidden warning line and a row of two buttons. init adds the children in that
 * order, so their order on screen follows the order of the calls. Callers fill the WebView through
 * setWebInfo and attach handlers through setConfirm and setCancel. The warning is shown only if
 * Utils.isWifi() returned false while the constructor ran.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.Utils;

public class ForceUpgradeLayout extends MCLinearLayout {

    private ImageView image;
    private TextView text;
    private TextView warning;
    private WebView webView;
    LinearLayout btnLayout;
    TextView cancel;
    TextView confirm;
    private LinearLayout.LayoutParams webViewLP;
    private LinearLayout.LayoutParams imageLP;
    private  LinearLayout.LayoutParams textLP;
    private LinearLayout.LayoutParams warningLP;
    LinearLayout.LayoutParams btnLayoutLP;
    LinearLayout.LayoutParams cancelLP;
    LinearLayout.LayoutParams confirmLP;

    public ForceUpgradeLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Each init step creates and adds one child, so reordering these calls reorders the screen.
     * checkIsInWifi must stay after initWarning, since warning is null until initWarning runs.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initImage();
        initText();
        initWebView();
        initWarning();
        initBtnLayout();
        checkIsInWifi();
    }

    /**
     * Checked once, at construction. Nothing here hides the warning again or rechecks the network
     * later.
     */
    private void checkIsInWifi() {
        if(!Utils.isWifi()){
            warning.setVisibility(View.VISIBLE);
        }
    }

    private void initWarning() {
        warningLP = new LinearLayout.LayoutParams(
                getIntForScalX(320), getIntForScalX(60));
        warningLP.setMargins(0, getIntForScalX(10), 0,getIntForScalX(0));
        warning = new TextView(context);

        warning.setTextColor(Color.RED);
        // The size is 16 multiplied by scalX and divided by density, passed as setTextSize's
        // default unit (scaled pixels). The buttons and headline below use the same formula.
        warning.setTextSize(16.0f * scalX/density);
        warning.setGravity(Gravity.CENTER);
        warning.setLayoutParams(warningLP);
        warning.setText("检测您处在非wifi下，是否进行更新");
        // GONE rather than INVISIBLE, so the warning takes no vertical space until checkIsInWifi
        // shows it.
        warning.setVisibility(GONE);

        this.addView(warning);
    }

    private void initWebView() {
        webViewLP = new LinearLayout.LayoutParams(
                getIntForScalX(360), getIntForScalX(160));
        webViewLP.setMargins(getIntForScalX(10), getIntForScalX(10), getIntForScalX(10), 0);
        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        // JavaScript is enabled so that scripts in the HTML passed to setWebInfo can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setLayoutParams(webViewLP);

        this.addView(webView);
    }

    private void initText() {
        textLP = new LinearLayout.LayoutParams(
                getIntForScalX(320), LayoutParams.WRAP_CONTENT);
        textLP.setMargins(0, getIntForScalX(20), 0,getIntForScalX(10));
        text = new TextView(context);

        text.setTextColor(Color.BLACK);
        text.setTextSize(24.0f * scalX/density);
        text.setGravity(Gravity.CENTER);
        text.getPaint().setFakeBoldText(true);
        text.setLayoutParams(textLP);
        text.setText("版本太老，再不更新就沉底了");

        this.addView(text);
    }

    /**
     * Loads the string as UTF-8 HTML with a null base URL, so the page's origin is about:blank and
     * relative links in the markup have no site to resolve against. A later call replaces the
     * earlier content.
     */
    public void setWebInfo(String upgradeInfo){
        webView.loadDataWithBaseURL(null, upgradeInfo, "text/html", "utf-8", null);
    }

    private void initImage() {
        imageLP = new LinearLayout.LayoutParams(
                getIntForScalX(320), getIntForScalX(200));
        imageLP.setMargins(0, getIntForScalX(10), 0,getIntForScalX(5));
        image = new ImageView(context);

        image.setImageResource(R.drawable.image_forceupgrade);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(imageLP);

        this.addView(image);
    }

    /**
     * Replaces any listener set earlier. It must be called after construction, because confirm is
     * created in the constructor.
     */
    public void setConfirm(OnClickListener onClickListener){
        confirm.setOnClickListener(onClickListener);
    }

    public void setCancel(OnClickListener onClickListener){
        cancel.setOnClickListener(onClickListener);
    }

    private void initCancel(){
        cancelLP = new LinearLayout.LayoutParams(
                getIntForScalX(160), getIntForScalX(50));
        cancelLP.setMargins(getIntForScalX(15), getIntForScalX(10), 0,0);
        cancel = new TextView(context);

        cancel.setGravity(Gravity.CENTER);
        cancel.setText("暂不更新");
        cancel.setBackgroundResource(R.drawable.select_btn_findpwd);
        cancel.setTextSize(22.0f * scalX/density);
        cancel.setTextColor(Color.BLACK);
        cancel.setLayoutParams(cancelLP);

        btnLayout.addView(cancel);
    }

    private void initBtnLayout() {
        btnLayoutLP = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, getIntForScalX(70));
        btnLayout = new LinearLayout(context);

        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER);
        btnLayout.setLayoutParams(btnLayoutLP);

        this.addView(btnLayout);

        // Confirm is added first, so it sits on the left and cancel on the right. Confirm's
        // 15-unit right margin plus cancel's 15-unit left margin leave a scaled gap of 30 between
        // them.
        initConfirm();
        initCancel();
    }

    private void initConfirm(){
        confirmLP = new LinearLayout.LayoutParams(
                getIntForScalX(160), getIntForScalX(50));
        confirmLP.setMargins(0, getIntForScalX(10), getIntForScalX(15),0);
        confirm = new TextView(context);

        confirm.setGravity(Gravity.CENTER);
        confirm.setText("立即更新");
        confirm.setTextSize(22.0f * scalX/density);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundResource(R.drawable.select_btn_login);
        confirm.setLayoutParams(confirmLP);

        btnLayout.addView(confirm);
    }

    /**
     * Exposes the WebView itself, so callers can change its settings or release it beyond what
     * setWebInfo offers.
     */
    public WebView getContentView(){
        return webView;
    }

}
