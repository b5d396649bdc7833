/*
 * Holder whose four final fields are set only by the constructor: tab id, name, the class to show,
 * and its argument Bundle.
 */
package com.jaltenor.trade.mall.util;

import android.os.Bundle;

/**
 * 首页标签信息：标签 id、名称、对应 Fragment 类及其参数
 */
public class HomeTabInfo {
	public final int id;
	public final String name;
	public final Class<?> fragmentClass;
	public final Bundle args;

	public HomeTabInfo(int id, String name, Class<?> fragmentClass, Bundle args) {
		this.id = id;
		this.name = name;
		this.fragmentClass = fragmentClass;
		this.args = args;
	}
}
