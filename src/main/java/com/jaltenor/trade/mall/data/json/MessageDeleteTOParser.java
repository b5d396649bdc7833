/*
 * Reads the token and result code of a message-delete response into a MessageDeleteTO, with "" and
 * -1 for absent keys.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MessageDeleteTO;

import org.json.JSONObject;

public class MessageDeleteTOParser implements JsonParser<MessageDeleteTO> {

	@Override
	public String getDataType() {
		return Clz.MessageDeleteTO.name();
	}

	@Override
	public MessageDeleteTO parseObject(JSONObject jsonObject)
			throws ParserException {
		MessageDeleteTO t=new MessageDeleteTO();
		t.dataType=DataType.Item;
       t.clz=Clz.MessageDeleteTO;
		t.token=jsonObject.optString("token","");
		t.resultCode=(short) jsonObject.optInt("resultCode", -1);
		return t;
	}

}
