/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.extra;

import com.downjoy.android.base.exception.ParserException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registry of the app's JSON parsers keyed by getDataType(). A reply whose "CLZ" field names a
 * registered parser becomes that parser's result; any other reply stays the raw JSONObject.
 */
public class JsonRawParserFactory {
	private static final JsonRawParserFactory sInstance = new JsonRawParserFactory();
	private final Map<String, JsonParser<?>> mParsers = new HashMap<String, JsonParser<?>>();

	/** Registers the given parsers in place of those registered before. */
	public static JsonRawParserFactory getInstance(List<JsonParser> parsers) {
		synchronized (sInstance) {
			sInstance.mParsers.clear();
			for (JsonParser<?> p : parsers) {
				sInstance.mParsers.put(p.getDataType(), p);
			}
		}
		return sInstance;
	}

	static Object parse(JSONObject o) throws ParserException {
		JsonParser<?> parser;
		synchronized (sInstance) {
			parser = sInstance.mParsers.get(o.optString("CLZ"));
		}
		return parser == null ? o : parser.parseObject(o);
	}
}
