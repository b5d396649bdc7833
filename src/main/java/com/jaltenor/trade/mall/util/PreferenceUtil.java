/*
 * Process-wide wrapper around the default SharedPreferences. getInstance creates one instance
 * lazily, the typed getters take defaults, and each save or remove commits synchronously. Two bulk
 * methods delete keys by prefix in one commit each.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * SharedPreferences 存取工具
 */
public class PreferenceUtil {

	private static PreferenceUtil instance;
	private final SharedPreferences mPrefs;

	private PreferenceUtil(Context context) {
		// The application context is used so the singleton holds no Activity. Later getInstance
		// calls ignore their context argument.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * synchronized so two threads racing on first use cannot create two instances.
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes on the calling thread and blocks until the write finishes.
		mPrefs.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPrefs.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}

	public Map<String, ?> getAll() {
		return mPrefs.getAll();
	}

	/** 清除缓存的首页游戏列表（启动时重新获取） */
	public void clearGameData() {
		// Removals are gathered in one editor and applied by a single commit.
		SharedPreferences.Editor editor = mPrefs.edit();
		for (String key : mPrefs.getAll().keySet()) {
			if (key.startsWith("KEY_HOME_GAME_ADV")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/** 清除数据，保留升级信息（UPGRADE_*） */
	public void clearData() {
		SharedPreferences.Editor editor = mPrefs.edit();
		for (String key : mPrefs.getAll().keySet()) {
			// For example, "UPGRADE_version" stays, while any other key, including "upgrade_x", is
			// removed, because the prefix match is case-sensitive.
			if (!key.startsWith("UPGRADE_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
