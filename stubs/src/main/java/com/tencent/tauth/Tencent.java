/* Stand-in for the QQ SDK: lets the calls run and records nothing; no share is sent, so no listener is called. */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Activity activity) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
	}
}
