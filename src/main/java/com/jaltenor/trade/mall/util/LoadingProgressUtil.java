/*
 * Shares one loading dialog across the app and shows it only after a one-second delay, so a load
 * that ends sooner never shows it. mLoadingShowFlag links the calls: the start methods set it,
 * dismissLoading clears it, and the delayed task shows the dialog only if the flag is still set.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.os.Handler;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;

public class LoadingProgressUtil {

	private boolean mLoadingShowFlag;
	private LoadingProgressDialog mDialog;
	private static LoadingProgressUtil instance;

	public static LoadingProgressUtil getInstance() {
		if (instance == null) {
			instance = new LoadingProgressUtil();
		}
		return instance;
	}

	public void startLoading(Context context) {
		mLoadingShowFlag = true;		
		if (context instanceof JaltenorBaseActivity) {
			mDialog = ((JaltenorBaseActivity) context).getLoadingDialog();
		} else {
			
			mDialog = ((BaseActivity) context).getLoadingDialog();
		}
		if (mDialog == null) {
			mDialog = new LoadingProgressDialog(
					JaltenorApp.get().getCurrentActivity());
		}
		showLoading();

	}

	/**
	 * Reuses the current dialog only while it is showing; otherwise it builds a new one for the
	 * given context.
	 */
	public void startLoadingBySpecialWay(Context context) {
		mLoadingShowFlag = true;
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new LoadingProgressDialog(context);
		}
		showLoading();

	}

	public void dismissLoading() {
		mLoadingShowFlag = false;

		if (mDialog != null) {
			mDialog.dismiss();
		}

	}

	private void showLoading() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, usually the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mLoadingShowFlag == true) {
					mDialog.show();
				}
			}
		}, 1000);

	}
}
