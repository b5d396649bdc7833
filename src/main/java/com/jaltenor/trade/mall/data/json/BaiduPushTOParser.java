/*
 * Copies the fields of a push message JSON object into a BaiduPushTO through the static parser
 * method, without the JsonParser interface and without a result code. A missing key yields the
 * empty string from optString.
 */
package com.jaltenor.trade.mall.data.json;

import com.jaltenor.trade.mall.data.to.BaiduPushTO;

import org.json.JSONObject;

public class BaiduPushTOParser {
	public static BaiduPushTO parser(JSONObject obj) {
		BaiduPushTO to = new BaiduPushTO();
		to.activityName = obj.optString("activityName");
		to.toHomeIndex = obj.optString("toHomeIndex");
		to.numberListFlag = obj.optString("numberListFlag");
		to.gameId = obj.optString("gameId");
		to.cardSellFlag = obj.optString("cardSellFlag");
		to.goodsId = obj.optString("goodsId");
		to.url = obj.optString("url");
		// The short keys sd, td, gn and gd fill serverId, typeId, gameName and gameIds.
		to.serverId = obj.optString("sd");
		to.typeId = obj.optString("td");
		to.gameName = obj.optString("gn");
		to.gameIds = obj.optString("gd");
		to.sessionKey = obj.optString("SessionKey");
		return to;
	}
}
