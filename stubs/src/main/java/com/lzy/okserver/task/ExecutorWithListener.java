/* Replacement of the okserver download library, written from this project's callers: the download thread pool, which tells its listeners on the main thread when no task is left. */
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorWithListener extends ThreadPoolExecutor {

	public interface OnAllTaskEndListener {
		void onAllTaskEnd();
	}

	private final List<OnAllTaskEndListener> mListeners = new CopyOnWriteArrayList<OnAllTaskEndListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ExecutorWithListener(int threads) {
		super(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "download");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/** Adds a listener. */
	public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
		mListeners.add(listener);
	}

	/** Removes a listener. */
	public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
		mListeners.remove(listener);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		// the finishing worker still counts as active here
		if (getActiveCount() <= 1 && getQueue().isEmpty()) {
			mHandler.post(new Runnable() {
				public void run() {
					for (OnAllTaskEndListener listener : mListeners) {
						listener.onAllTaskEnd();
					}
				}
			});
		}
	}
}
