/* Stand-in for the Alipay SDK: every payment answers unpaid (resultStatus 6001, cancelled); only a test may set another answer through `answer`. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The reply of pay(); tests may change it. */
	public static volatile String answer = "resultStatus={6001};memo={};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return answer;
	}
}
