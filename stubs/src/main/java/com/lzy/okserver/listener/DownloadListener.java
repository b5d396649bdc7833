/* Replacement of the okserver download library, written from this project's callers: hears one task, on the main thread. */
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

	private Object mTag;

	/** Sets the tag. */
	public void a(Object tag) {
		mTag = tag;
	}

	/** The tag. */
	public Object a() {
		return mTag;
	}

	/** Progress or a change of state. */
	public abstract void a(DownloadInfo info);

	/** The file is complete. */
	public abstract void b(DownloadInfo info);

	/** The download failed. */
	public abstract void a(DownloadInfo info, String msg, Exception e);
}
