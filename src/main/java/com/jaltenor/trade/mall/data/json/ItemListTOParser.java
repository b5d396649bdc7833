/*
 * Parses an item-list response into GameItemDetialTO rows. parseObject first fills the envelope
 * object kept in the field to, then publishes its isNoSelling and hasPriceRatio flags to the
 * JaltenorApp singleton. It converts each object in "items" with parseGameItemDetialTO and copies
 * envelope values onto the rows. Only the row list is returned; the envelope stays reachable
 * through the field until the next call replaces it.
 */
package com.jaltenor.trade.mall.data.json;

import android.util.Log;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameItemDetialTO;
import com.jaltenor.trade.mall.data.to.ItemListTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListTOParser implements JsonParser<List<GameItemDetialTO>> {
	/**
	 * Envelope from the most recent parseObject call; each call overwrites it with a fresh
	 * instance.
	 */
	private ItemListTO to;

	@Override
	public String getDataType() {
		return Clz.ItemListTO.name();
	}

	@Override
	public List<GameItemDetialTO> parseObject(JSONObject o) throws ParserException {
		to = new ItemListTO();
		to.clz = Clz.BalanceHistoryTO;
		to.dataType = DataType.Dir;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.token = o.optString("token", "");
		to.gameLogo = o.optString("gameLogo", "");
		to.num = o.optInt("num", 0);
		to.items = new ArrayList<GameItemDetialTO>();
		to.isNoSelling = o.optBoolean("isNoSelling", false);
		to.hasPriceRatio = o.optBoolean("hasPriceRatio", false);
		// Every parse updates these app-wide flags, so the latest response decides their values.
		JaltenorApp.get().setNoSelling(to.isNoSelling);
		 JaltenorApp.get().setHasPriceRatio(to.hasPriceRatio);
		Log.i("dd", "==hasPriceRatio=====>>" + to.hasPriceRatio);
		JSONArray jsonArray = o.optJSONArray("items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				GameItemDetialTO sdl = new GameItemDetialTO();
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					sdl = parseGameItemDetialTO(j);
					// Only the row at array position 0 carries gameLogo and num; if that position
					// is not an object, no row gets them.
					if (i == 0) {
						sdl.gameLogo = to.gameLogo;
						sdl.num = to.num;
					}
					// Every row gets the envelope's isNoSelling, unlike gameLogo and num.
					sdl.isNoSelling = to.isNoSelling;
					to.items.add(sdl);
				}
			}
		}
		return to.items;
	}

	 private GameItemDetialTO parseGameItemDetialTO(JSONObject j){
         GameItemDetialTO gid=new GameItemDetialTO();
         gid.dataType=DataType.Item;
    	 gid.id=j.optInt("id",-1);
    	 gid.title=j.optString("title", ""); 
    	 gid.icons = new ArrayList<String>();
    	 // A missing "icons" array leaves an empty list; each element is stored as its string
    	 // form, or "" when absent.
    	 JSONArray jsonArray = j.optJSONArray("icons");
       	 if(jsonArray!=null)
       	 {
       		 int k=jsonArray.length();
       		 for (int i = 0; i < k; i++) {
       			 gid.icons.add(jsonArray.optString(i, ""));
				}
       	 }
    	 gid.price=j.optString("price", "");
    	 gid.type=j.optString("type", "");
    	 gid.typeId=j.optInt("typeId", -1);
    	 gid.serverId=j.optInt("serverId", -1);
    	 gid.server = j.optString("server", "");
    	 gid.itemIntro=j.optString("itemIntro","");
    	 gid.gameName=j.optString("gameName","");
    	
    	 gid.goodsIcons=new ArrayList<String>();
    	 JSONArray js = j.optJSONArray("goodsIcons");
    	 if(js!=null)
       	 {
       		 int k=js.length();
       		 for (int i = 0; i < k; i++) {
       			 gid.goodsIcons.add(js.optString(i, ""));
				}
       	 }
    	 
         return gid;
    }
}
