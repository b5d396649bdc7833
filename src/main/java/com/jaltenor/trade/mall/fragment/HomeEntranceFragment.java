/*
 * Shows the entrance home page as local HTML in a WebView and links it to native code both ways.
 * The page is loaded from a downloaded directory when H5Util reports one, otherwise from the
 * bundled asset, and every link the page navigates to is handed to EntranceUtil instead. Script
 * calls the InJavaScript methods, exposed as injs, to get start data and the installed game list,
 * ask for a rescan, show a network error or start a game. Native code calls back into the page's
 * Entrance object through javascript: URLs when two local broadcasts arrive: an installed-game
 * notification and a login change. Both receivers are registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.jaltenor.trade.mall.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.ui.SellGameItemActivity;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.EntranceUtil;
import com.jaltenor.trade.mall.util.H5Util;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 游板入口的主页
 * 
 */
@SuppressLint("JavascriptInterface")
public class HomeEntranceFragment extends BaseFragment{
	
	private static final String TAG=HomeEntranceFragment.class.getSimpleName();
	/**
	 * Subdirectory of the app's files directory used as both the WebView database path and the app
	 * cache path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private View mRootView;

	private WebView web;
	private boolean mIsFirstLoadWeb = true;
	
	private TextView mScaningTv;
	/**
	 * Stops repeated rescan requests from the page: set when a rescan starts from the bridge,
	 * cleared when the installed-game broadcast refreshes the list.
	 */
	private boolean isScaning=false;



