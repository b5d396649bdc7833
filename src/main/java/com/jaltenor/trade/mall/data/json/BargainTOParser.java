/*
 * Parses a single bargain response into a BargainTO with the result code, token, item id, price
 * bounds, notice and result message. Absent itemId, maxPrice, minPrice and notice stay null, while
 * absent token and resultMsg become empty strings and an absent resultCode becomes -1.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.BargainTO;

import org.json.JSONObject;

public class BargainTOParser implements JsonParser<BargainTO> {

	@Override
	public String getDataType() {
		return Clz.BargainTO.name();
	}

	@Override
	public BargainTO parseObject(JSONObject o) throws ParserException {
		BargainTO to = new BargainTO();
		to.clz = Clz.BargainListTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);

		to.dataType = DataType.Item;
		to.itemId = o.optString("itemId", null);
		to.maxPrice = o.optString("maxPrice", null);
		to.minPrice = o.optString("minPrice", null);
		to.notice = o.optString("notice", null);
		to.resultMsg = o.optString("resultMsg", "");
		return to;
	}

}
