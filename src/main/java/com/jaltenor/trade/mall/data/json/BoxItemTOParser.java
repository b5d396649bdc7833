/*
 * Parses a single box item response into a BoxItemTO carrying content, result message, token and
 * result code; missing strings become empty and a missing code becomes -1 before the cast to
 * short.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.BoxItemTO;

import org.json.JSONObject;

public class BoxItemTOParser implements JsonParser<BoxItemTO> {

	@Override
	public String getDataType() {

		return Clz.BoxItemTO.name();
	}

	@Override
	public BoxItemTO parseObject(JSONObject o) throws ParserException {
		BoxItemTO to = new BoxItemTO();
		to.clz = Clz.BoxItemTO;
		to.content = o.optString("content", "");
		to.resultMsg = o.optString("resultMsg", "");
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		return to;
	}

}