	public HomeEntranceFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_home_entrance, null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 registerLocalInstalledGameReceiver(); 
		 registerSwitchLoginStatusReceiver(); 
		initView();
	}
	
	@Override
	public void onDestroy() {
		 super.onDestroy();
		 
		 unregisterLocalInstalledGameReceiver();
		 // Paired with the registrations in onActivityCreated, so neither receiver outlives the
		 // fragment.
		 unregisterSwitchLoginStatusReceiver(); 
	}
	
	private void initView(){
		web=(WebView)mRootView.findViewById(R.id.home_entrance_web);
		mScaningTv = ((TextView)mRootView.findViewById(R.id.home_entrance_scaning));
		mScaningTv.setVisibility(View.GONE);
		
		initWeb(web);
		initLoad();
	}
	
	private void initWeb(WebView web) {
		web.addJavascriptInterface(new InJavaScript(), "injs");
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked while the page loads and are unblocked in onPageFinished, so
		// text and layout come first.
		web.getSettings().setBlockNetworkImage(true);
		// Cached content is used whenever present, even if stale; the network is used only on a
		// cache miss.
		web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setDatabaseEnabled(true);
        web.getSettings().setGeolocationEnabled(true);
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        Log.i("ttt", "cacheDirPath=" + cacheDirPath);
        web.getSettings().setDatabasePath(cacheDirPath);
        web.getSettings().setAppCachePath(cacheDirPath);
        web.getSettings().setAppCacheEnabled(true);
        // Returning true after handing the URL to EntranceUtil keeps the WebView on the entrance
        // page; every link becomes a native page change.
        web.setWebViewClient(new WebViewClient() {
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Logger.i(TAG, "shouldOverrideUrlLoading=url=>" + url);
            	
            	EntranceUtil.toPage(getActivity(), url);
            	return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                web.getSettings().setBlockNetworkImage(false);
                if (mIsFirstLoadWeb) {
                    mIsFirstLoadWeb = false;
                }
            }
        });
	}
	
	private void initLoad() {
		// A downloaded entrance page takes priority over the copy bundled in assets.
		if (H5Util.hasNewEntranceH5()) {
			Logger.i("frg", "=getEntranceUrl===>>"+H5Util.getEntranceUrl());
			String cacheDirPath = H5Util.getEntranceUrl() + "/entrance.html";
			web.loadUrl("file://" + cacheDirPath);
		} else {
			String assetsUrl = "file:///android_asset/html/entrance/entrance.html";
			web.loadUrl(assetsUrl);
		}
	}
	
	/**
	 * 刷新登录状态
	 */
	private void refreshToken() {
		if(web != null){
			Logger.i("frg", "token==>"+JaltenorApp.token);
			// With no token the page receives an empty string, which reads as logged out.
			if(TextUtils.isEmpty(JaltenorApp.token))
				web.loadUrl("javascript:Entrance.refreshToken('')");
			else
				web.loadUrl("javascript:Entrance.refreshToken('" + JaltenorApp.token + "')");
		}
	}
	
	/**
	 * 刷新本地安装的游戏列表
	 */
	private void refreshQuickStartupGameList(){
		
		Logger.i("frg", "=refreshQuickStartupGameList=刷新本地安装的游戏列表==>>");
		
		// The broadcast means a scan has ended, so the flag and the scanning label are reset
		// before the list is sent.
		isScaning = false;
		mScaningTv.setVisibility(View.GONE);
		
		List<GameListDetialTO> list = CustomGameUtil.getLocalInstalledGame(getActivity());
		
		String returnStr = EntranceUtil.getQuickStartupGameListJson(list).toString();
		
		Logger.i("frg", "=refreshQuickStartupGameList=刷新本地安装的游戏列表==>>returnStr="+returnStr);
		
		if(web != null){
			// JSONObject.quote turns the JSON into a script string literal, and Uri.encode
			// percent-encodes it because a javascript: URL is URL-decoded before it runs. The page
			// therefore receives a string it must parse itself.
			web.loadUrl("javascript:Entrance.refreshQuickStartupGameList(" + Uri.encode(JSONObject.quote(returnStr)) + ")");
		}
		
	}
	
	/**
	 * 关联js的操作类
	 * 
	 */
	final class InJavaScript {
		/**
		 * 初始化入口首页
		 */
		@JavascriptInterface
		public String init() {
			// Bridge methods run on a WebView background thread, not the UI thread; this one
			// returns the start data as a JSON string built from the installed game list.
			Logger.i(TAG, "InJavaScript-getInitData==>");
			List<GameListDetialTO> list = CustomGameUtil
					.getLocalInstalledGame(getActivity());

			String returnStr = EntranceUtil.getInitDataJson(getActivity(), list);
			
			Logger.i(TAG, "InJavaScript-getInitData==>"+returnStr);
			return returnStr;
		}
		
		/**
	     * 获取快速启动的游戏
		 */
		@JavascriptInterface
		public String getQuickStartupGameList() {
			Logger.i(TAG, "InJavaScript-getQuickStartupGameList==>");
			List<GameListDetialTO> list = CustomGameUtil
					.getLocalInstalledGame(getActivity());

			String returnStr=EntranceUtil.getQuickStartupGameListJson(list).toString();
			Logger.i(TAG, "InJavaScript-getQuickStartupGameList==>"+returnStr);
			// An empty list starts a rescan, but this call still returns the current empty list.
			if(list.size()==0)
				CustomGameUtil.rescanLocalInstalledGame(getActivity());//扫描本地安装的游戏
			return returnStr;
		}
		
		
		
		/**
		 * 重新扫描安装的游戏
		 */
		@JavascriptInterface
		public void refreshQuickStartupGameList(){
			Logger.i("frg", "InJavaScript-refreshQuickStartupGameList=刷新本地安装的游戏列表==>>"+isScaning);
			// Only one rescan runs at a time; further requests are ignored until the broadcast
			// clears the flag.
			if(!isScaning){
				isScaning=true;
				// The label is changed through a posted Runnable because this method is not called
				// on the UI thread.
				JaltenorApp.get().post(new Runnable() {
					
					@Override
					public void run() {
						MobclickAgent.onEvent(getActivity(),"home_entrance_rescan_local_installed_game");
						mScaningTv.setVisibility(View.VISIBLE);
					}
				});
				CustomGameUtil.rescanLocalInstalledGame(getActivity());//重新扫描安装的游戏
			}
		}

		/**
		 * 网络错误提示
		 */
		@JavascriptInterface
		public void showNetworkError(){
			SuperToast.show(getString(R.string.toast_network_error));
		}

		@JavascriptInterface
		public void openGame(String gamePackage) {
			Logger.i("frg", "启动三方游戏APP=====>>openGame==" + gamePackage);
			// Starts the installed game with the package name the page sent.
			EntranceUtil.startApp(getActivity(), gamePackage);
		}

	}
	
	/**
	 * 注册广播接收者
	 */
	protected void registerLocalInstalledGameReceiver() {
		// Local broadcasts go through JaltenorApp, so only senders within the app reach these
		// receivers.
		IntentFilter exitFilter = new IntentFilter("NOTIFY_LOCAL_INSTALLED_GAME");
		JaltenorApp.get().registerLocalReceiver(exitFilter, notifyLocalInstalledGameReceiver);
    }
	
	/**
	 * 注销
	 */
	protected void unregisterLocalInstalledGameReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyLocalInstalledGameReceiver);
	}
	
	/**
	 * 本地安装游戏通知广播接收者
	 */
	BroadcastReceiver notifyLocalInstalledGameReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshQuickStartupGameList();
		}
	};
	
	/**
	 * 注册登录状态广播接收者
	 */
	protected void registerSwitchLoginStatusReceiver() {
		IntentFilter exitFilter = new IntentFilter(
				"SWITCH_LOGIN_STATUS");
		JaltenorApp.get().registerLocalReceiver(exitFilter,
				switchLoginStatusReceiver);
	}

	/**
	 * 注销
	 */
	protected void unregisterSwitchLoginStatusReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(switchLoginStatusReceiver);
	}

	/**
	 * 登录状态改变广播接收者
	 */
	BroadcastReceiver switchLoginStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("frg", "switchLoginStatusReceiver=入口===>");
			
			// The page gets the new token first; then the bundle may ask for a screen to open.
			refreshToken();

			Bundle bundle = intent.getBundleExtra("KEY_SWITCH_LOGIN_BUNDLE");
			if (bundle != null) {
				String entranceTo = bundle.getString("entrance_to");

				// Opens the sell screen only when the bundle's entrance_to equals the simple name
				// of SellGameItemActivity.
				if (SellGameItemActivity.class.getSimpleName().equals(entranceTo)) {// 出售游戏装备
					Intent toIntent = new Intent(getActivity(),SellGameItemActivity.class);
					getActivity().startActivity(toIntent);
				}
			}
		}
	};
}
