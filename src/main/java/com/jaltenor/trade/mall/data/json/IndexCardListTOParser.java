/*
 * Turns a home-card response into a list of card objects. parseObject walks the top-level "cards"
 * array and hands each object entry to parserIndexCardListTO, which copies its fields. It then
 * stamps every card with the response's single "currentTime" string. A missing "cards" array
 * yields an empty list rather than null, and entries that are not objects are skipped.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.IndexCardListTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页卡片列表
 */
public class IndexCardListTOParser implements JsonParser<List<IndexCardListTO>>{

	@Override
	public String getDataType() {
		return Clz.IndexCardListTO.name();
	}

	@Override
	public List<IndexCardListTO> parseObject(JSONObject jsonObject) throws ParserException {
		// Logs the entire response body before parsing.
		Logger.i("json", "IndexCardListTOParser==>"+jsonObject.toString());
		List<IndexCardListTO> list=new ArrayList<IndexCardListTO>();
		JSONArray cards=jsonObject.optJSONArray("cards");
		if (cards!=null) {
			 // Read once from the top level, so all cards from one response share the same
			 // currentTime value.
			 String currentTime=jsonObject.optString("currentTime");
			for (int i = 0; i < cards.length(); i++) {
				JSONObject obj=cards.optJSONObject(i);
				if (obj!=null) {
				IndexCardListTO to=	parserIndexCardListTO(obj);
				if (to!=null) {
					to.currentTime=currentTime;
					list.add(to);
				}
			   }
			}
		}
		return list;
	}
   
	private IndexCardListTO parserIndexCardListTO(JSONObject obj) {
		IndexCardListTO to=new IndexCardListTO();
		// Bare optInt, optLong and optString calls fall back to 0 or an empty string when a key is
		// missing.
		to.id=obj.optInt("id");
		to.title=obj.optString("title");
		to.subTitle=obj.optString("subTitle");
		to.gameName=obj.optString("gameName");
		to.gameIcon=obj.optString("gameIcon");
		to.type=obj.optInt("type");
		to.ref_id=obj.optLong("refId");
		to.url=obj.optString("url");
		to.bgImageWidth=obj.optInt("bgImageWidth");
		to.bgImageHeight=obj.optInt("bgImageHeight");
		to.publishDate=obj.optString("publishDate");
		to.pvCnt=obj.optInt("pvCnt");
		to.upCnt=obj.optInt("upCnt");
		to.commentCnt=obj.optInt("commentCnt");    
		to.tagType=obj.optInt("tagType");
		to.tagTitle=obj.optString("tagTitle");
		to.tagColor=obj.optString("tagColor");
		to.icon=obj.optString("icon");
		to.bgImage=obj.optString("bgImage");
		to.notice=obj.optString("notice");
		// Any non-zero value counts as top: isTop 1 or 2 gives true, while 0 or an absent key
		// gives false.
		int tempTop=obj.optInt("isTop",0);
		if (tempTop==0) {
			to.isTop=false;
		}else{
			to.isTop=true;
		}
		return to;
	}

}
