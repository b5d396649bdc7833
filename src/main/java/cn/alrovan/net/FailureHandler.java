package cn.alrovan.net;

import android.os.Handler;
import android.os.Message;

/**
 * Reads the result from the cmd of its own request.
 */
class FailureHandler extends Handler {
	final HttpNetTask owner;

	FailureHandler(HttpNetTask task) {
		this.owner = task;
	}

	@Override
	public void handleMessage(Message msg) {
		String data = (String) msg.obj;
		String code = owner.cmd.getResultCode();

		if (owner.receiver != null) {
			owner.receiver.onFailure(owner.cmd);
		}
	}
}
