package cn.alrovan.pppayment.global;

import android.content.Context;

import cn.alrovan.utils.LogUtils;

/**
 * Loads the native library copied into the app's files. loadNativeLibrary throws when it can't be
 * loaded; loadLibrary logs it, and the native calls then fail on their own.
 */
public class Tools {
	public static void loadNativeLibrary(Context context, String libPath) {
		System.load(libPath);
	}

	public static void loadLibrary(Context context, String libPath) {
		try {
			loadNativeLibrary(context, libPath);
		} catch (UnsatisfiedLinkError e) {
			LogUtils.error("Tools", "loadLibrary " + libPath + ": " + e.getMessage());
		}
	}
}
