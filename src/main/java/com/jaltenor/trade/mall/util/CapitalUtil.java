/*
 * Builds letter index lists: letters makes a fresh A to Z list on each call, and the two public
 * methods put "#" at the end or at the front, giving 27 entries either way.
 */
package com.jaltenor.trade.mall.util;

import java.util.ArrayList;

/**
 * 字母索引
 */
public class CapitalUtil {

	/** A-Z，"#" 在末尾 */
	public static ArrayList<String> getCapitalList() {
		ArrayList<String> list = letters();
		list.add("#");
		return list;
	}

	/** "#" 在首位，A-Z */
	public static ArrayList<String> getCapitalList2() {
		ArrayList<String> list = letters();
		list.add(0, "#");
		return list;
	}

	private static ArrayList<String> letters() {
		ArrayList<String> list = new ArrayList<String>();
		for (char c = 'A'; c <= 'Z'; c++) {
			list.add(String.valueOf(c));
		}
		return list;
	}
}
