/*
 * Holds one request's url, body and flags, shows an optional progress dialog, and hands a
 * NetRequestRunnable to the pool. The Handler field binds to the constructing thread's Looper.
 * NetRequestRunnable posts result callbacks through it back to that thread, where state is checked
 * so a cancelled request only unregisters.
 */
package cn.alrovan.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;

import java.util.concurrent.ThreadPoolExecutor;

public class NetRequest {
	int state;
	private ThreadPoolExecutor executor;

	Handler handler = new Handler();

	private Context context;
	
	NetRequestItem listener;

	String url;

	String data;
	// 是否显示进度框
	private boolean showProgress;
	boolean skipCookie;
	private boolean cancelable;

	public NetRequest(Context context, String url, String data,
			NetRequestItem callback, boolean skipCookie, boolean cancelable,
			boolean showProgress) {
		this.context = context;

		this.showProgress = showProgress;

		this.skipCookie = skipCookie;

		this.url = url;

		this.data = data;
		// A null body becomes empty, and execute then returns without running anything.
		if (this.data == null) {
			this.data = "";
		}
		this.cancelable = cancelable;

		this.listener = callback;
	}

	protected void cancel() {
		// The request still runs, but its callbacks are skipped.
		state = STATE_CANCELLED;
	}

	protected void execute(ThreadPoolExecutor threadPool) {
		if (data == null || "".equals(data)) {
			return;
		}
		executor = threadPool;

		ProgressDialog dialog = null;
		if (showProgress) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(Html
					.fromHtml("<font color = #FFFFFF>加载中，请稍后...</font>"));
			dialog.setCancelable(false);
			dialog.show();
		}

		threadPool.execute(new NetRequestRunnable(this, dialog));
	}

	private static final int STATE_QUEUED = 1;

	private static final int STATE_RUNNING = 2;

	private static final int STATE_SUCCESS = 3;

	static final int STATE_CANCELLED = 4;

	private static final int STATE_ERROR = 5;
}
