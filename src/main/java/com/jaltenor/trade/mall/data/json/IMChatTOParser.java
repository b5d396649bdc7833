/*
 * Parses a chat response into an IMChatTO that holds the session, presence, result and extra-info
 * fields plus a tweets list. Each object in "tweets" goes through parseIMChatItemTO, which splits
 * the "from" string into a sender role and a numeric id. Non-object entries are skipped.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.data.to.IMChatTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMChatTOParser implements JsonParser<IMChatTO> {

    @Override
    public String getDataType() {
        return Clz.IMChatTO.name();
    }

    @Override
    public IMChatTO parseObject(JSONObject o) throws ParserException {
        IMChatTO to = new IMChatTO();
        to.clz = Clz.IMChatTO;
        to.dataType = DataType.Dir;
        to.sessionKey = o.optString("sessionKey", "");
        to.presence = o.optString("presence", "");
        to.resultCode = (short) o.optInt("resultCode", -1);
        to.tweets = new ArrayList<IMChatItemTO>();
        to.extInfo = o.optString("extInfo", "");
        to.resultMsg = o.optString("resultMsg", "");
        JSONArray array = o.optJSONArray("tweets");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                IMChatItemTO t = new IMChatItemTO();
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    t = parseIMChatItemTO(item);
                    to.tweets.add(t);
                }

            }
        }
        return to;
    }

    
    private IMChatItemTO parseIMChatItemTO(JSONObject o){
        IMChatItemTO to= new IMChatItemTO();
        to.clz=Clz.IMChatItemTO;
        to.dataType=DataType.Item;
        // id is -1 when the key is absent, and content and creatdDate are "".
        to.id=o.optLong("id", -1);
        to.content=o.optString("content", "");
        to.creatdDate=o.optString("createdDate","");
        // "from" is "user" or "recipient" followed by a separator and the numeric id
        String fromValue=o.optString("from", "");
        if(fromValue.startsWith("user")){
            to.from="user";
            // Example: for "user_42", substring(5) gives "42", so from is "user" and KeyOrId is
            // 42. For "recipient_7", substring(10) skips the nine letters plus one separator. If
            // the rest is not a number, Long.valueOf throws NumberFormatException, which this
            // method does not catch.
            to.KeyOrId=Long.valueOf(fromValue.substring(5));
        }else if(fromValue.startsWith("recipient")){
            to.from="recipient";
            to.KeyOrId=Long.valueOf(fromValue.substring(10));
        }
        // A value with neither prefix, including "", leaves from and KeyOrId unassigned here.
        return to;
        
    }
}
