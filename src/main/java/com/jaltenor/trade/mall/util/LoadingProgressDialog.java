/*
 * Wraps a ProgressDialog in the LoadingDialog style so it can be shown and hidden without
 * throwing. When the context is not an Activity, the failed cast is caught and leaves both fields
 * null, so every call becomes a no-op.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.jaltenor.trade.mall.R;

public class LoadingProgressDialog {

	private ProgressDialog mDialog;
	private Activity mShowActivity;

	public LoadingProgressDialog(Context context) {
		try {
			mShowActivity = (Activity) context;
			if (mShowActivity != null) {
				mDialog = new ProgressDialog(mShowActivity,
						R.style.LoadingDialog);
			}
		} catch (Exception e) {

		}
	}

	public void show() {
		if (mShowActivity != null && !mShowActivity.isFinishing()) {
			try {
				if (mDialog != null) {
					if (!mDialog.isShowing()) {
						mDialog.show();
						// Set after show() so that this layout replaces the content ProgressDialog
						// installs when it is first created.
						mDialog.setContentView(R.layout.loading_progress_dialog);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	public void dismiss() {
		if (mShowActivity != null) {
			try {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}

				}
			} catch (Exception e) {

			}
		}
	}

	public boolean isShowing() {
		if (mDialog != null) {
			return mDialog.isShowing();
		} else {
			return false;
		}
	}
}
