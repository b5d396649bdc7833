/*
 * Parses a list of shows, each with its author, pictures and comments, into a ShowListTO.
 * parseObject appends to the list already held in result.showList. parserShowDetailTO builds each
 * show from its object, calling parserShowPicTO for each picture and parserShowCommentTO for each
 * comment. isFriend is read once at the top level, while each show carries its own isMyFriend.
 * parserShowPicTO matches the picture method in ShowDetailTOParser, so a change to the picture
 * format must be made in both places.
 */
package com.jaltenor.trade.mall.data.json;

import android.text.TextUtils;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowListTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.data.to.ShowPicTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Returns a ShowListTO with an empty list unless resultCode is exactly 200; the shared currentTime
 * is copied onto every show.
 */
public class ShowListTOParser implements JsonParser<ShowListTO> {

	@Override
	public String getDataType() {
		return Clz.ShowListTO.name();
	}

	@Override
	public ShowListTO parseObject(JSONObject o)
			throws ParserException {
		Logger.i("json", "ShowListTOParser==>" + o.toString());
		ShowListTO result = new ShowListTO();
		// list refers to result.showList itself, so adding to it fills the returned object
		// directly.
		List<ShowDetailTO> list = result.showList;
		
		if (o.optInt("resultCode") == 200) {
			result.isFriend = o.optBoolean("isFriend");
			String currentTime = o.optString("currentTime");
			JSONArray showsArray = o.optJSONArray("shows");
			// A missing "shows" array yields an empty list; each element is assumed to be an
			// object.
			for (int i = 0; showsArray != null && i < showsArray.length(); i++) {
				JSONObject obj = showsArray.optJSONObject(i);
				ShowDetailTO tempTo = parserShowDetailTO(obj);
				tempTo.currentTime =currentTime; 
				list.add(tempTo);
			}
			
			// This logs each show's content and author nickname and has no other effect.
			Logger.i("json", "size==>" +list.size());
			for (int i = 0; i < list.size(); i++) {
				ShowDetailTO to = list.get(i);
				Logger.i("json", i + "==>" + to.content +" " + to.authorTo.nickName);
			}
		}
		
		return result;
	}
	
	private ShowDetailTO parserShowDetailTO(JSONObject o){
		ShowDetailTO to = new ShowDetailTO();
		
		to.commentCnt = o.optInt("commentCnt");
		
		// The author is a new ShowMemberTO created here. Missing counters read as 0 and missing
		// strings as empty.
		to.authorTo = new ShowMemberTO();
		to.authorTo.nickName = o.optString("memberNickname");
		to.authorTo.memberId = o.optLong("memberId");
		to.authorTo.gender = o.optInt("memberGender");
		to.isMyFriend = o.optBoolean("isMyFriend");
		JSONArray iconArr = o.optJSONArray("memberIcons");
		// memberIcons is optional; pics and comments are required arrays here and a missing one
		// throws on length().
		for(int i = 0 ; iconArr != null && i < iconArr.length() ; i++){
			String url = iconArr.optString(i);
			if(!TextUtils.isEmpty(url)){
				to.authorTo.icons.add(url);
			}
		}
		
		to.tag = o.optString("tag");
		to.content = o.optString("content");
		to.id = o.optLong("id");
		
		to.pics = new ArrayList<ShowPicTO>();
		JSONArray picsArr = o.optJSONArray("pics");
		for(int i = 0 ; i < picsArr.length() ; i ++){
			// Each picture element goes to parserShowPicTO as is and is expected to be an object.
			JSONObject obj = picsArr.optJSONObject(i);
			to.pics.add(parserShowPicTO(obj));
		}
		
		to.upCnt = o.optInt("upCnt");
		to.createdDate = o.optString("createdDate");
		

		JSONArray commentsArr = o.optJSONArray("comments");
		for(int i = 0 ; i < commentsArr.length() ; i ++){
			JSONObject obj = commentsArr.optJSONObject(i);
			// to.comments is not created in this method, so this call depends on ShowDetailTO
			// already holding a list, the same way authorTo.icons is used above.
			to.comments.add(parserShowCommentTO(obj));
		}
		
		return to;
	}
	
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
	
	/**
	 * Unlike the comment-list parser, this one reads showMemberId and isRead. It does not touch
	 * commentCnt, upCnt or currentTime on the comment.
	 */
	private ShowCommentTO parserShowCommentTO(JSONObject o){
		ShowCommentTO to = new ShowCommentTO();
		to.showMemberId = o.optLong("showMemberId");
		to.showId = o.optLong("showId");
		to.id = o.optLong("id");
		
        to.fromMember = new ShowMemberTO();
        to.fromMember.memberId = o.optLong("fromMemberId");
        to.fromMember.nickName = o.optString("fromNickname");
        to.fromMember.gender = o.optInt("fromGender");
        
        to.toMember = new ShowMemberTO();
        to.toMember.memberId = o.optLong("toMemberId");
        to.toMember.nickName = o.optString("toNickname");
        to.toMember.gender = o.optInt("toGender");
        
        to.type = o.optInt("type");
        to.showPicUrl = o.optString("showPicUrl");
        to.content = o.optString("content");
        // isRead is kept as the raw integer, and a missing key reads as 0.
        to.isRead = o.optInt("isRead");
        to.createdDate = o.optString("createdDate");
		return to;
	}
}
