/* Replacement of the okgo HTTP library, written from this project's callers: a reply, whose body is null when none came. */
package com.lzy.okgo.model;

public class Response<T> {

	private final T mBody;

	public Response(T body) {
		mBody = body;
	}

	public T body() {
		return mBody;
	}
}
