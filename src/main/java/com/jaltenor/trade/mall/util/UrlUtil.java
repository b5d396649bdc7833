/*
 * Adds query parameters to urls; empty urls come back unchanged.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.JaltenorApp;

/**
 * 链接参数拼接
 */
public class UrlUtil {

	/** 追加 imei 参数（已有时不重复追加） */
	public static String appendIMEI(String url) {
		if (TextUtils.isEmpty(url) || url.contains("imei=")) {
			return url;
		}
		// "a?x=1" becomes "a?x=1&imei=…" and "a" becomes "a?imei=…".
		return url + (url.contains("?") ? "&" : "?") + "imei=" + JaltenorApp.get().getImei();
	}

	/** 本站链接追加登录 token */
	public static String buildUrl(String url) {
		return TextUtils.isEmpty(url) ? url : EntranceUtil.appendTokenUri(url);
	}
}
