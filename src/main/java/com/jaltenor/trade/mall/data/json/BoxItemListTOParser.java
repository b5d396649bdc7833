/*
 * Parses a box item response into a list of BoxItemInfoListTo entries from the "items" array.
 * parseObject builds a BoxItemListTO wrapper with token and result code but returns only its list.
 * Each object element goes through parseBoxItemInfo, which copies id, title and token. When
 * present, the nested "status" and "type" objects go to two helpers that each read a description
 * and a string id.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.BoxItemInfoListTo;
import com.jaltenor.trade.mall.data.to.BoxItemListTO;
import com.jaltenor.trade.mall.data.to.ItemInfoStatusTo;
import com.jaltenor.trade.mall.data.to.ItemInfoTypeTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxItemListTOParser implements JsonParser<List<BoxItemInfoListTo>> {

	@Override
	public String getDataType() {
		return Clz.BoxItemListTO.name();
	}

	@Override
	public List<BoxItemInfoListTo> parseObject(JSONObject o)
			throws ParserException {

		BoxItemListTO to = new BoxItemListTO();

		to.dataType = DataType.Dir;

		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.boxItemInfoList = new ArrayList<BoxItemInfoListTo>();

		// A missing "items" array leaves the list empty, and elements that are not objects are
		// dropped by the null check below.
		JSONArray jsonArray = o.optJSONArray("items");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				BoxItemInfoListTo boxItemInfoTO = new BoxItemInfoListTo();
				JSONObject item = jsonArray.optJSONObject(i);
				if (null != item) {
					boxItemInfoTO = parseBoxItemInfo(item);
					to.boxItemInfoList.add(boxItemInfoTO);
				}
			}

		}

		return to.boxItemInfoList;
	}

	private BoxItemInfoListTo parseBoxItemInfo(JSONObject o) {
		BoxItemInfoListTo t = new BoxItemInfoListTo();
		t.dataType = DataType.Item;
		t.id = o.optLong("id", 0);
		t.title = o.optString("title", null);
		t.token = o.optString("token", null);
		t.resultCode = (short) o.optInt("resultcode", -1);
		// boxItemInfoStatus and boxItemInfoType are left unassigned here when their key is missing
		// or not an object.
		JSONObject infoStatusjson = o.optJSONObject("status");
		if (null != infoStatusjson) {
			t.boxItemInfoStatus = parseBoxItemInfoStatusTO(infoStatusjson);
		}
		JSONObject infoTypejson = o.optJSONObject("type");
		if (null != infoTypejson) {
			t.boxItemInfoType = parseBoxItemInfoTpeTO(infoTypejson);
		}

		return t;

	}

	private ItemInfoStatusTo parseBoxItemInfoStatusTO(JSONObject j) {

		ItemInfoStatusTo status = new ItemInfoStatusTo();
		status.dataType = DataType.Item;
		status.description = j.optString("description", "");
		// The id is kept as a string, "" when missing.
		status.id = j.optString("id", "");
		return status;
	}

	private ItemInfoTypeTo parseBoxItemInfoTpeTO(JSONObject j) {

		ItemInfoTypeTo type = new ItemInfoTypeTo();
		type.dataType = DataType.Item;
		type.description = j.optString("description", "");
		type.id = j.optString("id", "");

		return type;
	}

}
