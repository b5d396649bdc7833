/*
 * Registers each request under an increasing integer id in a static Hashtable so callers can
 * cancel one or all. submit builds a NetRequestItem against GlobalConfig.serverUrl with the
 * current autoReload flag, stores it, then runs it on a shared pool. Items drop themselves through
 * removeRequest. showDialog's non-cancelable alert calls reload, which restarts key exchange
 * through InitApp.
 */
package cn.alrovan.net;

import android.app.AlertDialog;
import android.content.Context;

import cn.alrovan.control.InitApp;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.protocol.Cmd;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetEngine {
	private static final BlockingQueue queue = new LinkedBlockingQueue();

	/**
	 * Core 5, max 30, idle timeout 120 s. Because the LinkedBlockingQueue is unbounded, the pool
	 * never grows past 5 threads and further tasks wait in the queue.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			5, 30, 120L, TimeUnit.SECONDS, queue);

	private static boolean autoReload;

	private static Hashtable requests = new Hashtable();

	private static int nextRequestId;

	public static int submit(Context context, Cmd cmd, ReceiveData listener,
			boolean showProgress) {

		NetRequestItem item = new NetRequestItem(context, nextRequestId,
				GlobalConfig.serverUrl, cmd, listener, false, autoReload,
				showProgress);

		// Stored before execute because execute may call unregister at once when the item failed
		// to build.
		requests.put(nextRequestId, item);
		item.execute(executor);
		// Returns this item's id and then advances, so the first submit returns 0 and the next
		// returns 1.
		return nextRequestId++;
	}

	/**
	 * Calls cancel on each pending request.
	 */
	public static void cancelAll() {
		Enumeration elements = requests.elements();
		if (elements != null) {
			while (elements.hasMoreElements()) {
				NetRequestItem item = (NetRequestItem) elements.nextElement();
				item.cancel();
			}
		}
	}

	public static void cancel(int requestId) {
		NetRequestItem item = (NetRequestItem) requests.get(Integer
				.valueOf(requestId));
		if (item != null){
			item.cancel();
		}
		requests.remove(Integer.valueOf(requestId));
	}

	public static void showTimeout(Context context) {
		GlobalConfig.lastRequestOk = false;
		showDialog(context, "您离开我太久啦，为保证帐户安全，将会重新加载");
	}

	public static void showDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("请注意").setMessage(message)
				.setPositiveButton("确定", new ReloadClickListener(context))
				.setCancelable(false).show();
	}

	public static void setAutoReload(boolean isAutoReload) {
		autoReload = isAutoReload;
	}

	protected static void removeRequest(int requestId) {
		if (requests.containsKey(Integer.valueOf(requestId)))
			requests.remove(Integer.valueOf(requestId));
	}

	public static void reload(Context context) {
		InitApp listener = new InitApp(context, (ReceiveData) context, true);
		listener.retryKeyExchange();
	}
}
