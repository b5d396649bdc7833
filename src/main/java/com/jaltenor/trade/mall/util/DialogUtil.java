/*
 * Sets a dialog window's width to UiUtils.getDialogWidth for the context, keeping its other window
 * attributes. The dialog must already have a window, since getWindow() is dereferenced without a
 * check.
 */
package com.jaltenor.trade.mall.util;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

public class DialogUtil {

	/**
	 * 设置Dialog的宽度
	 * 
	 * @param context
	 *            上下文
	 * @param dialog
	 *            dialog对象
	 */
    public static void setDialogWidth(Context context, Dialog dialog) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = UiUtils.getDialogWidth(context);
        dialog.getWindow().setAttributes(params);
    }
}
