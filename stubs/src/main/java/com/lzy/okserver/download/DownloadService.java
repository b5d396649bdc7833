/* Replacement of the okserver download library, written from this project's callers: holds the one download manager. */
package com.lzy.okserver.download;

public class DownloadService {

	private static DownloadManager sManager;

	public static synchronized DownloadManager getDownloadManager() {
		if (sManager == null) {
			sManager = new DownloadManager();
		}
		return sManager;
	}
}
