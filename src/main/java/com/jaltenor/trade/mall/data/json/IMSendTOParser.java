/*
 * Parses a send-message reply into a single IMSendTO that holds only the token and result code; no
 * item list is read.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.IMSendTO;

import org.json.JSONObject;

public class IMSendTOParser implements JsonParser<IMSendTO>{

    @Override
    public String getDataType() {
    return Clz.IMSendTO.name();
    }

    @Override
    public IMSendTO parseObject(JSONObject jsonObject) throws ParserException {
     IMSendTO t = new IMSendTO();
     t.dataType=DataType.Item;
     t.clz=Clz.IMSendTO;
     t.token=jsonObject.optString("token","");
     // resultCode is -1 when absent and is narrowed to short.
     t.resultCode=(short) jsonObject.optInt("resultCode",-1);
     return t;
    }

}
