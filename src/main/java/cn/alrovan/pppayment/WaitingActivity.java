package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrovan.control.InitApp;
import cn.alrovan.net.NetEngine;
import cn.alrovan.net.ReceiveData;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.HomeMenuCmd;
import cn.alrovan.protocol.MerchantInfoCmd;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.LogUtils;

import com.jaltenor.trade.mall.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Loading screen that runs key exchange, merchant and menu requests, then hands over to the
 * payment plugin; its resources and theme come from PluginManager.
 */
public class WaitingActivity extends Activity implements ReceiveData {
	private Resources proxyResources;
	private Integer themeResId;
	private Resources.Theme proxyTheme;
	private ImageView loadingImage;
	private TextView statusText;
	private Handler handler = new MessageHandler(WaitingActivity.this,
			Looper.getMainLooper());
	/**
	 * Holds the latest created instance so other code can reach the loading screen.
	 */
	private static WaitingActivity instance;
	public static final boolean DEBUG = false;
	private static final String TAG = "WaitingActivity";

	public static WaitingActivity getInstance() {
		return instance;
	}

	private boolean distributed = false;

	final void distribute() {
		// The guard keeps the hand-over from running twice when several responses arrive.
		if (distributed) {
			return;
		}

		if (isFinishing())
			return;
		try {
			// A failure to prepare the plugin loader is ignored here; loadClass below then decides
			// the outcome.
			PluginManager.getClassLoaderForContext(this);
		} catch (Exception e) {
		}
		try {
			// The distributor is looked up by name and run through reflection, so it can come from
			// a plugin.
			Class<?> clz = getClassLoader().loadClass(
					"cn.alrovan.pppayment.PaymethodDistribution");
			Constructor<?> con = clz.getConstructor(Context.class);
			Object o = con.newInstance(this);
			Method m = clz.getDeclaredMethod("distribution");
			m.invoke(o);
			distributed = true;
		} catch (Exception e) {
			LogUtils.error("", "ClassNotFoundException");
			// Any failure ends the payment instead of leaving the loading screen open.
			PayManager.finishPay(WaitingActivity.this);
		}
	}

	private void applyProxyTheme() {
		boolean first = false;
		// On the first call the theme starts as a copy of the base theme and the style forcibly
		// overrides it; later calls only add the style.
		if (proxyTheme == null) {
			first = true;
		}
		if (first) {
			this.proxyTheme = getResources().newTheme();
			Resources.Theme superTheme = getBaseContext().getTheme();
			if (superTheme != null) {
				this.proxyTheme.setTo(superTheme);
			}
		}
		this.proxyTheme.applyStyle(this.themeResId.intValue(), first);
	}

	protected void initViews() {
		setContentView(R.layout.accountmy_item);
		// Views are looked up by these resource ids as they stand; a view that is not an ImageView
		// leaves loadingImage null.
		View iv = findViewById(R.string.pull_to_refresh_release_label);
		if (iv instanceof ImageView) {
			this.loadingImage = ((ImageView) iv);
		}
		this.statusText = (TextView) findViewById(R.string.pull_to_refresh_refreshing_label);

		int actionbarColor = ThemeLoader.getActionBarColor();
		// A color of 0 means no theme color was configured, so the default background is kept.
		if (actionbarColor != 0) {
			View controls = findViewById(R.string.pull_to_refresh_from_bottom_pull_label);
			if (controls != null) {
				controls.setBackgroundColor(actionbarColor);
			}
		}
		Bitmap bm = ThemeLoader.getLogo();
		if (bm != null) {
			View lg = findViewById(R.string.pull_to_refresh_pull_label);
			if (lg != null && (lg instanceof ImageView)) {
				ImageView lv = (ImageView) lg;
				lv.setImageBitmap(bm);
			}
		}
	}

