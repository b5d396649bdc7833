/*
 * Turns an award response JSON object into an AwardTO holding the result code, token, notice, tip
 * and a list of award card entries. parseObject reads the top-level fields, then walks the
 * "awardCards" array and hands each object element to parseAwardCardsItemTO, which copies three
 * card names, three counts and two explanation strings.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.AwardCardsItemTO;
import com.jaltenor.trade.mall.data.to.AwardTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AwardListTOParser implements JsonParser<AwardTO> {

	@Override
	public String getDataType() {
		return Clz.awardTO.name();
	}

	@Override
	public AwardTO parseObject(JSONObject o) throws ParserException {

		AwardTO to = new AwardTO();

		to.dataType = DataType.Dir;
		// A missing resultCode becomes -1; the cast to short keeps only the low 16 bits, so 70000
		// would become 4464.
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.token = o.optString("token", "");
		to.notice = o.optString("notice", "");
		to.tip = o.optString("tip", "");
		// The list is created before the array is read, so a response without "awardCards" yields
		// an empty list rather than null.
		to.awardCardItemTOList = new ArrayList<AwardCardsItemTO>();
		JSONArray jsonArray = o.optJSONArray("awardCards");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				AwardCardsItemTO awardCardsItemTO = new AwardCardsItemTO();
				// optJSONObject returns null for elements that are not objects, so those are
				// skipped: [{...}, "x", {...}] gives two items.
				JSONObject item = jsonArray.optJSONObject(i);
				if (null != item) {
					awardCardsItemTO = parseAwardCardsItemTO(item);
					to.awardCardItemTOList.add(awardCardsItemTO);
				}
			}
		}

		return to;
	}

	private AwardCardsItemTO parseAwardCardsItemTO(JSONObject o) {
		AwardCardsItemTO t = new AwardCardsItemTO();
		t.dataType = DataType.Item;
		t.id = o.optString("id", "");
		t.cardOneName = o.optString("cardOneName", "");
		t.cardTwoName = o.optString("cardTwoName", "");
		t.cardThreeName = o.optString("cardThreeName", "");

		// Counts stay strings, and each missing one becomes "".
		t.cardOneCnt = o.optString("cardOneCnt", "");
		t.cardTwoCnt = o.optString("cardTwoCnt", "");
		t.cardThreeCnt = o.optString("cardThreeCnt", "");

		t.awardExplain = o.optString("awardExplain", "");
		t.cardExplain = o.optString("cardExplain", "");

		return t;

	}
}
