/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.model;

public interface ChangedListener {
	void onChanged();

	void onError(Throwable error);
}
