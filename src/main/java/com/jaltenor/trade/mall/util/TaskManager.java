/*
 * execute runs a BaseTask on AsyncTask's shared thread pool, so several tasks may run at once.
 */
package com.jaltenor.trade.mall.util;

import android.os.AsyncTask;

/**
 * 在线程池中执行 BaseTask
 */
public class TaskManager {

	public static void execute(BaseTask task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
