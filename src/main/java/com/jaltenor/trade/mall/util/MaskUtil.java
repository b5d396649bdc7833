/*
 * Masks account, name and phone strings with mask, which keeps head leading and tail trailing
 * characters and writes one asterisk per hidden character.
 */
package com.jaltenor.trade.mall.util;

/**
 * 账户信息打码显示
 */
public class MaskUtil {

	/** 保留前 3 位和后 4 位 */
	public static String maskAccount(String account) {
		return mask(account, 3, 4);
	}

	/** 只显示最后一个字 */
	public static String maskName(String name) {
		return mask(name, 0, 1);
	}

	public static String maskPhone(String phone) {
		return mask(phone, 3, 4);
	}

	private static String mask(String s, int head, int tail) {
		// Null and strings of length head+tail or less come back unchanged. For example,
		// "13812345678" with 3 and 4 gives "138****5678".
		if (s == null || s.length() <= head + tail) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, head));
		for (int i = head + tail; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - tail)).toString();
	}
}
