/*
 * Parses a message list: parseObject walks the "messages" array and hands each object element to
 * parseMessageItem, which builds one MessageItemTO. The result is a plain list with no wrapper, so
 * no top-level token or result code is kept from the response.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MessageItemTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息数据解析类
 */
public class MessageTOParser implements JsonParser<List<MessageItemTO>> {
    @Override
    public String getDataType() {
        return Clz.MessageTO.name();
    }

    @Override
    public List<MessageItemTO> parseObject(JSONObject object)
            throws ParserException {
        List<MessageItemTO> messageList = new ArrayList<MessageItemTO>();
        // A missing or non-array "messages" value gives null here, and the method then returns an
        // empty list.
        JSONArray tempJSonArray = object.optJSONArray("messages");

        if (tempJSonArray != null) {
            for (int i = 0; i < tempJSonArray.length(); ++i) {
                MessageItemTO mesageItemTO = new MessageItemTO();
                // optJSONObject returns null for elements that are not JSON objects, and those are
                // skipped, so [{...}, 5, {...}] yields two items.
                JSONObject j = tempJSonArray.optJSONObject(i);

                if (j != null) {
                    mesageItemTO = parseMessageItem(j);
                    messageList.add(mesageItemTO);
                }
            }
        }

        return messageList;
    }

    private MessageItemTO parseMessageItem(JSONObject j) {
        MessageItemTO mesageItemTO = new MessageItemTO();
        mesageItemTO.dataType = DataType.Item;
        mesageItemTO.clz = Clz.MessageItemTO;
        mesageItemTO.id = j.optLong("id", 0L);
        // Here the text fields fall back to null, not "", so a message without content, date or
        // token carries null in those fields.
        mesageItemTO.content = j.optString("content", null);
        mesageItemTO.createdDate = j.optString("createdDate", null);
        mesageItemTO.token = j.optString("token", null);
        // The result code is read from the key spelled "resultcode" and is -1 when absent. isRead
        // likewise falls back to -1.
        mesageItemTO.resultCode = (short) j.optInt("resultcode", -1);
        mesageItemTO.isRead = (short) j.optInt("isRead", -1);

        return mesageItemTO;
    }

}
