/*
 * Parses a selling-list reply into a flat list of SellingInfoListTO items. parseObject fills a
 * SellingListTO with token and resultCode but returns only its item list, so callers never see
 * those two values. Each object in "items" goes through parseSellingInfo, and elements that are
 * not objects are dropped. getDataType reports the SellingListTO name, although the value returned
 * is the list.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.DataType;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.data.to.SellingListTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellingInfoListTOParser implements JsonParser<List<SellingInfoListTO>> {

	@Override
	public String getDataType() {
		return Clz.SellingListTO.name();
	}

	@Override
	public List<SellingInfoListTO> parseObject(JSONObject o)
			throws ParserException {
		SellingListTO to = new SellingListTO();
		to.dataType = DataType.Dir;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.sellingInfoListTo = new ArrayList<SellingInfoListTO>();
		JSONArray jsonArray = o.optJSONArray("items");
		if (jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				SellingInfoListTO sdl = new SellingInfoListTO();
				JSONObject or = jsonArray.optJSONObject(i);
				if (or != null)
				{
					sdl = parseSellingInfo(or);
					to.sellingInfoListTo.add(sdl);
				}
			}
		}
		return to.sellingInfoListTo;
	}

	/**
	 * Missing numeric fields (price, stockCnt, sellStatus, status) take -1 so they can be told
	 * apart from a real 0. imageNum is the exception and defaults to 0. Missing booleans become
	 * false and missing strings become empty.
	 */
	private SellingInfoListTO parseSellingInfo(JSONObject o){
		SellingInfoListTO t = new SellingInfoListTO();
		t.dataType = DataType.Item;
		// The one-argument optString still yields an empty string when "gameName" is absent.
		t.gameName=o.optString("gameName");
		t.id=o.optLong("id", 0);
		t.gameId=o.optString("gameId", "");
		t.gameLogo = o.optString("gameLogo", "");
        t.expireDate = o.optString("expireDate","");
        t.createdDate = o.optString("createdDate","");
        t.price = o.optInt("price" , -1);
        t.isOnlineTrade = o.optBoolean("isOnlineTrade", false);
        t.stockCnt = o.optInt("stockCnt", -1);
        t.isFavor = o.optBoolean("isFavor", false);
        t.isStock = o.optBoolean("isStock", false);
        t.sellStatus = o.optInt("sellStatus", -1);
        t.canBargain = o.optBoolean("canBargain", false);
        t.status = o.optInt("status", -1);
        t.title = o.optString("title","");
        t.server =o.optString("server","");
        t.type =o.optString("type","");
        t.statusTitle = o.optString("statusTitle","");
        // imageNum is filled from the "snapshotCnt" key, not from a key of its own name.
        t.imageNum=o.optInt("snapshotCnt",0);
        // optJSONArray returns null when "goodsIcons" is missing, which leaves the icon empty;
        // only the first icon is kept.
        JSONArray icons = o.optJSONArray("goodsIcons");
        t.icon = icons != null ? icons.optString(0,"") : "";
		return t;
	}

}
