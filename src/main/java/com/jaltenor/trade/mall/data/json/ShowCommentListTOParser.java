/*
 * Parses a comment-list reply into ShowCommentTO items. Nothing is parsed unless resultCode is
 * 200, and because optInt defaults to 0, a missing code also gives an empty list. The reply-level
 * currentTime, commentCnt and upCnt are read once and copied onto every comment. Each item
 * therefore carries the totals for the whole list rather than its own.
 */
package com.jaltenor.trade.mall.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.mall.data.Clz;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCommentListTOParser  implements JsonParser<List<ShowCommentTO>>{

	@Override
	public String getDataType() {
		return Clz.CommentListTO.name();
	}

	@Override
	public List<ShowCommentTO> parseObject(JSONObject o) throws ParserException {
		Logger.i("json", "ShowCommentListTOParser" + "===>>" + o.toString());
		List<ShowCommentTO> list = new ArrayList<ShowCommentTO>();
		
		if(o.optInt("resultCode")==200){
			
			String currentTime = o.optString("currentTime");
			int commentCnt = o.optInt("commentCnt");
			int upCnt = o.optInt("upCnt") ;
			
			Logger.i("json", "ShowCommentListTOParser" + "===>>" + commentCnt + "  "+upCnt);
			
			// optJSONArray returns null when "comments" is absent, leaving the list empty.
			JSONArray jsonArray = o.optJSONArray("comments");
			for(int i = 0 ; jsonArray != null && i < jsonArray.length() ; i ++){
				
				// Each array element is handed over as is, so every element must be an object;
				// parseShowCommentTO reads from it directly.
				ShowCommentTO temp = parseShowCommentTO(jsonArray.optJSONObject(i) , commentCnt , upCnt);
				temp.currentTime = currentTime;
				
				list.add(temp);
			}
		}
		return list;
	}

	/**
	 * Sender and receiver are built as two separate ShowMemberTO objects from the from* and to*
	 * keys. Missing numbers read as 0 and missing strings as empty.
	 */
	private ShowCommentTO parseShowCommentTO(JSONObject o , int commentCnt , int upCnt){
		ShowCommentTO t = new ShowCommentTO();
		t.id = o.optLong("id");
		t.showId = o.optLong("showId");
		t.showPicUrl = o.optString("showPicUrl");
		t.content = o.optString("content");
		t.commentCnt = commentCnt;
		t.upCnt  = upCnt;
		
        t.fromMember = new ShowMemberTO();
        t.fromMember.memberId = o.optLong("fromMemberId");
        t.fromMember.nickName = o.optString("fromNickname");
        t.fromMember.gender = o.optInt("fromGender");
        
        t.toMember = new ShowMemberTO();
        t.toMember.memberId = o.optLong("toMemberId");
        t.toMember.nickName = o.optString("toNickname");
        t.toMember.gender = o.optInt("toGender");
        
        t.createdDate = o.optString("createdDate");
        
        t.type = o.optInt("type");
        
		return t;
	}
}
