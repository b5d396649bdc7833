/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.util;

import android.net.Uri;

public class UriUtils {
	/** The named query parameter as an int, 0 when absent or not a number. */
	public static int getIntParam(Uri uri, String name) {
		try {
			return Integer.parseInt(uri.getQueryParameter(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A copy of uri with the named query parameter set to value (added at the end if absent). */
	public static Uri replaceQueryParameter(Uri uri, String name, String value) {
		Uri.Builder builder = uri.buildUpon().clearQuery();
		boolean replaced = false;
		for (String n : uri.getQueryParameterNames()) {
			for (String v : uri.getQueryParameters(n)) {
				if (!n.equals(name)) {
					builder.appendQueryParameter(n, v);
				} else if (!replaced) {
					builder.appendQueryParameter(n, value);
					replaced = true;
				}
			}
		}
		if (!replaced) {
			builder.appendQueryParameter(name, value);
		}
		return builder.build();
	}
}
