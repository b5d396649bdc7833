/*
 * Builds in code a vertical update-progress screen: a picture, a status line, a read-only 0–100
 * progress bar, a hidden start button and a WebView for HTML notes, stacked in the order init adds
 * them. Sizes come from getIntForScalX and the context, scalX and density fields of
 * MCLinearLayout, so the init methods rely on the superclass constructor having set them. Callers
 * switch between the wait-for-confirmation state (showButton) and the downloading state
 * (hiddenButton). They feed progress through setProgress, attach the start action with
 * setBtnListener and load notes with setWebInfo.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

public class UpgradingLayout extends MCLinearLayout {

	private ImageView image;
	private SeekBar seekBar;
	private TextView startBtn;
	private TextView text;
	private WebView webView ;
	private LinearLayout.LayoutParams seekBarLP;
	private LinearLayout.LayoutParams textLP;
	private LinearLayout.LayoutParams webViewLP;
	private LinearLayout.LayoutParams imageLP;
	private LinearLayout.LayoutParams startBtnLP;

	public UpgradingLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// The call order sets the child order, so reordering these calls rearranges the screen.
		initImage();
		initText();
		initSeekBar();
		initButton();
		initWebView();
	}
	
	private void initButton() {
		startBtnLP = new LayoutParams(getIntForScalX(140), getIntForScalX(50));
		startBtnLP.setMargins(0, getIntForScalX(2), 0, getIntForScalX(2));
		startBtn = new TextView(context);
		startBtn.setGravity(Gravity.CENTER);
		startBtn.setText("开始更新");
		// setTextSize takes sp, so the scaled size is divided by density, e.g. scalX 1.5 and
		// density 2.0 give 22 * 1.5 / 2.0 = 16.5.
		startBtn.setTextSize(22 * scalX / density);
		startBtn.setTextColor(Color.WHITE);
		startBtn.setBackgroundResource(R.drawable.select_btn_login);
		startBtn.setLayoutParams(startBtnLP);
		// Hidden until showButton(), which asks the user to confirm a download that is not on
		// Wi-Fi, or to start again one that failed.
		startBtn.setVisibility(View.GONE);
		addView(startBtn);
	}
	
	/**
	 * 显示开始更新按钮
	 */
	public void showButton(){ 
		// Switches text and picture to the no-Wi-Fi prompt along with showing the button.
		// hiddenButton reverses all three.
		startBtn.setVisibility(View.VISIBLE);
		text.setText("下载会消耗您少量流量");
		ImageLoader.bindImageResource(image, R.drawable.image_upgrading_without_wifi);
	}
	
	/**
	 * 隐藏开始更新按钮
	 */
	public void hiddenButton(){
		startBtn.setVisibility(View.GONE);
		text.setText("正在更新，请稍候");
		ImageLoader.bindImageResource(image, R.drawable.image_upgrading);
	}
	
	public void setBtnListener(View.OnClickListener listener) {
		// Replaces any earlier listener. The layout itself takes no action on a click.
		startBtn.setOnClickListener(listener);
	}
	
	private void initWebView() {
		webViewLP = new LayoutParams(getIntForScalX(360), getIntForScalX(160));
		webViewLP.setMargins(getIntForScalX(10), getIntForScalX(10), getIntForScalX(10), 0);
		webView = new WebView(context);
		webView.setHorizontalScrollBarEnabled(true);
	    webView.setVerticalScrollBarEnabled(true);
		// JavaScript is enabled for whatever HTML setWebInfo loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setLayoutParams(webViewLP);
		addView(webView);
	}

	private void initSeekBar() {
		seekBarLP = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getIntForScalX(30));
		seekBarLP.setMargins(getIntForScalX(20), 0, getIntForScalX(20), 0);
		seekBar = new SeekBar(context);
		seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.upgradebar_style));
		seekBar.setLayoutParams(seekBarLP);
		seekBar.setPadding(getIntForScalX(5), getIntForScalX(2), getIntForScalX(5), getIntForScalX(2));
		seekBar.setThumb(getResources().getDrawable(R.drawable.upgrade_thumb));
		seekBar.setThumbOffset(getIntForScalX(5));
		// With max 100, setProgress takes a percentage, e.g. 45 draws the bar 45% full.
		seekBar.setMax(100);
		//设置进度条不可滚动
		seekBar.setEnabled(false);
		// Together with setEnabled(false), these calls keep the user from dragging or focusing the
		// thumb, so only setProgress moves it.
		seekBar.setClickable(false);
		seekBar.setSelected(false);
		seekBar.setFocusable(false);
		
		addView(seekBar);
	}

	private void initText() {
		textLP = new LayoutParams(getIntForScalX(320), getIntForScalX(60));
		textLP.setMargins(0, getIntForScalX(20), 0, getIntForScalX(10));
		text = new TextView(context);
		text.setTextColor(Color.BLACK);
		text.setTextSize(24 * scalX / density);
		text.setGravity(Gravity.CENTER);
		text.getPaint().setFakeBoldText(true);
		text.setLayoutParams(textLP);
		text.setText("正在更新，请稍候");
		addView(text);
	}

	public void setWebInfo(String info) {
		// No base URL or history URL is given. info is read as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
	}

	private void initImage() {
		imageLP = new LayoutParams(getIntForScalX(320), getIntForScalX(200));
		imageLP.setMargins(0, getIntForScalX(5), 0, getIntForScalX(5));
		image = new ImageView(context);
		// Starts in the downloading look, matching the initial status text; hiddenButton restores
		// this same image.
		ImageLoader.bindImageResource(image, R.drawable.image_upgrading);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(imageLP);
		addView(image);
	}

	public void setProgress(int progress) {
		// Values outside 0–100 are clamped by the SeekBar to its range.
		seekBar.setProgress(progress);
	}

}
