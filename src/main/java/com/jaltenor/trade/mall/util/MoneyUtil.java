/*
 * Money arithmetic with BigDecimal and half-up rounding: subtract rounds to the given scale,
 * fenToYuan shifts two places left, and parseFen validates its input before shifting two places
 * right.
 */
package com.jaltenor.trade.mall.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算（分 / 元）
 */
public class MoneyUtil {

	public static BigDecimal subtract(String a, String b, int scale) {
		return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP);
	}

	public static String fenToYuan(String fen) {
		// For example, "1234" gives "12.34" and "5" gives "0.05".
		return new BigDecimal(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 元转为分；不是至多两位小数的正数时返回 -1 */
	public static long parseFen(String yuan) {
		// Accepts digits with an optional one- or two-digit fraction, so "1.5" gives 150. "-1",
		// ".5" and "1.234" fail the pattern, and "0" or "0.00" fail the positive check; all of
		// these give -1.
		if (yuan == null || !yuan.matches("\\d+(\\.\\d{1,2})?")) {
			return -1;
		}
		long fen = new BigDecimal(yuan).movePointRight(2).longValue();
		return fen > 0 ? fen : -1;
	}
}
