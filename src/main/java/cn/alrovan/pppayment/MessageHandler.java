package cn.alrovan.pppayment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * WaitingActivity's messages: 0 when every module download has ended, which hands over to the
 * payment; 1 reports download progress.
 */
class MessageHandler extends Handler {
	private final Activity activity;

	MessageHandler(Activity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			((WaitingActivity) activity).distribute();
		}
	}
}
