/* Replacement of the okgo HTTP library, written from this project's callers. */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {

	/** A form POST to url. */
	public static PostRequest post(String url) {
		return new PostRequest(url);
	}
}
