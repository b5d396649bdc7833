/*
 * Provides the shared lifecycle behaviour for the app's fragment activities. Each instance
 * registers three broadcast receivers in onCreate and removes them in onDestroy, reports pause and
 * resume to MobclickAgent, and shows IM unread notices through the abstract showNotice hook. The
 * static JaltenorApp.isVisible flag is set true on create (unless opened from a notification) and
 * false on stop, so every activity writes the same flag. onStart and onStop both resync login
 * status and run turnPush, which switches PushManager on or off from globalReceivePush, a stored
 * preference and whether the app runs in the background. An "EXIT" local broadcast finishes every
 * live subclass and sets beforeKill, so the onStop that follows does not switch push off.
 */
package com.jaltenor.trade.mall.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.constant.NoticeKey;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.RunBackgroundUtil;
import com.jaltenor.trade.mall.util.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class JaltenorBaseActivity extends FragmentActivity {

	protected static final String TAG = JaltenorBaseActivity.class.getSimpleName();

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private static int mOldImCntChange = 0;
	private boolean fromNotification;
	private boolean beforeKill;

	private Context mContext;

	private ProgressBar loadingBar;
	private LoadingProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 从通知进入时不设置手势标记
		fromNotification = getIntent().getBooleanExtra("fromNotification", false);
		if (!fromNotification) {
			setGestureInOnCreate(true);
		}
		// The extra is read and the flag is set ahead of super.onCreate, so JaltenorApp.isVisible
		// is already set while the framework restores saved state.
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// All three receivers are registered for every instance, and onDestroy removes them all.
		registerImNewMsgReceiver();
		registerNetWorkStateReciever();
		registerSystemReceiver();
		
		// The bar is sized for and centred in a RelativeLayout parent and starts GONE; it is only
		// created here, so a subclass that wants it shown adds it to its own layout through
		// getLoadingBar.
		RelativeLayout.LayoutParams loadingBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingBar = new ProgressBar(this);
		loadingBar.setVisibility(View.GONE);
		loadingBar.setLayoutParams(loadingBarLP);	
		loadingBar.setFocusable(true);
		loadingBar.setFocusableInTouchMode(true);
		
		mLoadingDialog = new LoadingProgressDialog(this);
	}

	
	public LoadingProgressDialog getLoadingDialog(){
		return mLoadingDialog;
	}
	
	public ProgressBar getLoadingBar() {
		return loadingBar;
	}

	/**
	 * 设置MoyoyoApp.isVisible标记
	 * 
	 * @param isVisible
	 */
	protected void setGestureInOnCreate(boolean isVisible) {
		JaltenorApp.isVisible = isVisible;
	}

	/**
	 * 收到登录状态变化的通知,子类需要时重载该方法
	 * 
	 * @param isLoginStatus
	 */
	protected void onNotifyLoginStatusReceive(Context context, boolean isLoginStatus) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Each receiver registered in onCreate is removed here before super.onDestroy runs.
		unregisterSystemReceiver();
		unRegisterNetWorkStateReciever();
		unregisterImNewMsgReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is recorded as the app's current one before any notice is drawn.
		JaltenorApp.get().setCurrentActivity(this);
		showNotice(JaltenorApp.get().getCurrImNewMsg(), JaltenorApp.get().hasNewMsgCnt());
		MobclickAgent.onResume(this);
		// A notice is shown only when there is both an unread count above zero and non-empty text;
		// for example a count of 3 with empty text still ends in showNotice(null, -1), which
		// subclasses receive as the no-notice case.
		if (JaltenorApp.get().hasNewMsgCnt() > 0 && !TextUtils.isEmpty(JaltenorApp.get().getCurrImNewMsg())) {
			showNotice(JaltenorApp.get().getCurrImNewMsg(), JaltenorApp.get().hasNewMsgCnt());
		} else {
			showNotice(null, -1);
		}
	}

	/**
	 * 子类重载该方法显示通知
	 * 
	 * @param notice
	 *            通知消息显示内容
	 * @param noticeNum
	 *            通知未读数
	 */
	protected abstract void showNotice(String notice, int noticeNum);
	

	/**
	 * Listens for the app-local "EXIT" broadcast; every registered instance receives it and
	 * finishes itself.
	 */
	protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set first so that turnPush, which runs again in onStop after finish, skips turning
			// push off for this instance.
			beforeKill = true;
			if (!JaltenorApp.globalReceivePush && !PushManager.getInstance().isPushTurnedOn(mContext)) {
				PushManager.getInstance().turnOnPush(JaltenorBaseActivity.this);
			}
			Logger.i("push", "==isBack=1=Receiver===" + PushManager.getInstance().isPushTurnedOn(mContext));
			// Push is switched on, when the global flag is off, before the app's beforeKill runs
			// and the activity finishes.
			JaltenorApp.get().beforeKill();
			finish();
		}
	};

	protected void registerSystemReceiver() {
		IntentFilter exitFilter = new IntentFilter("EXIT");
		JaltenorApp.get().registerLocalReceiver(exitFilter, exitReceiver);
	}

	protected void unregisterSystemReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(exitReceiver);
	}

	/**
	 * 注册网络状态接收器
	 */
	protected void registerNetWorkStateReciever() {
		IntentFilter networkFilter = new IntentFilter();
		// 添加接收Action
		networkFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		// Priority 1000 orders this receiver against other receivers of the same broadcast.
		networkFilter.setPriority(1000);
		// 注册广播接收
		registerReceiver(networkStateReceiver, networkFilter);
	}

	/**
	 * 取消网络状态接收器
	 */
	protected void unRegisterNetWorkStateReciever() {
		// 取消注册广播接收
		unregisterReceiver(networkStateReceiver);
	}

	/**
	 * 网络状态接收器
	 */
	protected BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity change either stops or restarts the app's new-message check; an
			// exception from either call is only printed and the activity carries on.
			if (!Utils.isNetworkConnected(context)) {
				NetWorkDisabled();
			} else {
				NetWorkEnabled();
			}
		}
	};

	/**
	 * 没网络 停止聊天数据的监听
	 */
	protected void NetWorkDisabled() {
		try {
			JaltenorApp.get().stopCheckNewMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络打开 开始聊天数据的监听
	 */
	protected void NetWorkEnabled() {
		try {
			JaltenorApp.get().startCheckNewMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// Login status is synced and the visibility flag cleared before push is re-evaluated, and
		// all of it happens before super.onStop.
		RunBackgroundUtil.syncLoginStatus();
		setGestureInOnStop(false);
		turnPush();

		super.onStop();
	}

	private void turnPush() {
		// Nothing changes while globalReceivePush is true; otherwise the FOLLOW_SYSTEM_NOTICE
		// preference, read with a default of true, decides the branch.
		if (!JaltenorApp.globalReceivePush) {
			boolean pushFlag = PreferenceUtil.getInstance(mContext).getBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), true);
			if (pushFlag) {
				boolean isNotBack = JaltenorApp.get().isNotBackgroundRunning();
				Logger.i("push", "==isBack=1===="+isNotBack +"  "+ PushManager.getInstance().isPushTurnedOn(mContext)+"  "+beforeKill);
				// In the foreground push is turned off unless an EXIT broadcast has set
				// beforeKill; in the background it is turned on if it is off.
				if (isNotBack) {
					if (PushManager.getInstance().isPushTurnedOn(mContext) && !beforeKill) {
						PushManager.getInstance().turnOffPush(this);
					}
				} else {
					if (!PushManager.getInstance().isPushTurnedOn(mContext)) {
						PushManager.getInstance().turnOnPush(this);
					}
				}
			} else {
				// With the preference off, push is turned off whether the app is in the foreground
				// or the background.
				Logger.i("push", "==isBack=1===="+PushManager.getInstance().isPushTurnedOn(mContext));
				if (PushManager.getInstance().isPushTurnedOn(mContext)) {
					PushManager.getInstance().turnOffPush(this);
				}
			}
		}
	}

	protected void setGestureInOnStop(boolean isVisible) {
		JaltenorApp.isVisible = isVisible;
	}

	@Override
	protected void onStart() {
		super.onStart();
		RunBackgroundUtil.syncLoginStatus();
		turnPush();

	}

	BroadcastReceiver imNewMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing count reads as 0 and missing text as null; both reach showNotice
			// unchanged.
			int msgCnt = intent.getIntExtra("KEY_IM_NEW_MSG_NON_SYSTEM_CNT", 0);
			String nickname = intent.getStringExtra("KEY_IM_NEW_MSG_NICKNAME");
			String notice = intent.getStringExtra("KEY_IM_NEW_MSG_NOTICE");
			Logger.i(TAG, "notice:" + notice + "  msgCnt:" + msgCnt);
			// A nickname is joined to the text with a full-width colon, for example "Ann" and "hi"
			// become "Ann：hi".
			if (!TextUtils.isEmpty(nickname)) {
				showNotice(nickname + "：" + notice, msgCnt);
			} else {
				showNotice(notice, msgCnt);
			}
		}
	};

	/**
	 * 注册IM新消息 广播
	 */
	protected void registerImNewMsgReceiver() {
		IntentFilter exitFilter = new IntentFilter("IM_NEW_MSG");
		JaltenorApp.get().registerLocalReceiver(exitFilter, imNewMsgReceiver);
	}

	/**
	 * 取消IM新消息 广播
	 */
	protected void unregisterImNewMsgReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(imNewMsgReceiver);
	}

	protected void toImActivity() {
		Intent intent = new Intent();
		intent.setClass(this, IMActivity.class);
		// The stored session key is handed to IMActivity once and then cleared, so the next call
		// opens IMActivity without it.
		String appointSessionKey = NewMsgSettings.getInstance(mContext).mAppointSessionKey;
		if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(appointSessionKey)) {
			intent.putExtra("sessionKey", appointSessionKey);
			NewMsgSettings.getInstance(mContext).mAppointSessionKey = null;
		}
		mContext.startActivity(intent);
	}
}
