/*
 * Parses a response into a CSListTO with token, result code, csStatusInfo and a list of
 * CSListItemTO entries built from the "cs" array. parseObject fills the wrapper and passes each
 * object element to parseCsListItem, which copies id, name, sessionKey, icon and token. Unlike the
 * parsers in this package that return only their lists, this one returns the whole wrapper.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.CSListItemTO;
import com.jaltenor.trade.mall.data.to.CSListTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSListTOParser implements JsonParser<CSListTO> {

	@Override
	public String getDataType() {
		return Clz.CSListTO.name();
	}

	@Override
	public CSListTO parseObject(JSONObject o) throws ParserException {
		CSListTO to = new CSListTO();
		to.clz = Clz.CSListTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.csStatusInfo = o.optString("csStatusInfo", "");

		to.dataType = DataType.Dir;
		to.csItemList = new ArrayList<CSListItemTO>();

		JSONArray jsonArray = o.optJSONArray("cs");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				CSListItemTO csItemTO = new CSListItemTO();
				JSONObject item = jsonArray.optJSONObject(i);
				if (null != item) {
					csItemTO = parseCsListItem(item);
					to.csItemList.add(csItemTO);
				}
			}

		}
		return to;
	}

	private CSListItemTO parseCsListItem(JSONObject o) {
		CSListItemTO t = new CSListItemTO();
		t.dataType = DataType.Item;
		t.clz = Clz.CSListTO;
		// Item strings default to null when absent, while the wrapper's strings default to "".
		t.id = o.optString("id", null);
		t.name = o.optString("name", null);
		t.sessionKey = o.optString("sessionKey", null);
		t.icon = o.optString("icon", null);
		t.token = o.optString("token", null);
		t.resultCode = (short) o.optInt("resultcode", -1);
		return t;
	}

}
