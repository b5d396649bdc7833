/*
 * URL helpers: matches compares a URL, minus its query string, with a page URL, and
 * toShowDetailPage opens MyShowDetailActivity with the "id" query parameter as showId.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jaltenor.trade.mall.ui.MyShowDetailActivity;

/**
 * 链接匹配与秀分享页（show/html/detail?id=xx）的跳转
 */
public class PatternUrlUtil {

	/** url 去掉参数后是否为 pageUrl */
	public static boolean matches(String url, String pageUrl) {
		if (url == null) {
			return false;
		}
		int q = url.indexOf('?');
		// For example, "x/detail?id=5" matches "x/detail". Only the first "?" splits, and a URL
		// without one is compared whole.
		return (q < 0 ? url : url.substring(0, q)).equals(pageUrl);
	}

	/** 打开分享页对应的秀详情 */
	public static void toShowDetailPage(Activity activity, String url) {
		Intent intent = new Intent(activity, MyShowDetailActivity.class);
		try {
			// A missing id (null) or a non-numeric id makes parseLong throw NumberFormatException,
			// so no page opens.
			intent.putExtra("showId", Long.parseLong(Uri.parse(url).getQueryParameter("id")));
		} catch (NumberFormatException e) {
			return;
		}
		activity.startActivity(intent);
	}
}
