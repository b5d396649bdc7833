/*
 * Runs on a pool thread and sends the request through SessionHttpClient. It posts
 * SuccessCallbackRunnable with the body, or FailureCallbackRunnable on any exception, to the
 * request's Handler, so listener code runs on that Handler's thread.
 */
package cn.alrovan.net;

import android.app.ProgressDialog;

import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.utils.LogUtils;

class NetRequestRunnable implements Runnable {
	final NetRequest owner;
	private final ProgressDialog dialog;


	NetRequestRunnable(NetRequest netRequest,
			ProgressDialog progressDialog) {
		this.owner = netRequest;
		this.dialog = progressDialog;
	}

	public void run() {
		LogUtils.info("HttpService", "HttpTools -->> url=" + owner.url);
		String response;
		try {
			// skipCookie passes true as isCookieValid, so the session cookie is neither sent nor
			// saved.
			if (owner.skipCookie) {
				response = SessionHttpClient.getInstance().sendData(owner.url,
						owner.data, true);
			} else {

				response = SessionHttpClient.getInstance().sendData(owner.url,
						owner.data);
			}
			if (owner.listener != null) {
				owner.handler.post(new SuccessCallbackRunnable(this, response));
				return;
			} else {
				LogUtils.error("HttpService", "Callback==null");
			}
		} catch (Exception e) {
			LogUtils.info("HttpTools",
					"HttpTools -->> Constant url=" + GlobalConfig.serverUrl);
			LogUtils.error("HttpTools", "HttpTools -->> net e:" + e);
			if (owner.listener != null) {
				owner.handler.post(new FailureCallbackRunnable(this));
			} else
				LogUtils.error("HttpService", "Callback==null");
		} finally {
			// Dismissed after the callback is posted, on success and on failure.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
