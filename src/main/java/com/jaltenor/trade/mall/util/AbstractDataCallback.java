/*
 * Callback with an optional loading dialog and a loading flag. onStartLoading only sets the flag,
 * and showLoadingAnim shows the dialog separately. onLoaded clears the flag and dismisses the
 * dialog. By default onError logs and onSucess4JSONObject does nothing.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * 网络数据回调：onSuccess 收到解析后的结果，onSucess4JSONObject 收到未解析的 JSONObject 及其
 * resultCode / resultMsg；加载期间可显示传入的加载框。
 */
public abstract class AbstractDataCallback<T> {

	private final LoadingProgressDialog mLoadingDialog;
	private boolean mIsLoading;

	public AbstractDataCallback(LoadingProgressDialog dialog, Context context) {
		// A null dialog is allowed; showLoadingAnim and onLoaded then skip it.
		mLoadingDialog = dialog;
	}

	public abstract void onSuccess(T t);

	public void onSucess4JSONObject(JSONObject jsonObject, int resultCode, String resultMsg) {
	}

	public void onError(Throwable throwable) {
		Logger.printStackTrace("AbstractDataCallback", throwable);
	}

	public void onStartLoading() {
		mIsLoading = true;
	}

	public void onLoaded() {
		mIsLoading = false;
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public void showLoadingAnim() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	public boolean isLoading() {
		return mIsLoading;
	}
}
