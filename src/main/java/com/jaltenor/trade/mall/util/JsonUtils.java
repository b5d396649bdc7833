/*
 * toMap parses one JSON object and copies its top-level keys into a HashMap. Nested objects and
 * arrays stay as JSONObject and JSONArray values.
 */
package com.jaltenor.trade.mall.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 工具
 */
public class JsonUtils {

	/** JSON 对象字符串转为 Map，解析失败返回 null */
	public static Map<String, Object> toMap(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, obj.get(key));
			}
			return map;
		} catch (JSONException e) {
			// Malformed text or a top-level array gives null, not an empty map.
			return null;
		}
	}
}
