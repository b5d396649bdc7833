/*
 * Parses a type-list response into one ItemTypeListTO whose types list holds a GameListDetialTO
 * for each object in "types". The list is always created, so an absent array gives an empty list,
 * and entries that are not objects are skipped.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.ItemTypeListTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemTypeListTOParser implements JsonParser<ItemTypeListTO> {

	@Override
	public String getDataType() {
		return Clz.ItemTypeListTO.name();
	}

	@Override
	public ItemTypeListTO parseObject(JSONObject o) throws ParserException {
		ItemTypeListTO to=new ItemTypeListTO();
		// The clz tag is set to ItemTypeListTO.
		to.clz=Clz.ItemTypeListTO;
		to.resultCode=(short)o.optInt("resultCode", -1);
		to.dataType=DataType.Dir;
		to.types=new ArrayList<GameListDetialTO>();
		JSONArray jsonArray = o.optJSONArray("types");
		
		if(jsonArray!=null)
       	 {
       		 for (int i = 0; i < jsonArray.length(); i++) {
       			 GameListDetialTO sdl = new GameListDetialTO();
       			JSONObject j = jsonArray.optJSONObject(i);
       			if(j!=null)
       			{
       				sdl=parseGameListDetialTO(j);
	       			to.types.add(sdl);
       			}
				}
       	 }
		
		return to;
	}
	
	 private GameListDetialTO parseGameListDetialTO(JSONObject j){
         GameListDetialTO gld = new GameListDetialTO();
         gld.dataType=DataType.Item;
         // id defaults to -1 when missing; num is kept as a string, "" when missing.
         gld.id=j.optInt("id", -1);
         gld.title=j.optString("title", "");
         gld.capital=j.optString("capital", "");
         gld.num=j.optString("num", "");
         return gld;
    }
}
