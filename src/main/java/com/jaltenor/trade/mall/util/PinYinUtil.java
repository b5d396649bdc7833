/*
 * getPinYin turns Han characters into Latin letters, strips accents, lowercases and removes
 * spaces; null or empty input gives an empty string.
 */
package com.jaltenor.trade.mall.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无空格）
 */
public class PinYinUtil {

	public static String getPinYin(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(text).replace(" ", "");
	}
}
