/*
 * Parses a card list response into a CardListTO whose cards each carry their own list of face
 * price entries. parseObject reads token and result code and passes each object in "cards" to
 * parseCardListDetailTO. That helper copies title, notice, icon and id, then walks the card's own
 * "facePrices" array through parseFacePriceDetialTO. The whole wrapper is returned.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.CardListDetailTO;
import com.jaltenor.trade.mall.data.to.CardListTO;
import com.jaltenor.trade.mall.data.to.FacePriceDetialTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListTOParser implements JsonParser<CardListTO> {

	@Override
	public String getDataType() {

		return Clz.CardListTO.name();
	}

	@Override
	public CardListTO parseObject(JSONObject o) throws ParserException {
		CardListTO to = new CardListTO();
		to.clz = Clz.CardListTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);

		to.dataType = DataType.Dir;
		to.cards = new ArrayList<CardListDetailTO>();

		JSONArray jsonArray = o.optJSONArray("cards");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				CardListDetailTO card = new CardListDetailTO();
				JSONObject j = jsonArray.optJSONObject(i);
				if (null != j) {
					card = parseCardListDetailTO(j);
					to.cards.add(card);
				}
			}
		}

		return to;
	}

	private CardListDetailTO parseCardListDetailTO(JSONObject j) {

		CardListDetailTO cld = new CardListDetailTO();
		cld.dataType = DataType.Item;
		cld.title = j.optString("title", "");
		cld.notice = j.optString("notice", "");
		cld.icon = j.optString("icon", "");
		cld.id = j.optInt("id", -1);
		// Each card gets its own list, so a card without "facePrices" has an empty one; a card
		// whose prices are [{...}, null, {...}] gets two entries.
		cld.facePrices = new ArrayList<FacePriceDetialTO>();
		JSONArray jsonArray = j.optJSONArray("facePrices");
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				FacePriceDetialTO facePrice = new FacePriceDetialTO();
				JSONObject js = jsonArray.optJSONObject(i);
				if (null != js) {
					facePrice = parseFacePriceDetialTO(js);
					cld.facePrices.add(facePrice);
				}
			}
		}
		return cld;
	}

	private FacePriceDetialTO parseFacePriceDetialTO(JSONObject j) {
		FacePriceDetialTO facePrice = new FacePriceDetialTO();
		facePrice.dataType = DataType.Item;
		// All four price fields stay strings, "" when missing, and nothing here converts or
		// compares them.
		facePrice.repositoryId = j.optString("repositoryId", "");
		facePrice.oriPrice = j.optString("oriPrice", "");
		facePrice.facePrice = j.optString("facePrice", "");
		facePrice.realPrice = j.optString("realPrice", "");
		return facePrice;
	}

}
