/*
 * show starts the shared loading indicator on the application's current Activity, and dismiss
 * hides it through the same LoadingProgressUtil instance.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 交由 LoadingProgressUtil
 */
public class ProgressUtil {

	public static void show() {
		LoadingProgressUtil.getInstance().startLoading(JaltenorApp.get().getCurrentActivity());
	}

	public static void dismiss() {
		LoadingProgressUtil.getInstance().dismissLoading();
	}
}
