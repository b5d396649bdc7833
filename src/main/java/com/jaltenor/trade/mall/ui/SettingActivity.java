/*
 * Settings screen for push notifications, a quiet-time switch, update checks, uploading a stored
 * error log and logging out. Its state lives in PreferenceUtil under the FOLLOW_SYSTEM_NOTICE
 * name, "PushTime", "SILENCE_NOTICE_TIME" and "UPGRADE_CODE", read when the view is built and
 * written by the toggles. init must run before initdata because initdata uses the views that init
 * looks up. One shared click listener sends each tap to a handler chosen by view id.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.NoticeKey;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.UpgradeDialog;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.LogoutUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UncaughtExceptionUtil;
import com.jaltenor.trade.mall.util.Utils;

public class SettingActivity extends BaseActivity {

	private View mView;
	private ImageView mNotifycationBtn;
	private RelativeLayout mQuiteTimeLayout;
	private RelativeLayout mUpgradeLayout;
	private RelativeLayout mUploadLayout;
	private TextView mQuiteTimeDes;
	private ImageView mQuiteTimeBtn;
	private TextView mUpgradeBtn;
	private TextView mCurrVersion;
	private View mNewVersionTag;
	private PreferenceUtil mPreferenceUtil;
	
	/**
	 * Loaded in setModleNotice; while it is false the quiet-time row is grayed and its taps are
	 * ignored.
	 */
	private boolean mNoticeFlag;
	/**
	 * Read from "PushTime", defaulting to true, and flipped by onQuiteTime.
	 */
	private boolean mQuitePushTime;

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mView = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
		init();
		initdata();
		setEvent();
		return mView;
	}

	private void init() {
		mNotifycationBtn = (ImageView) mView.findViewById(R.id.setting_notifycation_btn);
		mQuiteTimeLayout = (RelativeLayout) mView.findViewById(R.id.setting_quite_time_layout);
		mQuiteTimeDes = (TextView) mView.findViewById(R.id.setting_quite_time_des);
		mQuiteTimeBtn = (ImageView) mView.findViewById(R.id.setting_quite_time_btn);
		mUpgradeLayout = (RelativeLayout) mView.findViewById(R.id.setting_upgrade_layout);
		mUpgradeBtn = (TextView) mView.findViewById(R.id.setting_upgrade);
		mCurrVersion = (TextView) mView.findViewById(R.id.setting_curr_version);
		mNewVersionTag = mView.findViewById(R.id.setting_new_version_tag);
		mUploadLayout = (RelativeLayout) mView.findViewById(R.id.setting_upload_layout);
		TextView uploadErrInfo = (TextView) mView.findViewById(R.id.setting_upload_err_info);
		TextView switchAccount = (TextView) mView.findViewById(R.id.setting_switch_account);

		// The upload row starts hidden, and initdata shows it only when an error log exists.
		mUploadLayout.setVisibility(View.GONE);
		uploadErrInfo.setOnClickListener(mOnClickListener);
		switchAccount.setOnClickListener(mOnClickListener);
		
		mQuitePushTime = mPreferenceUtil.getBoolean("PushTime", true);
		if(JaltenorApp.isLogin) {
			switchAccount.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the hidden logout text still keeps its space in the
			// layout.
			switchAccount.setVisibility(View.INVISIBLE);
		}
		if(mQuitePushTime) {
			ImageLoader.bindImageResource(mQuiteTimeBtn, R.drawable.buy_coupon_checked);
		} else {
			ImageLoader.bindImageResource(mQuiteTimeBtn, R.drawable.buy_coupon_unchecked);
		}
	}
	
	private void initdata() {
		if(UncaughtExceptionUtil.hasErrLog()){
			mUploadLayout.setVisibility(View.VISIBLE);
		}
		mQuiteTimeDes.setText(mPreferenceUtil.getString("SILENCE_NOTICE_TIME", "今日23:00--次日8:00"));
		setModleNotice();
		// -1 is returned when no code is stored; a stored 12 against an installed version code of
		// 11 would show the "更新" label and the new-version tag.
		int newCode = mPreferenceUtil.getInt("UPGRADE_CODE", -1);
		mCurrVersion.setText(JaltenorApp.get().getString(R.string.setting_curr_version, JaltenorApp.get().getApiContext().getVersionName()));
		// The tag is hidden first so that it shows only when the stored code is newer than the
		// installed one.
		mNewVersionTag.setVisibility(View.GONE);
		if(newCode > JaltenorApp.get().getApiContext().getVersionCode()) {
			mUpgradeBtn.setText("更新");
			mNewVersionTag.setVisibility(View.VISIBLE);
		}
		// The upgrade text gets the shared listener here, and setEvent covers its row, so both
		// reach onUpgrade.
		mUpgradeBtn.setOnClickListener(mOnClickListener);
	}
	
	private void setEvent() {
		mNotifycationBtn.setOnClickListener(mOnClickListener);
		mQuiteTimeLayout.setOnClickListener(mOnClickListener);
		mUpgradeLayout.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.setting_notifycation_btn:
				onNotifycationBtn();
				break;
			case R.id.setting_quite_time_layout:
				onQuiteTime();
				break;
			case R.id.setting_upgrade:
			case R.id.setting_upgrade_layout:
				onUpgrade();
				break;
			case R.id.setting_switch_account:
				onLogout();
				break;
			case R.id.setting_upload_err_info:
				UncaughtExceptionUtil.uploadErrLog();
				SuperToast.show("帮助我们，上传日志");
				break;
			}
		}
	};
	

	/**
	 * Toggles push, switches the icon, grays or restores the quiet-time row, and saves the flag
	 * under the same key that setModleNotice reads.
	 */
	private void onNotifycationBtn() {
		if(mNoticeFlag) {
			mNotifycationBtn.setBackgroundResource(R.drawable.remind_close_setting);
			mNoticeFlag = false;
			PushManager.getInstance().turnOffPush(SettingActivity.this);
			mQuiteTimeLayout.setBackgroundResource(R.drawable.home_game_itme_gary_bg);
		} else {
			mNotifycationBtn.setBackgroundResource(R.drawable.remind_open_setting);
			mNoticeFlag = true;
			PushManager.getInstance().turnOnPush(SettingActivity.this);
			mQuiteTimeLayout.setBackgroundResource(R.drawable.home_game_itme_bg);
		}
		mPreferenceUtil.saveBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), mNoticeFlag);
	}
	private void onQuiteTime() {
		// Quiet time can change only while notifications are on; otherwise the tap does nothing.
		if (mNoticeFlag) {
			mQuitePushTime = !mQuitePushTime;
			int notifyStyle;
			// Quiet time on sets notify style 0, and off sets style 1.
			if (mQuitePushTime) {
				notifyStyle = 0;
				ImageLoader.bindImageResource(mQuiteTimeBtn,
						R.drawable.buy_coupon_checked);
			} else {
				notifyStyle = 1;
				ImageLoader.bindImageResource(mQuiteTimeBtn,
						R.drawable.buy_coupon_unchecked);
			}
			BaiduUtils
					.getInstance(this)
					.setPushNotifyStyle(
							"KEY_BAIDU_PUSH_NOTIFY_STYLE",
							notifyStyle);
			// Saved under "PushTime", the key init reads to draw the checkbox.
			mPreferenceUtil
					.saveBoolean("PushTime",mQuitePushTime);
		}
	}
	
	private void onUpgrade() {
		Utils.saveUpgradeInfo(new Runnable(){
			@Override
			public void run() {
				// The callback reads UPGRADE_CODE again instead of reusing the value shown when
				// the screen opened.
				int newCode = PreferenceUtil.getInstance(SettingActivity.this).getInt("UPGRADE_CODE", -1);
				if(newCode > JaltenorApp.get().getApiContext().getVersionCode()) {
					new UpgradeDialog(SettingActivity.this, false).show();
					System.gc();
				} else {
					// The "latest version" toast is posted 100 ms later through the app handler.
					JaltenorApp.get().getHandler().postDelayed(new Runnable(){
						public void run(){
							SuperToast.show(getString(R.string.toast_latest_version));
						}
					}, 100);
				}
			}
		});
	}
	
	private void onLogout() {
		// Logout runs only from the dialog's confirm listener; dismissing the dialog leaves the
		// session as it is.
		new BaseDialog(SettingActivity.this, 
				getResources().getString(R.string.dialog_whether_to_log_out), null, 
				null, BaseDialog.INPUT.NONE, 
				null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogoutUtil.logout();
			}
		}, null, false).show();
	}
	
	private void setModleNotice() {
		// Defaults to true, so notifications count as on until the user turns them off.
		mNoticeFlag = mPreferenceUtil.getBoolean(NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), true);
		if(mNoticeFlag) {
			mNotifycationBtn.setBackgroundResource(R.drawable.remind_open_setting);
			mQuiteTimeLayout.setBackgroundResource(R.drawable.home_game_itme_bg);
		} else {
			mNotifycationBtn.setBackgroundResource(R.drawable.remind_close_setting);
			mQuiteTimeLayout.setBackgroundResource(R.drawable.home_game_itme_gary_bg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logged-in visits set HomeNewActivity.sRefreshFlag, a static flag on the home screen
		// class.
		if(JaltenorApp.isLogin) {
			HomeNewActivity.sRefreshFlag = true;
		}
		getNavigationBarWidget().setCustomStyle(getString(R.string.title_setting), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult is called only for RESULT_OK results, and all others are dropped.
		if ((RESULT_OK) == resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
