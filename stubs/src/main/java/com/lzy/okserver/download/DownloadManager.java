/* Replacement of the okserver download library, written from this project's callers: downloads files over HttpURLConnection into FOLDER, with progress, pause and resume. */
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

public class DownloadManager {

	public static final int NONE = 0, WAITING = 1, DOWNLOADING = 2, PAUSE = 3, FINISH = 4, ERROR = 5;
	public static final File FOLDER = new File(Environment.getExternalStorageDirectory(), "download");

	private final DownloadThreadPool mThreadPool = new DownloadThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** All tasks. */
	public List<DownloadInfo> getAllTask() {
		return DownloadDBManager.INSTANCE.getAll();
	}

	/** The task of key, or null. */
	public DownloadInfo getDownloadInfo(String key) {
		return DownloadDBManager.INSTANCE.get(key);
	}

	public DownloadThreadPool getThreadPool() {
		return mThreadPool;
	}

	/** Adds a task that fetches url, or resumes the task of key; either way listener hears it. */
	public DownloadInfo addTask(String key, String url, DownloadListener listener) {
		DownloadInfo info = getDownloadInfo(key);
		if (info == null) {
			info = new DownloadInfo(key, url);
			DownloadDBManager.INSTANCE.update(info);
		}
		info.setListener(listener);
		start(info);
		return info;
	}

	/** Pauses the task of key; false if there is none. */
	public boolean pauseTask(String key) {
		DownloadInfo info = getDownloadInfo(key);
		if (info == null) {
			return false;
		}
		synchronized (info) {
			if (info.getState() < FINISH) {
				info.mRun = null;
				setState(info, PAUSE, null);
			}
		}
		return true;
	}

	/** Removes the task of key and its file. */
	public void removeTask(String key) {
		DownloadInfo info = getDownloadInfo(key);
		if (info != null) {
			info.mRun = null;
			DownloadDBManager.INSTANCE.delete(key);
			new File(info.getTargetPath()).delete();
		}
	}

	/** Starts every task that is not done, running or waiting. */
	public void startAllTask() {
		for (DownloadInfo info : getAllTask()) {
			start(info);
		}
	}

	/** Pauses every task that is running or waiting. */
	public void pauseAllTask() {
		for (DownloadInfo info : getAllTask()) {
			if (info.getState() == WAITING || info.getState() == DOWNLOADING) {
				pauseTask(info.getTaskKey());
			}
		}
	}

	private void start(final DownloadInfo info) {
		if (info.getState() != NONE && info.getState() != PAUSE && info.getState() != ERROR) {
			return;
		}
		final Object run = new Object();
		info.mRun = run;
		setState(info, WAITING, null);
		mThreadPool.getExecutor().execute(new Runnable() {
			public void run() {
				download(info, run);
			}
		});
	}

	private void download(DownloadInfo info, Object run) {
		synchronized (info) {
			if (info.mRun != run) {
				return;
			}
			setState(info, DOWNLOADING, null);
		}
		File file = new File(info.getTargetPath());
		long done = file.length();
		try {
			if (info.getTotalLength() <= 0 || done < info.getTotalLength()) {
				// Fetches with HttpURLConnection and a 500 ms read timeout in this stub, while the
				// okserver library makes its requests through OkGo on OkHttp.
				HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
				conn.setReadTimeout(500);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code);
				}
				if (code != HttpURLConnection.HTTP_PARTIAL) {
					done = 0;
				}
				long length = conn.getContentLengthLong();
				info.mTotal = length < 0 ? -1 : done + length;
				info.mDownloaded = done;
				FOLDER.mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buf = new byte[8192];
					int percent = -1;
					for (int n; info.mRun == run && (n = read(in, buf, info, run)) != -1;) {
						out.write(buf, 0, n);
						info.mDownloaded += n;
						if ((int) (info.getProgress() * 100) != percent) {
							percent = (int) (info.getProgress() * 100);
							post(info, null);
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				if (info.mRun != run) {
					return;
				}
				info.mTotal = info.mDownloaded;
			}
			end(info, run, FINISH, null);
		} catch (IOException e) {
			end(info, run, ERROR, e);
		}
	}

	/** Reads, waiting out a stalled link while the transfer is still wanted (-1 once it is not). */
	private static int read(InputStream in, byte[] buf, DownloadInfo info, Object run) throws IOException {
		while (true) {
			try {
				return in.read(buf);
			} catch (SocketTimeoutException e) {
				if (info.mRun != run) {
					return -1;
				}
			}
		}
	}

	private void end(DownloadInfo info, Object run, int state, Exception error) {
		synchronized (info) {
			if (info.mRun == run) {
				info.mRun = null;
				setState(info, state, error);
			}
		}
	}

	private void setState(DownloadInfo info, int state, Exception error) {
		info.setState(state);
		DownloadDBManager.INSTANCE.update(info);
		post(info, error);
	}

	private void post(final DownloadInfo info, final Exception error) {
		final int state = info.getState();
		mHandler.post(new Runnable() {
			public void run() {
				DownloadListener listener = info.mListener;
				if (listener != null && error != null) {
					listener.onError(info, "下载失败", error);
				} else if (listener != null && state == FINISH) {
					listener.onFinish(info);
				} else if (listener != null) {
					listener.onProgress(info);
				}
			}
		});
	}
}
