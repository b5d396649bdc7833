/*
 * Ties a Cmd and its ReceiveData listener to one registered request id. The constructor builds the
 * body with cmd.buildRequest and appends cmd.getCmdName to the base url. execute runs the
 * resulting NetRequest, whose posted callbacks end in handleResponse or onError. Those paths call
 * unregister so NetEngine drops the id.
 */
package cn.alrovan.net;

import android.content.Context;

import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.PaySerialRecordsCmd;
import cn.alrovan.utils.LogUtils;

import java.util.concurrent.ThreadPoolExecutor;

public class NetRequestItem {
	private int requestId;
	private ReceiveData receiver;
	private Cmd cmd;

	private Context context;
	private NetRequest netRequest;

	protected NetRequestItem(Context context, int requestId, String apiUrl,
			Cmd cmd, ReceiveData listener, boolean isLocal,
			boolean autoReload, boolean showProgress) {
		this.requestId = requestId;
		this.receiver = listener;
		this.context = context;

		// If buildRequest or getCmdName throws, netRequest stays null; execute then reports an
		// error and cancel will throw NullPointerException.
		try {
			this.cmd = cmd;
			String requestData = "";
			if (!isLocal)
				requestData = cmd.buildRequest();

			String completeApiUrl = apiUrl + cmd.getCmdName();

			// isLocal is passed as skipCookie and autoReload as cancelable; an isLocal request has
			// an empty body, so NetRequest.execute never sends it.
			this.netRequest = new NetRequest(context, completeApiUrl,
					requestData, this, isLocal, autoReload, showProgress);
		} catch (Exception e2) {
			LogUtils.error("---test", "--->>NetEngItem() e:" + e2.getMessage());
		}
	}

	public void cancel() {
		this.netRequest.cancel();
	}

	public void handleResponse(String response) {
		try {
			LogUtils.info("NetEngItem", "receive > NetEngItem receiveData mTheCmd-->> " + cmd);
			LogUtils.info("NetEngItem", "receive > NetEngItem receiveData data-->> " + response);

			cmd.parseResponse(response);

			LogUtils.info("NetEngItem", "responseHandler..." + "mTheCmd=" + cmd.getClass());

			String code = cmd.getResultCode();
			LogUtils.info("NetEngItem", "responseHandler code=" + code);
			LogUtils.info("NetEngItem", "responseHandler mListener=" + receiver);
			// Result code 000000 means success. A PaySerialRecordsCmd goes to onSuccess whatever
			// its code.
			if ("000000".equals(code)) {
				receiver.onSuccess(this.cmd);
			} else if (this.cmd instanceof PaySerialRecordsCmd) {
				receiver.onSuccess(this.cmd);
			} else {
				GlobalConfig.lastRequestOk = false;
				// A null code makes equals throw NullPointerException here, and the catch then
				// reports a generic error.
				if (code.equals("2S9000")) {
					// Session timeout: the listener gets onError first, then the reload dialog is
					// shown.
					receiver.onError("2S9000", "会话超时");
					NetEngine.showTimeout(this.context);
				} else {
					receiver.onFailure(this.cmd);
				}
			}
		} catch (Exception e) {
			LogUtils.error("---test", "--->>NetEngItem-receiveData e:" + e.getMessage());
			receiver.onError("", "错误");
			GlobalConfig.lastRequestOk = false;
		}
		unregister();
	}

	public void execute(ThreadPoolExecutor executor) {
		// netRequest is null only when the constructor caught an exception; the listener then gets
		// an immediate error.
		if (this.netRequest == null) {
			GlobalConfig.lastRequestOk = false;
			receiver.onError("", "错误");
			unregister();
			return;
		}
		this.netRequest.execute(executor);
	}

	public void abort() {
			this.receiver.onRequestAbort();
		unregister();
	}

	public void onError(String error) {
		GlobalConfig.lastRequestOk = false;
		// Network failures reach the listener as onFailure, with result code 990001 set on the
		// cmd.
		cmd.setResultInfo("当前网络异常");
		cmd.setResultCode("990001");
		receiver.onFailure(this.cmd);

		unregister();
	}

	public void start() {
			this.receiver.onRequestStart();
		unregister();
	}

	public void unregister() {
		NetEngine.removeRequest(this.requestId);
	}
}
