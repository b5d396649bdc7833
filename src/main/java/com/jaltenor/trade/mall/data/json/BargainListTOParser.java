/*
 * Parses a bargain list response into the list of BargainListItemTO entries from the "bargains"
 * array. parseObject fills a BargainListTO wrapper with token and result code, converts each
 * object element through parseBargainListItemTO, and returns only the list. Items are tagged with
 * Clz.BargainListTO, the same value getDataType names.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.BargainListItemTO;
import com.jaltenor.trade.mall.data.to.BargainListTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BargainListTOParser implements JsonParser<List<BargainListItemTO>> {

	@Override
	public String getDataType() {
		return Clz.BargainListTO.name();
	}

	@Override
	public List<BargainListItemTO> parseObject(JSONObject o)
			throws ParserException {
		BargainListTO to = new BargainListTO();
		to.clz = Clz.BargainListTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.bargainItemList = new ArrayList<BargainListItemTO>();

		JSONArray jsonArray = o.optJSONArray("bargains");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				BargainListItemTO bargainItemTO = new BargainListItemTO();
				JSONObject item = jsonArray.optJSONObject(i);
				if (null != item) {
					bargainItemTO = parseBargainListItemTO(item);
					to.bargainItemList.add(bargainItemTO);
				}
			}
		}

		return to.bargainItemList;
	}

	private BargainListItemTO parseBargainListItemTO(JSONObject o) {
		BargainListItemTO t = new BargainListItemTO();
		t.dataType = DataType.Item;
		t.clz = Clz.BargainListTO;
		// A missing id gives 0, and the string fields below default to null rather than "", so
		// callers see null for absent keys.
		t.id = o.optLong("id", 0);
		t.title = o.optString("title", null);
		t.itemId = o.optString("itemId", null);
		t.oriPrice = o.optString("oriPrice", null);
		t.payPrice = o.optString("payPrice", null);
		t.createdDate = o.optString("createdDate", null);
		t.token = o.optString("token", null);
		// The item's own code is read from the lowercase "resultcode" key, defaulting to -1.
		t.resultCode = (short) o.optInt("resultcode", -1);
		JSONArray goodsIcons = o.optJSONArray("goodsIcons");
		// Only the first icon is kept; with no "goodsIcons" array, or an empty one, the URL is "".
		t.iconUrl = null != goodsIcons ? goodsIcons.optString(0, "") : "";
		return t;
	}

}
