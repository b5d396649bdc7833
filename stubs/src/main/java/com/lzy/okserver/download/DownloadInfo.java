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
	public int k() {
		return mState;
	}

	public void b(int state) {
		mState = state;
	}

	public String c() {
		return mKey;
	}

	/** The file's path. */
	public String d() {
		return new File(DownloadManager.FOLDER, f()).getPath();
	}

	public String f() {
		return fileName != null ? fileName : Uri.parse(mUrl).getLastPathSegment();
	}

	/** The part done, 0 to 1. */
	public float g() {
		return mTotal > 0 ? (float) mDownloaded / mTotal : 0;
	}

	public long h() {
		return mTotal;
	}

	public long i() {
		return mDownloaded;
	}

	/** The request: the URL fetched. */
	public String l() {
		return mUrl;
	}

	public String m() {
		return updateTime;
	}

	public String n() {
		return iconUrl;
	}

	public String o() {
		return name;
	}

	public String p() {
		return gameId;
	}

	public String q() {
		return packageName;
	}

	public String r() {
		return versionLabel;
	}

	public int[] s() {
		return options;
	}

	public boolean t() {
		return hasUpdate;
	}

	public String u() {
		return mUrl;
	}

	public void i(String packageName) {
		this.packageName = packageName;
	}

	public void a(DownloadListener listener) {
		mListener = listener;
	}
}
