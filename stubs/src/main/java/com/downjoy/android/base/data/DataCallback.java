/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data;

/** Result of a request, delivered on the main thread: non-2xx replies go to onServerError, other failures to onFailure. */
public interface DataCallback<T> {
	void onSuccess(T result);

	void onFailure(Throwable error);

	void onServerError(Throwable error);
}
