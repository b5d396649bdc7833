/*
 * Parses chat history into an IMHistoryTO holding the session key, presence, result code and a
 * tweets list built from each object in the "tweets" array. Unlike IMChatTOParser, its item parser
 * keeps "from" as the raw string and reads no extInfo or resultMsg.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.data.to.IMHistoryTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMHistoryTOParser implements JsonParser<IMHistoryTO>{

    @Override
    public String getDataType() {
        return Clz.IMHistoryTO.name();
    }

    @Override
    public IMHistoryTO parseObject(JSONObject o) throws ParserException {
        IMHistoryTO to = new IMHistoryTO();
        to.clz = Clz.IMHistoryTO;
        to.dataType = DataType.Dir;
        to.sessionKey=o.optString("sessionKey", "");
        to.presence=o.optString("presence", "");
        to.resultCode=(short) o.optInt("resultCode",-1);
        to.tweets=new ArrayList<IMChatItemTO>();
        JSONArray array=o.optJSONArray("tweets");
        if(null!=array){
            for(int i=0;i<array.length();i++){
                IMChatItemTO t=new IMChatItemTO();
                JSONObject item=array.optJSONObject(i);
                if(null!=item){
                  t=parseIMChatItemTO(item);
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
        // id is -1 when absent, and the text fields are "".
        to.id=o.optLong("id", -1);
        to.content=o.optString("content", "");
        to.creatdDate=o.optString("createdDate","");
        // The whole "from" string is stored as it is; no role is split off and KeyOrId is not set
        // here.
        to.from=o.optString("from", "");
        return to;
        
    }

}
