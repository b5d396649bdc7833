/*
 * Gives every screen a shared frame: a navigation bar, the subclass's content view placed below
 * it, a bottom banner for new chat messages, a hidden progress bar and a loading dialog. onCreate
 * builds the frame and registers three receivers, and onDestroy releases them. The banner is fed
 * by the local "IM_NEW_MSG" broadcast while the screen lives, and onResume refreshes it from the
 * application's stored message. onStart and onStop resync login status and switch the push service
 * on or off. A local "EXIT" broadcast finishes the screen.
 */
package com.jaltenor.trade.mall.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.NoticeKey;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.widget.NavigationBarWidget;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.RunBackgroundUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Subclasses supply content either once, through getMainViewInOnCreateMethod, or on every resume,
 * through getMainView; if both return null, only the navigation bar and loading bar are shown.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Holds this activity, set in onCreate, for the listeners and receivers that need a Context.
	 */
	private Context mContext;
	/**
	 * Notification，前一个activity是否被杀除了
	 */
	private boolean beforeKill;
	

	protected static final String TAG = BaseActivity.class.getSimpleName();
	protected RelativeLayout mainLayout;
	private NavigationBarWidget navigationBarWidget;
	private View mainView;
	private ProgressBar loadingBar;
	private LoadingProgressDialog mLoadingDialog;
	/**
	 * 底部新消息提示
	 */
	private RelativeLayout mBottomNoticeLayout;
	private TextView mBottomMsgCnt;
	private TextView mBottomNotice;
	private ImageView mBottomClear;
	private static int mOldImCntChange;

	/**
	 * 是否是从Notification打开的activity
	 */
	private boolean fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		// Missing extra defaults to false, so a normal launch does set the gesture flag.
		fromNotification = intent.getBooleanExtra("fromNotification", false);
		// Runs before super.onCreate. JaltenorApp.isVisible is a static shared by every screen, so
		// the last screen to write it wins. Screens opened from a notification leave it as it was.
		if(!fromNotification)
			setGestureInOnCreate(true);
		super.onCreate(savedInstanceState);

		mContext = this;
		JaltenorApp.get().setCurrentActivity(this);

		setContentView(R.layout.base);
		mainLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		navigationBarWidget = (NavigationBarWidget) mainLayout
				.findViewById(R.id.navigationbarWidget);

		// The default returns null, so the banner is only built when a subclass supplies a view
		// here; otherwise every banner field stays null, which is why later banner code checks
		// mBottomNoticeLayout first.
		View view = getMainViewInOnCreateMethod();
		if (view != null) {
			mainView = view;
			mainView.setBackgroundResource(R.drawable.bg_base);
			RelativeLayout.LayoutParams detailViewLP = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Depends on the navigation bar in the base layout having an id; without it the rule
			// cannot anchor and the content would overlap the bar.
			detailViewLP.addRule(RelativeLayout.BELOW,
					navigationBarWidget.getId());
			mainView.setLayoutParams(detailViewLP);
			mainLayout.addView(mainView);

			mBottomNoticeLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.base_bottom_im, null);
			mBottomMsgCnt = (TextView) mBottomNoticeLayout
					.findViewById(R.id.base_bottom_msg_cnt);
			mBottomNotice = (TextView) mBottomNoticeLayout
					.findViewById(R.id.base_bottom_notice);
			mBottomClear = (ImageView) mBottomNoticeLayout
					.findViewById(R.id.base_bootom_notice_clear);
			// The banner is wrapped in its own bottom-aligned container one space_size_48 tall;
			// onResume reaches this wrapper through getParent() to bring it back on top.
			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.space_size_48));
			bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.setLayoutParams(bottomLp);
			layout.addView(mBottomNoticeLayout);
			mainLayout.addView(layout);
		}

		registerNetWorkStateReciever();
		registerSystemReceiver();
		registerImNewMsgReceiver();
		//add Loading Bar
		RelativeLayout.LayoutParams loadingBarLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Created but not attached here; onResume attaches it, so it only becomes part of the
		// layout once the screen resumes.
		loadingBar = new ProgressBar(this);
		loadingBar.setVisibility(View.GONE);
		loadingBar.setLayoutParams(loadingBarLP);
		loadingBar.setFocusable(true);
		loadingBar.setFocusableInTouchMode(true);
		
		mLoadingDialog = new LoadingProgressDialog(this);
		if (mBottomClear != null && mBottomNoticeLayout != null) {
			// Clearing drops the application's stored new message and hides the banner without
			// opening the chat screen.
			mBottomClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JaltenorApp.get().clearImNewMsg();
					mBottomNoticeLayout.setVisibility(View.GONE);
				}
			});
		}
		if(mBottomNoticeLayout != null){
			mBottomNoticeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JaltenorApp.get().clearImNewMsg();
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, IMActivity.class);
					// The appointed session key is used once: it is passed as the "sessionKey"
					// extra, then reset, so a later tap opens the chat screen with no preset
					// session.
					String appointSessionKey = NewMsgSettings.getInstance(mContext).mAppointSessionKey;
					if(TextUtils.isNotEmpty(appointSessionKey)){
						intent.putExtra("sessionKey", appointSessionKey);
						//用过之后重置
						NewMsgSettings.getInstance(mContext).mAppointSessionKey = null;
					}
					mContext.startActivity(intent);
					mBottomNoticeLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void showNotice(String notice, int msgCnt){
		showNotice(notice, msgCnt, 0);
	}

	/**
	 * A positive height sets the banner's bottom margin, for example 96 lifts it 96 pixels off the
	 * bottom; zero or less keeps whatever margin was set before. A count of zero or less hides the
	 * banner, which is how onResume (-1) and the receiver (0) clear it.
	 */
	public void showNotice(String notice, int msgCnt, int height){
		if(mBottomNoticeLayout != null){
			// The cast holds because the banner was added to a RelativeLayout wrapper in onCreate.
			LayoutParams params = (LayoutParams) mBottomNoticeLayout.getLayoutParams();
			if(height > 0){
				params.setMargins(0, 0, 0, height);
				mBottomNoticeLayout.setLayoutParams(params);
			}
			Logger.i(TAG, "showNotice===" + notice);
			if(msgCnt <= 0){
				mBottomNoticeLayout.setVisibility(View.GONE);
			}else{
				if(android.text.TextUtils.isEmpty(notice)){
					mBottomNotice.setText("");
				}else{
					mBottomNotice.setText(notice);
				}
				mBottomNotice.setText(notice);
				mBottomMsgCnt.setText(String.valueOf(msgCnt));
				mBottomNoticeLayout.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	public void hideBotice(){
		if(mBottomNoticeLayout != null){
			mBottomNoticeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hook the new-message receiver calls instead of showing the banner while the chat screen is
	 * the current activity; the default does nothing.
	 */
	public void onReceiveNewMsg(Context context, Intent intent) {
	}
	
	public LoadingProgressDialog getLoadingDialog(){
		return mLoadingDialog;
	}
	
	public ProgressBar getLoadingBar(){
		return loadingBar;
	}

	/**
	 * 供子类来设置当前类的手势权限
	 */
	protected void setGestureInOnCreate(boolean isVisible) {
		// onCreate calls this with true before super.onCreate unless the screen came from a
		// notification; an override may store a different value.
		JaltenorApp.isVisible = isVisible;
	}

	// implement this method to construct your detail view and return it
	protected View getMainViewInOnCreateMethod() {
		return null;
	}

	public RelativeLayout getParentView() {
		return mainLayout;
	}
	
	
    /**
     * Called on every onResume; a non-null result replaces the current content view, while null
     * keeps the existing one.
     */
    protected abstract View getMainView();
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	//statistics Operation---Activity onPause 

    	MobclickAgent.onPause(this);
    }


	@Override
	protected void onDestroy() {
		unregisterSystemReceiver();
		unRegisterNetWorkStateReciever();
		unregisterImNewMsgReceiver();
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	protected void reLogin(){
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		SuperToast.show("您的当前会话已失效，请重新登录!");
	}

    @Override
    protected void onResume() {
    	super.onResume();
        JaltenorApp.get().setCurrentActivity(this);
    	MobclickAgent.onResume(this);

        View mainViewOnResume = getMainView();
        if (mainViewOnResume != null && mainView != null) {
            // The old content view is removed only when a replacement exists, so a null from
            // getMainView leaves the screen as it was.
            mainLayout.removeView(mainView);
        }

        if (loadingBar != null) {
            // Removed first because addView fails on a child that already has a parent; re-adding
            // it below keeps it the last child, drawn over the content.
            mainLayout.removeView(loadingBar);
        }

        if (mainViewOnResume != null) {
            mainView = mainViewOnResume;
            mainView.setBackgroundResource(R.drawable.bg_base);
            RelativeLayout.LayoutParams detailViewLP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            detailViewLP.addRule(RelativeLayout.BELOW,
                    navigationBarWidget.getId());
            mainView.setLayoutParams(detailViewLP);
            mainLayout.addView(mainView);
            if (mBottomNoticeLayout != null) {
                ((View) mBottomNoticeLayout.getParent()).bringToFront();
            }

        }
        mainLayout.addView(loadingBar);
        
		// The banner is restored only when the application holds both a positive count and
		// non-empty text; otherwise -1 hides it.
		if (JaltenorApp.get().hasNewMsgCnt() > 0
				&& !android.text.TextUtils.isEmpty(JaltenorApp.get()
						.getCurrImNewMsg())) {
    		showNotice(JaltenorApp.get().getCurrImNewMsg(), JaltenorApp.get()
    				.hasNewMsgCnt());
    	}else{
    		showNotice(null, -1);
    	}
	}

	public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	
	protected void registerSystemReceiver() {
		IntentFilter exitFilter = new IntentFilter("EXIT");
		// EXIT and IM_NEW_MSG go through the application's local receiver registry, while the
		// network receiver below is registered on the activity itself.
		JaltenorApp.get().registerLocalReceiver(exitFilter, exitReceiver);
	}

	protected void unregisterSystemReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(exitReceiver);
	}

	protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			beforeKill = true;
			// 开启推送机制
			if (!JaltenorApp.globalReceivePush) {
			    // Push is switched on before the application's beforeKill and finish run, unless
			    // the global flag already keeps push on.
			    if (!PushManager.getInstance().isPushTurnedOn(mContext)) {
				PushManager.getInstance().turnOnPush(mContext);
			    }
			}
			JaltenorApp.get().beforeKill();
			finish();
		}
	};

	protected void removeLoadingBar() {
		mainLayout.removeView(loadingBar);
	}
	protected BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("testActivity", "networkStateReceiver===>");

			// Losing the connection stops the application's new-message polling and regaining it
			// starts it again.
			if (!Utils.isNetworkConnected(context))
				NetWorkDisabled();
			else
				NetWorkEnabled();
		}
	};
	
	protected void registerNetWorkStateReciever() {
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		networkFilter.setPriority(1000);
		registerReceiver(networkStateReceiver, networkFilter);
	}

	protected void unRegisterNetWorkStateReciever() {
		unregisterReceiver(networkStateReceiver);
	}
	
	protected void NetWorkDisabled() {
		// Exceptions from the polling control are printed and swallowed so a receiver callback
		// cannot crash the screen.
		try {
			JaltenorApp.get().stopCheckNewMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void NetWorkEnabled() {
		try {
			JaltenorApp.get().startCheckNewMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 供子类来设置当前类的手势权限
	 */
	protected void setGestureInOnStop(boolean isVisible) {
		JaltenorApp.isVisible = isVisible;
	}

	@Override
	protected void onStop() {
		RunBackgroundUtil.syncLoginStatus();
		// Clears the shared visibility flag on every stop; the next screen's onCreate may set it
		// again.
		setGestureInOnStop(false);

		//这里处理推送
		turnPush();
		
		super.onStop();
	}
	
	private void turnPush(){
		// Nothing happens when globalReceivePush is true. Otherwise, with FOLLOW_SYSTEM_NOTICE
		// true (its default), push is turned off while isNotBackgroundRunning reports true and on
		// when it reports false; with the preference false, push is turned off. Each branch checks
		// the current state first, so push is only toggled when it differs.
		boolean isNotBack = false;
		if(!JaltenorApp.globalReceivePush){
			boolean pushFlag = PreferenceUtil.getInstance(mContext).getBoolean(
					NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), true);
			if(pushFlag){
				isNotBack = JaltenorApp.get().isNotBackgroundRunning();
				Logger.i("push", "==isBack=0====" + isNotBack + "  " + PushManager.getInstance().isPushTurnedOn(mContext));
				if(isNotBack){
					if(PushManager.getInstance().isPushTurnedOn(mContext)){
						PushManager.getInstance().turnOffPush(mContext);
					}
				}else{
					if(!PushManager.getInstance().isPushTurnedOn(mContext)){
						PushManager.getInstance().turnOnPush(mContext);
					}
				}
			}else{
				Logger.i("push", "==isBack=0====" + PushManager.getInstance().isPushTurnedOn(mContext));
				if(PushManager.getInstance().isPushTurnedOn(mContext)){
					PushManager.getInstance().turnOffPush(mContext);
				}
			}
		}
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		// Runs the same login sync and push decision as onStop, so returning to a screen can
		// switch push back off.
		RunBackgroundUtil.syncLoginStatus();

		//这里处理推送
		turnPush();
		
	}

	public NavigationBarWidget getNavigationBarWidget() {
		return navigationBarWidget;
	}

	protected RelativeLayout getRootLayout() {
		return mainLayout;
	}
	
	protected void registerImNewMsgReceiver() {
		IntentFilter exitFilter = new IntentFilter("IM_NEW_MSG");
		JaltenorApp.get().registerLocalReceiver(exitFilter, imNewMsgReceiver);
	}

	protected void unregisterImNewMsgReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(imNewMsgReceiver);
	}
	
	/**
	 * Every live BaseActivity registers its own copy, so each updates its own banner; the
	 * current-activity name is application-wide, so while the chat screen is in front, screens
	 * behind it also route to onReceiveNewMsg.
	 */
	BroadcastReceiver imNewMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing count defaults to 0, which falls into the branch that hides the badge and
			// banner.
			int msgCnt = intent.getIntExtra("KEY_IM_NEW_MSG_NON_SYSTEM_CNT", 0 );
			String nickname = intent.getStringExtra("KEY_IM_NEW_MSG_NICKNAME");
			String notice = intent.getStringExtra("KEY_IM_NEW_MSG_NOTICE");
			Logger.i(TAG, "notice:" + notice + "  msgCnt:" + msgCnt);
			if (JaltenorApp.get().mCurrentActivityClassName
					.equals(IMActivity.class.getCanonicalName())) {
				onReceiveNewMsg(context, intent);
			}else{
				if(msgCnt > 0){
					navigationBarWidget.setBadgeBntVisibility(View.VISIBLE);
					// Shows the banner as "nickname：notice" with the count and turns on the
					// navigation bar badge.
					showNotice(nickname + "："+ notice, msgCnt);
				}else{
					navigationBarWidget.setBadgeBntVisibility(View.GONE);
					showNotice(null, 0);
				}
			}
		}
	};

}
