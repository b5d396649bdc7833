/*
 * Reads only "resultCode" from a logout response into a LogoutTO tagged as an Item of class
 * LogoutTO; a missing code becomes -1.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.LogoutTO;

import org.json.JSONObject;

public class LogoutTOParser implements JsonParser<LogoutTO> {

	@Override
	public String getDataType() {
		return Clz.LogoutTO.name();
	}

	@Override
	public LogoutTO parseObject(JSONObject jsonObject)
			throws ParserException {
		LogoutTO t=new LogoutTO();
		t.dataType=DataType.Item;
		t.clz=Clz.LogoutTO;
		t.resultCode=(short) jsonObject.optInt("resultCode", -1);
		return t;
	}

}
