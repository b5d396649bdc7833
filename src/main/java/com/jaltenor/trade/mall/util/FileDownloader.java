/*
 * Downloads a URL to a file. download starts a new thread, save fetches the body over
 * HttpURLConnection into a temporary file and renames it into place, and the outcome is passed
 * through the application's post method to the listener as either the file or the exception.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.JaltenorApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把 url 下载到 dir/fileName，结果在主线程回调
 */
public class FileDownloader {

	public interface OnDownloadListener {
		void onDownloaded(File file);

		void onFailed(Exception e);
	}

	public static void download(final String url, final String dir, final String fileName, final OnDownloadListener listener) {
		new Thread() {
			@Override
			public void run() {
				final File file = new File(dir, fileName);
				Exception error = null;
				try {
					save(url, file);
				} catch (IOException e) {
					error = e;
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final Exception result = error;
				JaltenorApp.get().post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.onDownloaded(file);
						} else {
							listener.onFailed(result);
						}
					}
				});
			}
		}.start();
	}

	private static void save(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status outside 200 to 299 fails, for example 304 or 404.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Writing to name.tmp first and renaming afterwards means the target name only appears
			// once the whole body is written; a failed copy leaves just the .tmp file.
			File tmp = new File(file.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// renameTo reports failure with false, not an exception, so it is turned into an
			// IOException here.
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
		}
	}
}
