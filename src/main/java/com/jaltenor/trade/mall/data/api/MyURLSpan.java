package com.jaltenor.trade.mall.data.api;

import android.text.style.ClickableSpan;
import android.view.View;

import com.jaltenor.trade.mall.util.Utils;

/** A link in message text that opens its address in the app's browser, with the login token. */
public class MyURLSpan extends ClickableSpan {
	private final String mUrl;

	public MyURLSpan(String url) {
		mUrl = url;
	}

	@Override
	public void onClick(View widget) {
		Utils.startBrowserWithLoginInfo(mUrl, "", false);
	}
}
