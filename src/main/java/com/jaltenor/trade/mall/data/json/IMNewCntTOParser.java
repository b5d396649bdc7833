/*
 * Parses an unread-count response into an IMNewCntTO. Its recipients list holds one IMNewItemTO
 * for each object in the "recipients" array, each carrying a session key and an unread count.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.IMNewCntTO;
import com.jaltenor.trade.mall.data.to.IMNewItemTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IMNewCntTO的JSON解析类
 * 
 *
 */
public class IMNewCntTOParser implements JsonParser<IMNewCntTO> {

    @Override
    public String getDataType() {          
        return Clz.IMNewCntTO.name();
    }

    @Override
    public IMNewCntTO parseObject(JSONObject o) throws ParserException {
        IMNewCntTO to = new IMNewCntTO();
        to.dataType=DataType.Dir;
        to.clz=Clz.IMNewCntTO;
        to.token = o.optString("token", "");
        // A missing resultCode becomes -1, narrowed to short.
        to.resultCode = (short) o.optInt("resultCode", -1);
        to.recipients = new ArrayList<IMNewItemTO>();
        JSONArray array = o.optJSONArray("recipients");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                IMNewItemTO t = new IMNewItemTO();
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    t = parseIMNewItemTO(item);
                    to.recipients.add(t);
                }

            }
        }
        return to;
    }

    /**
     * 生成IMNewItemTO
     */
    public IMNewItemTO parseIMNewItemTO(JSONObject o) {
        // Being public, this can also be used on a single recipient object outside parseObject.
        // unReadCnt is -1 when the key is missing, which keeps an absent count apart from a real
        // 0.
        IMNewItemTO to = new IMNewItemTO();
        to.dataType = DataType.Item;
        to.clz = Clz.IMNewItemTO;
        to.sessionKey = o.optString("sessionKey", "");
        to.unReadCnt = o.optInt("unReadCnt", -1);
        return to;

    }

}
