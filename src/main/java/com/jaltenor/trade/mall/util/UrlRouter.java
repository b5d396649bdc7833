/*
 * Opens a link in one of two ways: through EntranceUtil.toPage, which picks the screen, or in
 * WebviewActivity with the given title, the url passed through UrlUtil.buildUrl, and the
 * statistics type as an extra.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Intent;

import com.jaltenor.trade.mall.ui.WebviewActivity;

/**
 * 链接跳转
 */
public class UrlRouter {

	/** 交由 EntranceUtil 按链接打开对应页面 */
	public static void open(Activity activity, String url) {
		EntranceUtil.toPage(activity, url);
	}

	/** 以 title 为标题在网页中打开，type 为统计类型 */
	public static void open(Activity activity, String url, int type, String title) {
		Intent intent = new Intent(activity, WebviewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", UrlUtil.buildUrl(url));
		intent.putExtra("KEY_TYPE_OWN_STATISTICS_CONSTANT", type);
		activity.startActivity(intent);
	}
}
