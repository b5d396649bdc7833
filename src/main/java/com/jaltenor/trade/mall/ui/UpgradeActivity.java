/*
 * Shows an upgrade screen and downloads a new APK, then hands the finished file to
 * Utils.startAkps. On first resume, it clears stored data and reads the upgrade info and URL from
 * preferences. It starts downloading at once on Wi-Fi, or waits for a button tap otherwise. A
 * background thread streams the file and posts progress, finish or failure codes to mHandler,
 * which updates the layout on the main thread. mCancelUpdate lets onDestroy or a forced-upgrade
 * Back stop the copy loop.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.UpgradingLayout;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpgradeActivity extends BaseActivity {

	private static final String APK_NAME = "jaltenor.apk";

	private UpgradingLayout mUpgradingLayout;

	private Context mContext;

	/**
	 * Read by the download thread after each chunk it writes. Set by onDestroy and by Back during
	 * a forced upgrade.
	 */
	private boolean mCancelUpdate;

	private String mDownUrl;

	/**
	 * Set only when the APK goes to external storage. When it is null, the finish handler uses the
	 * app-private file instead.
	 */
	private File mDownFile;

	private final int DOWNLOAD_ING = 1;
	private final int DOWNLOAD_FINISH = 2;
	private final int DOWNLOAD_FAIL = 3;
	/**
	 * Written by the download thread and read by mHandler on the main thread when a DOWNLOAD_ING
	 * message arrives.
	 */
	private int mProgress;

	/** 开始更新按钮：隐藏按钮后开始下载 */
	private final View.OnClickListener mStartDownListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mUpgradingLayout.hiddenButton();
			startDown();
		}
	};

	@Override
	protected View getMainView() {
		if (mUpgradingLayout == null) {
			mUpgradingLayout = new UpgradingLayout(this);
		}
		return mUpgradingLayout;
	}

	/**
	 * Makes sure the download decision is taken only on the first resume, so coming back to the
	 * screen does not start a second download.
	 */
	private boolean mFirstView = true;

	@Override
	protected void onResume() {
		super.onResume();

		mContext = this;

		PreferenceUtil.getInstance(mContext).clearGameData();
		PreferenceUtil.getInstance(mContext).clearData();
		JaltenorApp.get().stopCheckNewMsg();

		PreferenceUtil preferences = PreferenceUtil.getInstance(JaltenorApp
				.get().getContext());
		// The stored upgrade text is shown, or an empty string when none is saved.
		mUpgradingLayout.setWebInfo(preferences.getString("UPGRADE_INFO", ""));
		preferences.clearGameData();

		getNavigationBarWidget().setIMBtnGoneStyle("魔游游手机网游交易",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		if (mFirstView == true) {
			// With no saved URL nothing starts, and the screen only shows the upgrade info.
			mDownUrl = preferences.getString("UPGRADE_URL", "");
			if (!TextUtils.isEmpty(mDownUrl)) {
				// 非 WiFi 网络时等待用户确认后再下载
				if (!Utils.isWifi()) {
					mUpgradingLayout.showButton();
					mUpgradingLayout.setBtnListener(mStartDownListener);
				} else {
					startDown();
				}
			}
			mFirstView = false;
		}
	}

	public void startDown() {
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(mDownUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				// The file goes to download/jaltenor.apk on mounted external storage, otherwise to
				// an app-private file with the same name.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/download";
					File file = new File(sdpath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(sdpath, APK_NAME);
					mDownFile = apkFile;
					fos = new FileOutputStream(apkFile);
				} else {
					fos = mContext.openFileOutput(APK_NAME,
							Context.MODE_WORLD_READABLE);
				}

				int count = 0;
				byte[] buffer = new byte[1024];
				while (true) {
					int numread = is.read(buffer);
					// Progress is a whole percentage of the reported content length: after 512 of
					// 2048 bytes it is 25.
					count += numread;
					mProgress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWNLOAD_ING);
					// A read result of zero or less ends the loop with a finish message, which
					// triggers installation.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buffer, 0, numread);
					// Cancelling stops the loop after the current chunk is written, without a
					// finish message.
					if (mCancelUpdate) {
						break;
					}
				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DOWNLOAD_ING:
				mUpgradingLayout.setProgress(mProgress);
				break;

			case DOWNLOAD_FINISH:
				if (mDownFile != null) {
					// The install uses the external file when one was created, and otherwise the
					// app-private file written by openFileOutput.
					Utils.startAkps(mDownFile);
				} else {
					Utils.startAkps(mContext.getFileStreamPath(APK_NAME));
				}
				break;

			case DOWNLOAD_FAIL:
				// 下载失败时重新显示开始更新按钮，由用户再次下载
				mUpgradingLayout.showButton();
				mUpgradingLayout.setBtnListener(mStartDownListener);
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mCancelUpdate = true;
		super.onDestroy();
	}

	/**
	 * Only a forced upgrade reacts to Back, by stopping the download and broadcasting an exit.
	 * Otherwise Back is ignored, because super is not called.
	 */
	@Override
	public void onBackPressed() {
		if (PreferenceUtil.getInstance(this).getInt("UPGRADE_FORCE", -1) == Utils.UPGRADE_FORCED) {
			mCancelUpdate = true;
			BroadcastHelper.sendExit();
		}
	}

}
