/* Replacement of the okserver download library, written from this project's callers. */
package com.lzy.okserver.download;

import com.lzy.okserver.task.ExecutorWithListener;

public class DownloadThreadPool {

	private final ExecutorWithListener mExecutor = new ExecutorWithListener(3);

	public ExecutorWithListener getExecutor() {
		return mExecutor;
	}
}
