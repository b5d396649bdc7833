/*
 * Turns a JSON response into a single MessageNewCntTO item tagged with DataType.Item and
 * Clz.MessageNewCntTO, copying the unread count, token and result code.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.MessageNewCntTO;

import org.json.JSONObject;

/**
 * 消息提示数据解析类
 */
public class MessageNewCntTOParser implements JsonParser<MessageNewCntTO> {

    @Override
    public String getDataType() {
        // Returns the name of the same Clz constant that parseObject stamps on its result.
        return Clz.MessageNewCntTO.name();
    }

    @Override
    public MessageNewCntTO parseObject(JSONObject object)
            throws ParserException {
        MessageNewCntTO messageNewCntTO = new MessageNewCntTO();
        messageNewCntTO.dataType = DataType.Item;
        messageNewCntTO.clz = Clz.MessageNewCntTO;
        // A missing or non-numeric unReadCnt becomes -1, which stays distinct from a real count of
        // zero.
        messageNewCntTO.unReadCnt = object.optInt("unReadCnt", -1);
        messageNewCntTO.token = object.optString("token", "");
        messageNewCntTO.resultCode = (short) object.optInt("resultCode", -1);
        return messageNewCntTO;
    }
}
