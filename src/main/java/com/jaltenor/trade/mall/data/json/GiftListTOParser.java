/*
 * Parses a gift list response into a GiftListTO. parseGiftListItem maps each object in the "gifts"
 * array to a GiftListItemTO. Entries that are not JSON objects are skipped, and an absent array
 * leaves giftItemList empty rather than null.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GiftListItemTO;
import com.jaltenor.trade.mall.data.to.GiftListTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListTOParser implements JsonParser<GiftListTO> {

	@Override
	public String getDataType() {
		return Clz.GiftListTO.name();
	}

	@Override
	public GiftListTO parseObject(JSONObject o) throws ParserException {
		GiftListTO to = new GiftListTO();
		to.clz = Clz.GiftListTO;
		to.token = o.optString("token", "");
		// A missing resultCode becomes -1, narrowed to short.
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.giftItemList = new ArrayList<GiftListItemTO>();

		JSONArray jsonArray = o.optJSONArray("gifts");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				GiftListItemTO giftItemTO = new GiftListItemTO();
				JSONObject giftJson = jsonArray.optJSONObject(i);
				if (giftJson != null) {
					giftItemTO = parseGiftListItem(giftJson);
					to.giftItemList.add(giftItemTO);
				}
			}
		}
		return to;
	}

	private GiftListItemTO parseGiftListItem(JSONObject o) {
		GiftListItemTO t = new GiftListItemTO();
		t.dataType = DataType.Item;
		t.clz = Clz.GiftListTO;
		// When keys are missing, id stays 0, the text fields stay null and isNeedBind stays false.
		t.id = o.optLong("id", 0);
		t.title = o.optString("title", null);
		t.detail = o.optString("detail", null);
		t.price = o.optString("price", null);
		t.oriPrice = o.optString("oriPrice", null);
		t.token = o.optString("token", null);
		t.isNeedBind = o.optBoolean("isNeedBind",false);
		t.resultCode = (short) o.optInt("resultcode", -1);
		return t;
	}

}
