/*
 * Builds a message dialog with a positive and a negative button once, in the constructor, and
 * showDialog shows that same instance. A null listener leaves a button that only dismisses the
 * dialog.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 带提示文字和两个按钮的对话框，按钮监听可为null（只关闭对话框）。
 */
public class CustomAlertDialog {

	private AlertDialog mDialog;

	public CustomAlertDialog(Activity activity, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		mDialog = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}

	public void showDialog() {
		mDialog.show();
	}
}
