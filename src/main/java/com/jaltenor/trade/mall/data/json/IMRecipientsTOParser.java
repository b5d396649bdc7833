/*
 * Parses a recipients response into an IMRecipientsTO. It reads the top-level token, result code,
 * upload URL, nickname and content, and builds a recipients list in which parseIMSessionKeyTO
 * turns each object into an IMSessionKeyTO. Each recipient also gets its own goodsIcons list,
 * filled in array order. Non-object recipient entries are skipped, and absent keys default to ""
 * or 0.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IMRecipientsTO的解析器
 * 
 *
 */
public class IMRecipientsTOParser implements JsonParser<IMRecipientsTO> {

    @Override
    public String getDataType() {
        return Clz.IMRecipientsTO.name();
    }

    @Override
    public IMRecipientsTO parseObject(JSONObject o) throws ParserException {
        // the response carries a token, so only the result code is logged
        Logger.i("json", "IMRecipientsTOParser===>>resultCode="+o.optInt("resultCode", -1));
        IMRecipientsTO to = new IMRecipientsTO();
        to.clz = Clz.IMRecipientsTO;
        to.dataType = DataType.Dir;
        to.token = o.optString("token", "");
        // A missing resultCode becomes -1, narrowed to short.
        to.resultCode = (short) o.optInt("resultCode", -1);
        to.uploadUrl=o.optString("uploadUrl", "");
        to.nickname=o.optString("nickname", "");
        to.content=o.optString("content", "");
        to.recipients = new ArrayList<IMSessionKeyTO>();
        JSONArray array = o.optJSONArray("recipients");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                IMSessionKeyTO t = new IMSessionKeyTO();
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    t = parseIMSessionKeyTO(item);
                    to.recipients.add(t);
                }

            }
        }
        return to;
    }

    private IMSessionKeyTO parseIMSessionKeyTO(JSONObject o) {
        IMSessionKeyTO to = new IMSessionKeyTO();
        to.clz = Clz.IMSessionKeyTO;
        to.dataType = DataType.Item;
        to.sessionKey = o.optString("sessionKey", "");
        to.presence = o.optString("presence", "");
        to.tabname=o.optString("tableName","");
        // A missing unReadCnt reads as 0 here, whereas IMNewCntTOParser uses -1 for the same key.
        to.unreadCnt=o.optInt("unReadCnt", 0);
        to.iconUri=o.optString("icon", "");
        to.itemPrice=o.optString("itemPrice","");
        to.itemTitle=o.optString("itemTitle","");
        to.itemName =o.optString("itemName",""); 
        to.serverName=o.optString("serverName","");
        to.itemIntro=o.optString("itemIntro","");
        to.server=o.optString("server","");
        // goodsIcons is always a new list and is empty when the array is absent, so callers can
        // iterate it without a null check.
        to.goodsIcons = new ArrayList<String>();
        JSONArray goodsIconArray=o.optJSONArray("goodsIcons");
        if(goodsIconArray!=null){
            int count=goodsIconArray.length();
            for(int i=0;i<count;i++){
                // Icons keep their array positions, so index 0 is the first icon in the response.
                to.goodsIcons.add(goodsIconArray.optString(i, ""));
            }
        }
        return to;
    }
}
