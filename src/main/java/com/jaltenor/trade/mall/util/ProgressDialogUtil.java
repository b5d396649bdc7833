/*
 * dismiss hides the loading indicator held by the shared LoadingProgressUtil instance.
 */
package com.jaltenor.trade.mall.util;

/**
 * 交由 LoadingProgressUtil
 */
public class ProgressDialogUtil {

	public static void dismiss() {
		LoadingProgressUtil.getInstance().dismissLoading();
	}
}
