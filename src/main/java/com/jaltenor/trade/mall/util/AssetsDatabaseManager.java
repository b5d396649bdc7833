/*
 * Process-wide manager, created once by initManager, that caches one read-only SQLiteDatabase per
 * name. getDatabase copies the asset into the files directory when the file is missing, then opens
 * and caches it. copy writes through a temporary file, so a partial copy never takes the real
 * name.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * assets 中的数据库：复制到应用目录（FileUtil.copyAssetsDB 已复制时直接使用）后以只读方式打开
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager sManager;
	private final Context mContext;
	private final Map<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		// Uses the application context, so the singleton does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	public static void initManager(Context context) {
		if (sManager == null) {
			sManager = new AssetsDatabaseManager(context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		// Returns null until initManager has been called.
		return sManager;
	}

	/** 打开失败返回 null */
	public synchronized SQLiteDatabase getDatabase(String dbName) {
		SQLiteDatabase db = mDatabases.get(dbName);
		if (db != null) {
			return db;
		}
		File file = new File(mContext.getFilesDir(), dbName);
		try {
			if (!file.exists()) {
				copy(dbName, file);
			}
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			mDatabases.put(dbName, db);
		} catch (Exception e) {
			Logger.printStackTrace("AssetsDatabaseManager", e);
		}
		return db;
	}

	private void copy(String dbName, File file) throws IOException {
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = mContext.getAssets().open(dbName);
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// An existing file is never copied again, so only a completed copy should get the real
		// name; the rename is what marks completion.
		tmp.renameTo(file);
	}
}
