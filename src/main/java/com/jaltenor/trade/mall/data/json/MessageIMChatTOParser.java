/*
 * Parses a chat-message response. parseObject fills a MessageIMChatTO envelope with session and
 * status fields, then converts each object in "tweets" through parseIMChatItemTO. It returns only
 * the tweet list, so the envelope fields are not passed on. An absent "tweets" array gives an
 * empty list.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MessageIMChatListTO;
import com.jaltenor.trade.mall.data.to.MessageIMChatTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageIMChatTOParser implements JsonParser<List<MessageIMChatListTO>> {

	@Override
	public String getDataType() {
		return Clz.MessageIMChatTO.name();
	}

	@Override
	public List<MessageIMChatListTO> parseObject(JSONObject o)
			throws ParserException {
		MessageIMChatTO to=new MessageIMChatTO();
		to.clz=Clz.MessageIMChatTO;
		to.dataType=DataType.Dir;
		to.sessionKey=o.optString("sessionKey", "");
		to.presence=o.optString("presence", "");
		to.resultCode=(short)o.optInt("resultCode", -1);
		to.tweets=new ArrayList<MessageIMChatListTO>();
		to.extInfo=o.optString("extInfo", "");
		to.resultMsg=o.optString("resultMsg", "");
		JSONArray array=o.optJSONArray("tweets");
		if (array!=null) {
			for (int i = 0; i < array.length(); i++) {
				MessageIMChatListTO t=new MessageIMChatListTO();
				JSONObject ob=array.optJSONObject(i);
				if (ob!=null) {
					t=parseIMChatItemTO(ob);
					to.tweets.add(t);
				}
			}
		}
		return to.tweets;
	}

	private MessageIMChatListTO parseIMChatItemTO(JSONObject o) {
		MessageIMChatListTO to=new MessageIMChatListTO();
		to.clz=Clz.MessageIMChatTO;
		to.dataType=DataType.Item;
		// A missing id becomes -1.
		to.id=o.optLong("id", -1);
		to.content=o.optString("content", "");
		to.creatdDate=o.optString("createdDate", "");
		String fromValue=o.optString("from", "");
		// "from" is a prefix plus one separator character followed by the numeric key or id
		if (fromValue.startsWith("user")) {
			to.from="user";
			to.KeyOrId=Long.valueOf(fromValue.substring(5));
		}else if(fromValue.startsWith("recipient")){
			to.from="recipient";
			to.KeyOrId=Long.valueOf(fromValue.substring(10));
		}
		return to;
	}

}
