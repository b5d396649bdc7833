/*
 * Reads the "platforms" array into a list of PlatformsTO, each holding an id, an icon string and a
 * description. It returns an empty list when the array is absent, and keeps no header fields such
 * as token or result code.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.PlatformsTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformListTOParser implements JsonParser<List<PlatformsTO>> {
	@Override
	public String getDataType() {
		return Clz.PlatformListTO.name();
	}

	@Override
	public List<PlatformsTO> parseObject(JSONObject object)
			throws ParserException {
		Logger.i("ttt", "PlatformListTOParser==>" + object.toString());
		List<PlatformsTO> list = new ArrayList<PlatformsTO>();
		if (object != null) {
			JSONArray platformArr = object.optJSONArray("platforms");
			if (platformArr != null) {
				// Unlike the other list parsers here, elements are not checked for null before
				// their fields are read.
				for (int i = 0; i < platformArr.length(); i++) {
					PlatformsTO to = new PlatformsTO();
					JSONObject obj = platformArr.optJSONObject(i);
					// The one-argument opt calls give 0 for a missing id and "" for a missing icon
					// or description.
					to.id = obj.optInt("id");
					to.icon = obj.optString("icon");
					to.description = obj.optString("description");
					list.add(to);
				}
			}
		}
		return list;
	}
}
