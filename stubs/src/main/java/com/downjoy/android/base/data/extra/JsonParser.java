/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.extra;

import com.downjoy.android.base.exception.ParserException;

import org.json.JSONObject;

/** Reads one kind of reply; the kind is the reply's "CLZ" value, equal to getDataType(). */
public interface JsonParser<T> {
	String getDataType();

	T parseObject(JSONObject o) throws ParserException;
}
