/* Replacement of the okserver download library, written from this project's callers: hears one task, on the main thread. */
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

	private Object mTag;

	/** Sets the tag. */
	public void setUserTag(Object tag) {
		mTag = tag;
	}

	/** The tag. */
	public Object getUserTag() {
		return mTag;
	}

	/** Progress or a change of state. */
	public abstract void onProgress(DownloadInfo info);

	/** The file is complete. */
	public abstract void onFinish(DownloadInfo info);

	/** The download failed. */
	public abstract void onError(DownloadInfo info, String msg, Exception e);
}
