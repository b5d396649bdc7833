/* Replacement of the okserver download library, written from this project's callers: the task list, kept in a file beside the downloads so that it outlives the process. */
package com.lzy.okserver.download.db;

import android.util.Log;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public enum DownloadDBManager {
	INSTANCE;

	/**
	 * Tasks are kept as one serialized map in this file, which each update or delete rewrites
	 * whole; the library keeps them in an SQLite database instead.
	 */
	private final File mFile = new File(DownloadManager.FOLDER, ".tasks");
	private LinkedHashMap<String, DownloadInfo> mTasks = new LinkedHashMap<String, DownloadInfo>();

	@SuppressWarnings("unchecked")
	DownloadDBManager() {
		if (mFile.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
				mTasks = (LinkedHashMap<String, DownloadInfo>) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				Log.w("DownloadDBManager", "task list unreadable", e);
			}
		}
		for (DownloadInfo info : mTasks.values()) {
			// no transfer survives the process
			if (info.getState() == DownloadManager.WAITING || info.getState() == DownloadManager.DOWNLOADING) {
				info.setState(DownloadManager.PAUSE);
			}
		}
	}

	public synchronized List<DownloadInfo> getAll() {
		return new ArrayList<DownloadInfo>(mTasks.values());
	}

	public synchronized DownloadInfo get(String key) {
		return mTasks.get(key);
	}

	public synchronized void update(DownloadInfo info) {
		mTasks.put(info.getTaskKey(), info);
		save();
	}

	public synchronized void delete(String key) {
		mTasks.remove(key);
		save();
	}

	private void save() {
		mFile.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
			out.writeObject(mTasks);
		} catch (IOException e) {
			Log.w("DownloadDBManager", "task list not saved", e);
		}
	}
}
