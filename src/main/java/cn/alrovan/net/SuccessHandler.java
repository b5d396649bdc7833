/*
 * Parses the response string into the task's cmd and calls onSuccess only for result code 000000.
 * Other codes and any exception produce no callback.
 */
package cn.alrovan.net;

import android.os.Handler;
import android.os.Message;

class SuccessHandler extends Handler{
	final HttpNetTask owner;

	SuccessHandler(HttpNetTask task) {
		this.owner = task;
	}

	@Override
	public void handleMessage(Message msg) {
		String str = (String) msg.obj;

		try {
			owner.cmd.parseResponse(str);
			if ("000000".equals(owner.cmd.getResultCode())) {
				owner.receiver.onSuccess(owner.cmd);
			}
		} catch (Exception e) {
			
		}
	}
}
