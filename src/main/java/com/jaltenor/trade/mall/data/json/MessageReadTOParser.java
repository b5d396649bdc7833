/*
 * Maps the response to a mark-as-read request into one MessageReadTO item that carries only the
 * token and the result code.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MessageReadTO;

import org.json.JSONObject;

/**
 * 标记已读消息json解析
 */
public class MessageReadTOParser implements JsonParser<MessageReadTO> {
    @Override
    public String getDataType() {
        return Clz.MessageReadTO.name();
    }

    @Override
    public MessageReadTO parseObject(JSONObject object) throws ParserException {
        MessageReadTO messageReadTO = new MessageReadTO();
        messageReadTO.dataType = DataType.Item;
        messageReadTO.clz = Clz.MessageReadTO;
        messageReadTO.token = object.optString("token", "");
        // A missing resultCode gives -1. The int is narrowed to short, so a value such as 70000
        // keeps only its low 16 bits and becomes 70000 - 65536 = 4464.
        messageReadTO.resultCode = (short) object.optInt("resultCode", -1);

        return messageReadTO;
    }
}
