/*
 * Forwards to UrlUtil.buildUrl, so both names give the same url.
 */
package com.jaltenor.trade.mall.util;

/**
 * 交由 UrlUtil
 */
public class UrlUtils {

	public static String buildUrl(String url) {
		return UrlUtil.buildUrl(url);
	}
}
