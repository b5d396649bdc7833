/*
 * File path helpers: exists treats null as absent, getDownloadDir uses the app's external
 * "download" directory or falls back to cacheDir/download, and getFileName takes the last path
 * segment of a URL.
 */
package com.jaltenor.trade.mall.util;

import android.net.Uri;

import com.jaltenor.trade.mall.JaltenorApp;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** 下载目录：应用外部存储的下载目录，不可用时为内部缓存目录 */
	public static String getDownloadDir() {
		File dir = JaltenorApp.get().getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(JaltenorApp.get().getCacheDir(), "download");
		}
		// Called on every lookup; mkdirs does nothing when the directory already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** url 的最后一段路径作为文件名 */
	public static String getFileName(String url) {
		return Uri.parse(url).getLastPathSegment();
	}
}