	public void postMessage(final int what, final int arg1) {
		// Messages go through a handler on the main looper, so callers on any thread can post
		// them.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}

	@Override
	public void onResponse(Cmd cmd) {

		if (!isFinishing()) {
			
			// The merchant info response is followed by the home menu request; only the menu
			// response leads to module updates and the hand-over.
			if (cmd instanceof MerchantInfoCmd) {

				HomeMenuCmd hmc = new HomeMenuCmd("home");
				hmc.setItemId("");
				hmc.setPayTypeId(GlobalConfig.payMethod);
				NetEngine.submit(this, hmc, this, false);

			} else if (cmd instanceof HomeMenuCmd) {
				if (AppUtils.isWifiConnected(this)) {
					Map map = (Map) PayManager.pluginMap.get("updatelist");
					if (map != null) {
						PluginManager.updateModules(this, map);
					}

				}
				// 模块仍在下载时不进入支付分发
				if (!PluginManager.isDownloading()) {
					this.distribute();
				}
			}
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onErrorResponse(Cmd cmd) {
		// Any error, cancel or server message ends the payment and closes this screen.
		AppUtils.showShortToast(getApplicationContext(), cmd.getResultInfo());
		PayManager.finishPay(WaitingActivity.this);
		this.finish();
	}

	@Override
	public void onCancel() {
		PayManager.finishPay(WaitingActivity.this);
		this.finish();

	}

	@Override
	public void onMessage(String code, String msg) {
		AppUtils.showShortToast(getApplicationContext(), msg);
		PayManager.finishPay(WaitingActivity.this);
		this.finish();

	}

	public void startInit() {
		InitApp initApp = new InitApp(this, this);
		initApp.requestKeyExchange();
	}

	public Resources getResources() {
		// The plugin resources are built once and cached; if that fails the payment ends and null
		// is returned.
		if (this.proxyResources == null)
			try {
				this.proxyResources = PluginManager.getResourcesForContext(this,
						super.getResources());
			} catch (final Exception e) {
				PayManager.finishPay(WaitingActivity.this);
			}

		return this.proxyResources;
	}

	public Resources.Theme getTheme() {
		// The theme is built only once and reused after that.
		if (this.proxyTheme != null)
			return this.proxyTheme;
		this.themeResId = Integer
				.valueOf(R.dimen.indicator_right_padding);
		applyProxyTheme();
		return this.proxyTheme;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {

		// Set before any other setup, so getInstance returns this screen at once.
		instance = this;
		PayManager.finishing = false;
		GlobalConfig.windowClosed = false;
		AppUtils.getScreenResolution(this);
		ThemeLoader.loadTheme(this);
		// The theme, plugin loader and theme object must be ready before super.onCreate, which
		// inflates the window.
		PluginManager.getClassLoader(this, true);
		this.getTheme();
		// The title feature must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// On an emulator the screen closes before any order data is read.
		if (AppUtils.isEmulator(this)) {
			AppUtils.showShortToast(this, "\u8bf7\u52ff\u5728\u6a21\u62df\u5668\u4e0a\u4f7f\u7528\u672c\u652f\u4ed8\u8f6f\u4ef6");
			finish();
			return;
		}

		// The extras overwrite the global order fields; without extras the values from the last
		// payment stay.
		if(getIntent()!=null && getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			GlobalConfig.orderNumber = bundle.getString("pp_bundle_orders");
			GlobalConfig.phone = bundle.getString("pp_bundle_phone");
			GlobalConfig.merchantId = bundle.getString("pp_bundle_merchant_id");
			GlobalConfig.orderMoney = bundle.getString("pp_bundle_merchant_orders_money");
			GlobalConfig.merchantUserId = bundle.getString("pp_bundle_merchant_user_id");
			GlobalConfig.productId = bundle.getString("pp_bundle_merchant_product_id");
			GlobalConfig.notifyUrl = bundle.getString("pp_bundle_merchant_notify_url");
			GlobalConfig.orderDesc = bundle.getString("pp_bundle_merchant_order_desc");
			GlobalConfig.reserve = bundle.getString("pp_bundle_merchant_reserve");
			GlobalConfig.payMethod = bundle.getString("pp_bundle_merchant_pay_method");
		}
		
		if (!TextUtils.isEmpty(GlobalConfig.orderDesc)) {
			// Descriptions longer than 6 characters keep the first 6, plus "...". For example,
			// "abcdefgh" becomes "abcdef...".
			if(GlobalConfig.orderDesc.length() >6){
				GlobalConfig.orderDesc = GlobalConfig.orderDesc.substring(0,6)+"...";
			}
		}
		initViews();	
		startInit();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back ends the payment, and the key still goes on to the default handling.
			PayManager.finishPay(WaitingActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* ====================Lifecycle Start===================== */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onRestoreInstanceState:"+PayManager.finishing);
		// When restored during a payment, the saved result is reported: 1 with the order amount,
		// or -2 on failure; the screen then closes.
		if(PayManager.paying){
			if(PayManager.responseCallback == null){
				return;
			}
			if(PayManager.paySuccess){
				PayManager.responseCallback.responseData(1, GlobalConfig.orderMoney);
			}else{
				PayManager.responseCallback.responseData(-2, "\u652f\u4ed8\u5931\u8d25");				
			}
			finish();
		}
	
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The background is assumed to be an AnimationDrawable; it is stopped here and started
		// again on focus.
		if (this.loadingImage != null) {
			((AnimationDrawable) this.loadingImage.getBackground()).stop();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (this.loadingImage != null)
			((AnimationDrawable) this.loadingImage.getBackground()).start();
	}


	/* ================Lifecycle End==================== */

	public void setTheme(int resid) {
		// The requested style is ignored; only the fixed proxy theme is used.
		getTheme();
	}	
}
