/* Replacement of the okserver download library, written from this project's callers: one download task. The public fields are the app's own data about the game, which it fills in. */
package com.lzy.okserver.download;

import android.net.Uri;

import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mKey;
	private final String mUrl;
	volatile int mState;
	volatile long mTotal;
	volatile long mDownloaded;
	transient volatile DownloadListener mListener;
	/** The transfer now running; it stops once this changes. */
	transient volatile Object mRun;

	public String fileName;
	public String iconUrl;
	public String name;
	public String gameId;
	public String packageName;
	public String versionLabel;
	public int[] options;
	public boolean hasUpdate;
	public String updateTime;

	public DownloadInfo(String key, String url) {
		mKey = key;
		mUrl = url;
	}

	/** The state: DownloadManager.NONE .. ERROR, or a state the app sets. */
	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public String getTaskKey() {
		return mKey;
	}

	/** The file's path. */
	public String getTargetPath() {
		return new File(DownloadManager.FOLDER, getFileName()).getPath();
	}

	public String getFileName() {
		return fileName != null ? fileName : Uri.parse(mUrl).getLastPathSegment();
	}

	/** The part done, 0 to 1. */
	public float getProgress() {
		return mTotal > 0 ? (float) mDownloaded / mTotal : 0;
	}

	public long getTotalLength() {
		return mTotal;
	}

	public long getDownloadLength() {
		return mDownloaded;
	}

	/** The request: the URL fetched. */
	public String getUrl() {
		return mUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getGameId() {
		return gameId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionLabel() {
		return versionLabel;
	}

	public int[] getOptions() {
		return options;
	}

	public boolean hasUpdate() {
		return hasUpdate;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}
}
