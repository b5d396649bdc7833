/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Named SharedPreferences. */
public class Settings {
	private final SharedPreferences mPreferences;

	public Settings(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}
}
