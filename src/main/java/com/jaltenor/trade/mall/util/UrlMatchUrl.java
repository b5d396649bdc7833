/*
 * True only for a non-null url that starts with EntranceUtil.toVedio or with the fixed video host
 * prefix.
 */
package com.jaltenor.trade.mall.util;

/**
 * 链接类型判断
 */
public class UrlMatchUrl {

	/** 是否为视频站链接 */
	public static boolean isVedioUrl(String url) {
		return url != null && (url.startsWith(EntranceUtil.toVedio) || url.startsWith("http://video.mall.example"));
	}
}
