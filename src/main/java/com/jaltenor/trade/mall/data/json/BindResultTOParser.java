/*
 * Parses a bind result response into a BindResultTO holding only the result message, token and
 * result code; missing strings become empty and a missing code becomes -1 before the cast to
 * short.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.BindResultTO;

import org.json.JSONObject;

public class BindResultTOParser implements JsonParser<BindResultTO> {

	@Override
	public String getDataType() {
		return Clz.BindResultTO.name();
	}

	@Override
	public BindResultTO parseObject(JSONObject o) throws ParserException {
		BindResultTO to = new BindResultTO();
		to.clz = Clz.BindResultTO;
		to.resultMsg = o.optString("resultMsg", "");
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		return to;
	}

}
