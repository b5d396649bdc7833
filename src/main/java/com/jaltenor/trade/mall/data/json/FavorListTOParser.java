/*
 * Turns a favorites response into a list of favorite items. parseObject walks the "favors" array
 * and hands each object entry to parseFavorItemTo, which in turn reads a nested "status" object
 * through parseFavorItemInfoStatusTO. Missing fields get defaults from the optX calls rather than
 * failing, so a sparse entry still yields an item. The wrapping FavorListTO is filled with a token
 * and result code, but only its item list is returned.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.FavorListItemTO;
import com.jaltenor.trade.mall.data.to.FavorListTO;
import com.jaltenor.trade.mall.data.to.ItemInfoStatusTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorListTOParser implements JsonParser<List<FavorListItemTO>> {

	/*
	 * 获取数据类型
	 */
	@Override
	public String getDataType() {
		return Clz.FavorListTO.name();
	}

	@Override
	public List<FavorListItemTO> parseObject(JSONObject o) throws ParserException {
		FavorListTO to = new FavorListTO();
		to.clz = Clz.FavorListTO;
		to.token = o.optString("token", "");
		// A missing or non-numeric resultCode becomes -1, and the int is narrowed to short, so
		// values outside the short range wrap around.
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.favorItemList = new ArrayList<FavorListItemTO>();
		JSONArray jsonArray = o.optJSONArray("favors");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				FavorListItemTO favorItemTO = new FavorListItemTO();
				JSONObject favorJson = jsonArray.optJSONObject(i);
				// optJSONObject gives null for entries that are not objects, such as a string or
				// number, and those are skipped, so the list can be shorter than the array.
				if (favorJson != null) {
					favorItemTO = parseFavorItemTo(favorJson);
					to.favorItemList.add(favorItemTO);
				}
			}
		}
		// Only the list leaves this method; the token and resultCode set above are not handed back
		// to the caller.
		return to.favorItemList;
	}

	private FavorListItemTO parseFavorItemTo(JSONObject o) {
		FavorListItemTO t = new FavorListItemTO();
		t.dataType = DataType.Item;
		t.gameLogo = o.optString("gameLogo");
		t.gameName = o.optString("gameName");
		t.gameId = o.optString("gameId");
		// Only the first goods icon is kept, with "" when the array is empty or the
		// "goodsIcons" array is missing.
		JSONArray goodsIcons = o.optJSONArray("goodsIcons");
		t.icon = goodsIcons != null ? goodsIcons.optString(0,"") : "";
		t.price = o.optString("price");
		t.server = o.optString("server");
		t.type = o.optString("type");

		t.clz = Clz.FavorListTO;
		// id defaults to 0 and title, itemId and token default to null when absent, unlike the
		// game fields above, where optString without a fallback gives "".
		t.id = o.optLong("id", 0);
		t.title = o.optString("title", null);
		t.itemId = o.optString("itemId", null);
		t.token = o.optString("token", null);
		t.resultCode = (short) o.optInt("resultcode", -1);
		JSONObject infoStatusjson = o.optJSONObject("status");
		if (infoStatusjson != null) {
			// favorItemInfoStatus is assigned only when "status" is a JSON object.
			t.favorItemInfoStatus = parseFavorItemInfoStatusTO(infoStatusjson);
		}
		return t;
	}

	private ItemInfoStatusTo parseFavorItemInfoStatusTO(JSONObject j) {
		ItemInfoStatusTo itemInfoStatus = new ItemInfoStatusTo();
		itemInfoStatus.dataType = DataType.Item;
		itemInfoStatus.description = j.optString("description", "");
		itemInfoStatus.id = j.optString("id", "");
		return itemInfoStatus;
	}
}
