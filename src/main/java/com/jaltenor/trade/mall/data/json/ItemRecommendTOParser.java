/*
 * Converts the "items" array of a recommendation response into a list of ItemRecommendTO, one per
 * object entry. Entries that are not objects are skipped, and an absent array gives an empty list.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.ItemRecommendTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemRecommendTOParser implements JsonParser<List<ItemRecommendTO>> {

	@Override
	public String getDataType() {
		return Clz.ItemRecommendTO.name();
	}

	@Override
	public List<ItemRecommendTO> parseObject(JSONObject o)
			throws ParserException {
		List<ItemRecommendTO> list = new ArrayList<ItemRecommendTO>();
		JSONArray arr = o.optJSONArray("items");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				ItemRecommendTO to = new ItemRecommendTO();
				JSONObject or = arr.optJSONObject(i);
				if (or != null) {
					to = parseFeaturedProdItem(or);
					list.add(to);
				}
			}
		}
		return list;
	}

	private ItemRecommendTO parseFeaturedProdItem(JSONObject o) {
		ItemRecommendTO t = new ItemRecommendTO();
		t.dataType = DataType.Item;
		t.clz = Clz.ItemRecommendTO;
		t.id = o.optLong("id", 0);
		// Missing text fields default to null here rather than to an empty string, so callers must
		// check them for null.
		t.title = o.optString("title", null);
		t.name = o.optString("name", null);
		t.type = o.optString("type", null);
		t.server = o.optString("server", null);
		t.price = o.optString("price", null);
		t.icon = o.optString("icon", null);
		t.token = o.optString("token", null);
		// resultCode is read from each item object under "resultcode", not from the response
		// envelope, and is -1 when absent.
		t.resultCode = (short) o.optInt("resultcode", -1);
		return t;
	}
}
