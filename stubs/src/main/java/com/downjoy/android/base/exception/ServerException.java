/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.exception;

import java.util.List;
import java.util.Map;

/** An HTTP reply whose status is not 2xx; 555 means the session has expired. */
public class ServerException extends Exception {
	private final int mResponseCode;
	private final Map<String, List<String>> mHeaders;

	public ServerException(int responseCode, Map<String, List<String>> headers) {
		super("HTTP " + responseCode);
		mResponseCode = responseCode;
		mHeaders = headers;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/** First value of the named response header (name compared without case), or null. */
	public String getHeader(String name) {
		for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
			if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}
}
