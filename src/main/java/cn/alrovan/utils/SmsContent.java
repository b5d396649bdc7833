package cn.alrovan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

/**
 * Puts a verification code read from an SMS into the code field, on the UI thread.
 */
class SmsContent {
	final Context context;
	final EditText codeInput;

	SmsContent(Context context, EditText codeInput) {
		this.context = context;
		this.codeInput = codeInput;
	}

	void handleCode(String code) {
		new Handler(Looper.getMainLooper()).post(new FillCodeTask(this, code));
	}
}
