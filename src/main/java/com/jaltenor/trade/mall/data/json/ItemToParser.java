/*
 * Builds a single ItemTO detail from one response object. Scalar fields are copied with defaults
 * of -1, 0, false or "". Four arrays are then handled: "icons" and "snapshots" become string
 * lists, and parseGameDetialImageUrl splits each "viewSnapshots" object into two parallel URL
 * lists. "platforms" goes through parserPlatforms. Whether each array is present decides whether
 * its list exists at all.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.GameDetialImageUrl;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.PlatformsTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemToParser implements JsonParser<ItemTO> {

	@Override
	public String getDataType() {
		return Clz.ItemTO.name();
	}

	@Override
	public ItemTO parseObject(JSONObject o) throws ParserException {
		// Logs the full response body.
		Logger.i("json", "ItemToParser==="+">>"+o.toString());
		ItemTO to=new ItemTO();
		to.dataType=DataType.Dir;
		to.clz=Clz.ItemTO;
		to.resultCode=(short) o.optInt("resultCode", -1);
		to.status=o.optInt("status",-1);
		to.sellStatus=o.optInt("sellStatus", -1);
		to.id=o.optLong("id", 0l);
		to.isOnlineTrade=o.optBoolean("isOnlineTrade", false);
		
		to.isFavor=o.optBoolean("isFavor", false);
		to.isStock=o.optBoolean("isStock", false);
		to.isMyGoods=o.optBoolean("isMyGoods",false);
		
		to.token=o.optString("token", "");
		to.gameId=o.optString("gameId", "");
		to.title=o.optString("title", "");
		to.server=o.optString("server", "");
		to.type=o.optString("type", "");
		to.tradeCnt=o.optString("tradeCnt", "");
		to.sallerDesc=o.optString("sallerDesc", "");
		to.jaltenorDesc=o.optString("jaltenorDesc", "");
		to.rewardPoint=o.optString("rewardPoint","");
		to.expireDate=o.optString("expireDate","");
		to.price=o.optString("price","");
		to.salerCreditPoint=o.optString("salerCreditPoint","");
		to.safePoint=o.optString("safePoint","");
		to.stockCnt=o.optString("stockCnt","");
		to.gameLogo=o.optString("gameLogo","");
		
		to.canBargain=o.optBoolean("canBargain", false);
		to.snapshotCnt=o.optInt("snapshotCnt", -1);
		
		to.sallerDescHTML=o.optString("sallerDescHTML","");
		to.itemIntro = o.optString("itemIntro","");
		
		to.publishTimes=o.optString("publishTimes","");
		
		 JSONArray iconArray = o.optJSONArray("icons");
	       	 // icons is only assigned when the array is present, so a response without "icons"
	       	 // leaves the field at its default rather than an empty list; the same holds for
	       	 // snapshots.
	       	 if(iconArray!=null)
	       	 {
	       		to.icons = new ArrayList<String>();
	       		 int k=iconArray.length();
	       		 for (int i = 0; i < k; i++) {
	       			 to.icons.add(iconArray.optString(i, ""));
					}
	       	 }
		
		 JSONArray jsonArray = o.optJSONArray("snapshots");
	       	 if(jsonArray!=null)
	       	 {
	       		to.snapshots = new ArrayList<String>();
	       		 int k=jsonArray.length();
	       		 for (int i = 0; i < k; i++) {
	       			to.snapshots.add(jsonArray.optString(i, ""));
				}
	       	 }
	    JSONArray ja=o.optJSONArray("viewSnapshots");
	        // Both lists are created even when there is no "viewSnapshots" key, so they are never
	        // null after parsing.
	        to.viewSnapshots_ori=new ArrayList<String>();
	      	to.viewSnapshots_app=new ArrayList<String>();
	       	 if(ja!=null)
	       	 {
	       		 for (int i = 0; i < ja.length(); i++) {
	       			GameDetialImageUrl gameDetialImageUrl=new GameDetialImageUrl();
	       		    JSONObject or=ja.optJSONObject(i);
	       		    // Non-object entries are skipped in both lists together, which keeps them
	       		    // index-aligned: the original and app URL of one snapshot share an index.
	       		    if (or!=null) {
						 gameDetialImageUrl=parseGameDetialImageUrl(or);
						 to.viewSnapshots_ori.add(gameDetialImageUrl.originalUrl);
						 to.viewSnapshots_app.add(gameDetialImageUrl.appUrl);
					}
				  }
	       	 }
	    JSONArray  platformArray= o.optJSONArray("platforms");
		if (platformArray!=null) {
			Logger.i("json", "ItemToParser===>>  platforms!=null");
			to.platforms=parserPlatforms(platformArray);
		}else{
			Logger.i("json", "ItemToParser===>>  platforms==null");
		}
	       	
		return to;
	}
	
	
	/**
	 * Maps "url" to appUrl and "originalUrl" to originalUrl, each "" when missing.
	 */
	private GameDetialImageUrl parseGameDetialImageUrl(JSONObject o){
		GameDetialImageUrl t=new GameDetialImageUrl();
		t.dataType=DataType.Item;
		t.appUrl=o.optString("url","");
		t.originalUrl=o.optString("originalUrl","");
		return t;
	}
	
	
	private List<PlatformsTO> parserPlatforms(JSONArray platformArray) {
		List<PlatformsTO> list=new ArrayList<PlatformsTO>();
		if (platformArray!=null) {
			for (int i = 0; i < platformArray.length(); i++) {
				PlatformsTO to=new PlatformsTO();
				JSONObject obj=platformArray.optJSONObject(i);
				// A PlatformsTO is added for every array position, and a non-object entry still
				// yields one with default fields. The list length therefore matches the array
				// length: three entries give three platforms.
				if (obj!=null) {
					to.id=obj.optInt("id");
					to.icon=obj.optString("icon");
					to.description=obj.optString("description");
				}
				list.add(to);
			}
		}
		return list;
	}

}
