/*
 * Parses the reply for one show into a ShowDetailTO holding its author, tag, text, counters and
 * pictures. Fields are filled only when resultCode is 200; otherwise the new ShowDetailTO is
 * returned unfilled. After parsing, it logs the content, both counts and the first picture's URL.
 */
package com.jaltenor.trade.mall.data.json;

import android.text.TextUtils;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowPicTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowDetailTOParser implements JsonParser<ShowDetailTO>{

	@Override
	public String getDataType() {
		return Clz.ShowDetailTO.name();
	}

	@Override
	public ShowDetailTO parseObject(JSONObject o) throws ParserException {
		Logger.i("json", "ShowDetailTOParser" + "===>" +o.toString());
		ShowDetailTO to = new ShowDetailTO();
		
		if(o.optInt("resultCode") == 200){
			to.id = o.optInt("id");
			to.content = o.optString("content");
			to.tag = o.optString("tag");
			to.authorTo.nickName = o.optString("memberNickname");
			to.authorTo.memberId = o.optLong("memberId");
			to.isMyFriend = o.optBoolean("isMyFriend");
			to.authorTo.gender = o.optInt("memberGender");
			// Empty icon URLs are dropped, so icons can be shorter than the array;
			// ["a.png","","b.png"] adds two.
			JSONArray iconArr = o.optJSONArray("memberIcons");
			if(iconArr != null){
				for (int i = 0; i < iconArr.length(); i++) {
					String url = iconArr.optString(i);
					if (!TextUtils.isEmpty(url)) {
						to.authorTo.icons.add(url);
					}
				}
			}
			
			to.pics = new ArrayList<ShowPicTO>();
			// Like memberIcons, a missing "pics" array is skipped and leaves the list empty.
			JSONArray jsonArr = o.optJSONArray("pics");
			for(int i = 0 ; jsonArr != null && i < jsonArr.length() ; i++){
				// Each element is passed to parserShowPicTO as is, so elements are expected to be
				// objects.
				JSONObject obj = jsonArr.optJSONObject(i);
				to.pics.add(parserShowPicTO(obj));
			}
			to.upCnt = o.optInt("upCnt");
			to.commentCnt = o.optInt("commentCnt");
			
			to.createdDate = o.optString("createdDate");
			to.currentTime =o.optString("currentTime");

			Logger.i("json", "to.content=>" + to.content + "  "+to.upCnt + "  "+to.commentCnt);
			Logger.i("json", "to.pics =>" + to.pics.size());
			// pics was created just above and is never null here, so the empty check alone guards
			// get(0).
			ShowPicTO temp = to.pics.isEmpty() ? null : to.pics.get(0);
			if(temp != null){
				Logger.i("json", "temp.url==>" + temp.url);
			}
		}

		return to;
	}

	/**
	 * Keeps the original size and the display size separately. Missing ids and sizes read as 0 and
	 * missing URLs as empty.
	 */
	private ShowPicTO parserShowPicTO(JSONObject o){
		ShowPicTO to = new ShowPicTO();
		to.id = o.optLong("id");
		to.showId = o.optLong("showId");
		
		to.originalUrl = o.optString("originalUrl");
		to.originalHeight = o.optInt("originalHeight");
		to.originalWidth = o.optInt("originalWidth");
		
		to.url = o.optString("url");
		to.width = o.optInt("width");
		to.height = o.optInt("height");
		
		return to;
	}
}
