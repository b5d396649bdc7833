/* Replacement of the okgo HTTP library, written from this project's callers: receives a reply as text on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

	/** A 2xx reply. */
	public abstract void onSuccess(Response<String> response);

	/** Any other reply, or none (the body is then null). */
	public abstract void onError(Response<String> response);
}
