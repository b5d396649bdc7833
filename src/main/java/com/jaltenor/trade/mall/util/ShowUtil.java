/*
 * Static helpers for the show feed. They choose gender-based icons, backgrounds and colors, build
 * HTML-colored nickname strings, and handle #tag# text in input fields. They also run the network
 * calls for comments, likes, like lists, deletions, member info, unread counts, publish checks and
 * follows. Each request builds a DetailModel or URI from UriHelper and JaltenorApp, then passes it
 * to DetailModelUtil.getData with an AbstractDataCallback. Calls that take a show list change the
 * matching ShowDetailTO entries in place by id, post the caller's Runnable through JaltenorApp
 * and, when asked, broadcast a Bundle through BroadcastHelper so another list can mirror the
 * change. Liking is a chain: a status query, then the toggle request, then a reload of the like
 * list.
 */
package com.jaltenor.trade.mall.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.net.UriHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static; the only field is a constant, so state lives in the caller's lists and
 * in JaltenorApp fields.
 */
public class ShowUtil {

	/**
	 * Log tag used by requestShowUpList; the other methods log under literal tags.
	 */
	private static final String TAG = ShowUtil.class.getSimpleName();

	//圆形性别
	public static void bindShowIcon(ImageView img, ShowMemberTO to) {
		// Gender 0, 1 and 2 pick the default, boy and girl icon; any other value leaves the image
		// as it was.
		if(to.gender==0){
			img.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_sex_default));
		}else if(1==to.gender){
			img.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_sex_boy));
		}else if(2==to.gender){
			img.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_sex_gril));
		}
	
	}
	//圆形性别
	public static void bindShowIcon(ImageView img, int gender) {
		// Unlike the member overload, every gender other than 0 and 1 falls through to the girl
		// icon, for example 3 or -1.
		if(gender==0){
			img.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_sex_default));
		}else if(1==gender){
			img.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_sex_boy));
		}else{
			img.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_sex_gril));
		}
	
	}
	//圆形性别bg
	public static void bindShowUserIconBg(RelativeLayout layout,int gender){
		// Same mapping as the int icon overload, applied to the layout background: 0 default, 1
		// boy, anything else girl.
		if(gender==0){
			layout.setBackgroundDrawable(JaltenorApp.get().getResources()
					.getDrawable(R.drawable.bg_sex_default));
		}else if(1==gender){
			layout.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.bg_sex_boy));
		}else{
			layout.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.bg_sex_gril));
		}
	}
	public static void setTextStyle(String inputStr,String textStr,TextView tv,int gender){
		// Each branch passes the same color resource. TextUtils here is the unqualified project
		// class, not android.text.TextUtils, which the rest of the file names in full.
		if(gender==0){
			TextUtils.setText(tv, textStr, inputStr, R.color.color_blue_45);
		}else if(1==gender){
			TextUtils.setText(tv, textStr, inputStr, R.color.color_blue_45);
		}else{
			TextUtils.setText(tv, textStr, inputStr, R.color.color_blue_45);
		}
	}
	public static void bindShow(ImageView imgView, String nickName,int gender) {
		// Gender 0 picks between two default icons by whether the nickname is empty; genders
		// outside 0 to 2 leave the image unchanged.
		switch (gender) {
		case 0:
			if (android.text.TextUtils.isEmpty(nickName)) {
				imgView.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_default2));
			} else {
				imgView.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_default));
			}
			break;
		case 1:
			imgView.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_boy));
			break;
		case 2:
			imgView.setImageDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.icon_girl));
			break;
		default:
			break;
		}
	}

	public static int getColor(int gender) {
		// Starts from the default color, so genders outside 0 to 2 still return it.
		int color = JaltenorApp.get().getResources().getColor(R.color.color_sex_default);
		switch (gender) {
		case 0:
			color = JaltenorApp.get().getResources().getColor(R.color.color_sex_default);
			break;
		case 1:
			color = JaltenorApp.get().getResources().getColor(R.color.color_sex_boy);
			break;
		case 2:
			color = JaltenorApp.get().getResources().getColor(R.color.color_sex_gril);
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * firstMember must be non-null, because combinationStyle reads its gender. When either nickname
	 * is empty, only the first member is shown, followed by " : ".
	 */
	public static String combinationHead(Context context, ShowMemberTO firstMember, ShowMemberTO secondMember) {
		// The two-name format string is used only when both members and both nicknames are
		// present; it receives each name already wrapped in its color tag.
		if (firstMember != null && !android.text.TextUtils.isEmpty(firstMember.nickName) && secondMember != null
				&& !android.text.TextUtils.isEmpty(secondMember.nickName)) {
			return context.getResources().getString(R.string.my_show_detial_head,
					combinationStyle(context, firstMember, false), combinationStyle(context, secondMember, false));
		}
		// Fallback: only the first member's colored name, so a null firstMember fails inside
		// combinationStyle.
		return combinationStyle(context, firstMember, false) + " : ";
	}

	public static String combinationUpList(Context context, List<ShowMemberTO> list) {
		// Every member but the last gets a full-width comma inside its font tag, so three members
		// read A，B，C once rendered by Html.fromHtml.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			ShowMemberTO to = list.get(i);
			if (i == list.size() - 1) {
				buf.append(combinationStyle(context, to, false));
			} else {
				buf.append(combinationStyle(context, to, true));
			}
		}
		// When the built text ends in a full-width comma, the last two characters are cut; a
		// length of one or less gives an empty string.
		if (buf.toString().endsWith("，")) {
			return buf.toString().length() <= 1 ? "" : buf.toString().substring(0, buf.toString().length() - 2);
		}
		return buf.toString();
	}

	//在标签#内容#后增加空格
	public static String insertBlankAfterTag(String content,String tag){
		// Every occurrence of #tag# gets one space after it, so tag "run" turns "#run#go" into
		// "#run# go"; text that already has a space gains a second one.
		return content.replace("#"+tag+"#", "#"+tag+"# ");
	}
	
	//提取# #之间的标签
	public static String extractTag(String content){
		String resultTag = "";
		int firstIndex = -1;
		int secondIndex = -1;
		// Example: "a#run#b" gives firstIndex 1; the search in "run#b" finds index 3, so
		// secondIndex is 5 and the tag is "run".
		firstIndex = content.indexOf("#");

		if (firstIndex >= 0) {
			// Searching after the first # keeps the same mark from being found again; adding
			// firstIndex + 1 maps the position back into content.
			int tempIndex = content.substring(firstIndex + 1).indexOf("#");
			if (tempIndex >= 0) {
				secondIndex = tempIndex + firstIndex + 1;
			}
		}

		// With fewer than two # marks the result stays the empty string.
		if (firstIndex >= 0 && secondIndex >= 0) {
			resultTag = content.substring(firstIndex + 1, secondIndex);
		}
		
		Logger.i("util", "extractTag==resultTag>"+resultTag);
		return resultTag;
	}
	
	public static String combinationStyle(Context context, ShowMemberTO member, boolean appendSymbol) {
		// Builds an HTML font snippet for Html.fromHtml; member must be non-null, and a null
		// nickname is appended as the text null by StringBuffer.
		StringBuffer resultStr = new StringBuffer();
		switch (member.gender) {
		case 0:
			// With appendSymbol the full-width comma sits inside the tag, so it takes the name's
			// color.
			if (appendSymbol) {
				resultStr.append("<font color=#879CAD>").append(member.nickName).append("，").append("</font>");
			} else {
				resultStr.append("<font color=#879CAD>").append(member.nickName).append("</font>");
			}
			break;
		case 1:
			if (appendSymbol) {
				resultStr.append("<font color=#4F91D0>").append(member.nickName).append("，").append("</font>");
			} else {
				resultStr.append("<font color=#4F91D0>").append(member.nickName).append("</font>");
			}
			break;
		case 2:
			if (appendSymbol) {
				resultStr.append("<font color=#FF5E9A>").append(member.nickName).append("，").append("</font>");
			} else {
				resultStr.append("<font color=#FF5E9A>").append(member.nickName).append("</font>");
			}
			break;
		default:
			// Unknown genders use a named color and never get the comma, even when appendSymbol is
			// true.
			resultStr.append("<font color=blue>").append(member.nickName).append("</font>");
			break;
		}
		return resultStr.toString();
	}
	
	public static void setStyle(Activity activity,EditText et ,String textStr,boolean appendHint){
		// Same # scan as extractTag, but inputStr keeps both marks: "a#run#b" gives firstIndex 1,
		// secondIndex 5 and inputStr "#run#".
		int firstIndex = -1;
		int secondIndex = -1;
		String inputStr = "";
		if (!android.text.TextUtils.equals(textStr, "")) {
			firstIndex = textStr.indexOf("#");

			if (firstIndex >= 0) {
				int tempIndex = textStr.substring(firstIndex + 1).indexOf("#");
				if (tempIndex >= 0) {
					secondIndex = tempIndex + firstIndex + 1;
				}
			}

			if (firstIndex >= 0 && secondIndex >= 0) {
				inputStr = textStr.substring(firstIndex, secondIndex + 1);
			}
		}
		
		// With a tag, the text is rebuilt as prefix, tag, optional grey hint, then suffix, so the
		// hint always lands right after the closing #.
		if (!android.text.TextUtils.isEmpty(inputStr)) {
			StringBuffer buf = new StringBuffer();
			if(appendHint){
				buf.append(textStr.substring(0, firstIndex)).append(inputStr)
				.append("<font color=#b2b2b2>").append(activity.getString(R.string.my_show_posting_content_hint)).append("</font>")
				.append(textStr.substring(secondIndex + 1));				
			}else{
				buf.append(textStr.substring(0, firstIndex)).append(inputStr)
				.append(textStr.substring(secondIndex + 1));
			}
			et.setText(Html.fromHtml(buf.toString()));
		} else {
			// Without a complete tag the field changes only when appendHint is set, and then its
			// text is replaced by the grey hint alone.
			StringBuffer buf = new StringBuffer();
			if(appendHint){
				buf.append("<font color=#b2b2b2>").append(activity.getString(R.string.my_show_posting_content_hint))
				.append("</font>");
				et.setText(Html.fromHtml(buf.toString()));
			}
		}
	}
	
	public static String formatNumber(int cnt){
		// Counts of 1000 or more show as "999+", while 999 stays "999"; negative counts print as
		// they are.
		return cnt>=1000?"999+":String.valueOf(cnt);
	}
	
	public static void requestCommentList(Activity activity, final List<ShowDetailTO> showList, final List<ShowCommentTO> commentList, final long showId,
			final int cnt, final Runnable runnable, final boolean needRefresh,final ShowDetailTO currTo) {
		// The id of the last held comment is the paging cursor; -1 is sent when commentList is
		// null or empty.
		long lastId = -1;
		if (commentList != null && commentList.size() > 0) {
			ShowCommentTO lastCommentTo = commentList.get(commentList.size() - 1);
			lastId = lastCommentTo.id;
		}

		DetailModel<List<ShowCommentTO>> model = new DetailModel<List<ShowCommentTO>>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getShowCommentListUri(cnt, false, showId, false, lastId, -1), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(false, model, new AbstractDataCallback<List<ShowCommentTO>>(null, activity) {

			@Override
			public void onSuccess(List<ShowCommentTO> result) {
				if (result != null) {
					// New comments are appended in both modes; a refresh also drops the tail
					// beyond the last full multiple of cnt.
					if (!needRefresh) {
						commentList.addAll(result);
					} else {
						commentList.addAll(result);

						int size = commentList.size();
						// Example: cnt 5 and 12 comments give temp 2, so indices 11 and 10 go and
						// 10 remain. With 4 comments, size does not exceed cnt and nothing is
						// dropped. Removing from the end keeps each earlier index valid.
						int temp = size % cnt;
						if (temp > 0 && size > cnt) {
							for (int i = 0; i < temp; i++) {
								commentList.remove(size - 1 - i);
							}
						}
					}

					// 更新列表汇总
					if (showList != null && result.size() > 0) {
						for (int i = 0; i < showList.size(); i++) {
							ShowDetailTO showTo = showList.get(i);
							if (showTo.id == showId) {
								showTo.commentCnt = result.get(0).commentCnt;
								showTo.upCnt = result.get(0).upCnt;
								showTo.isRequestingComment = false;
							}
						}
					}

					// The runnable is posted only when result is non-null.
					if (runnable != null) {
						JaltenorApp.get().post(runnable);
					}
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				// currTo's isRequestingComment is reset here and in onLoaded, whatever the
				// outcome.
				currTo.isRequestingComment = false;
			}
			
			@Override
			public void onStartLoading() {
				super.onStartLoading();
			}
			
			@Override
			public void onLoaded() {
				super.onLoaded();
				currTo.isRequestingComment = false;
			}

		});
	}
	
	//条目增加评论
	public static void requestShowAddComment(final Activity activity, final List<ShowDetailTO> list, final long showId, final long toMemberId,final String content,final Runnable runnable,final ShowDetailTO currCommentShowTo,final ShowCommentTO currReplyCommentTo,final boolean syncShowList,final boolean permanentShowTempComment) {
		// token, showId and content are always sent; toMemberId only when positive, so 0 posts
		// without a target member.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UriHelper.getToken());
		if (toMemberId > 0) {
			map.put("toMemberId", String.valueOf(toMemberId));
		}
		map.put("showId", String.valueOf(showId));
		map.put("content", content);

		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getShowAddCommentUri(), JaltenorApp.get()
				.getApiContext(), map);

		DetailModelUtil.getData(false, model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(activity), activity) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				Logger.i("json", "requestShowAddComment===>" + t.toString());
				// Any code other than 200 shows the server message, if there is one, and returns
				// before local state changes.
				if (resultCode != 200) {
					if (!android.text.TextUtils.isEmpty(resultMsg)) {
						SuperToast.show(resultMsg);
					}
					return;
				}

				//设置最后的手写内容为空
				if(currCommentShowTo!=null){
					currCommentShowTo.lastUnReview ="";
				}
				if(currReplyCommentTo!=null){
					currReplyCommentTo.lastUnReview = "";
				}
				
				// optInt yields 0 when the reply lacks commentCnt.
				int commentCnt = t.optInt("commentCnt");
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						ShowDetailTO to = list.get(i);
						if (showId == to.id) {
							to.commentCnt = commentCnt;
							// A local comment is built from the server's echo of both members plus
							// the content sent; isTemp marks it as local, which
							// getInsertCommentPosition counts.
							ShowCommentTO commentTo = new ShowCommentTO();
							commentTo.id = t.optLong("id");
							commentTo.fromMember = new ShowMemberTO();
							commentTo.fromMember.memberId = t.optLong("fromMemberId");
							commentTo.fromMember.nickName = t.optString("fromNickname");
							commentTo.fromMember.gender = t.optInt("fromGender");

							commentTo.toMember = new ShowMemberTO();
							commentTo.toMember.memberId = t.optLong("toMemberId");
							commentTo.toMember.nickName = t.optString("toNickname");
							commentTo.toMember.gender = t.optInt("toGender");

							commentTo.content = content;
							commentTo.isTemp = true;
							//防止与已删除的冲突
							if(permanentShowTempComment){//延迟到一定的位置
								// With permanentShowTempComment the comment goes after the first
								// page of server comments plus all deleted and local ones, not at
								// the end.
								to.comments.add(getInsertCommentPosition(to.comments),commentTo);
							}else{
								to.comments.add(commentTo);
							}
							//同步主列表选中的条目的评论
							if(syncShowList){
								// The Bundle carries the show id, the new count and the comment
								// object for the synced list.
								Bundle bundle = new Bundle();
								bundle.putLong("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID", showId);
								bundle.putInt("KEY_SYNC_SHOW_LIST_COMMENT_CNT", commentCnt);
								bundle.putParcelable("KEY_SYNC_SHOW_LIST_COMMENT_ADD_TO", commentTo);
								BroadcastHelper.sendSyncShowList(bundle);
							}
						}
					}
				}

				if (runnable != null) {
					JaltenorApp.get().post(runnable);
				}
				// The success toast shows even when no show in the list matched showId.
				SuperToast.show(activity.getString(R.string.toast_show_comment_success));
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				Logger.printStackTrace("requestAddUp--onError", throwable);
			}
		});
	}
	
	//决定增加评论永久位置
	public static int getInsertCommentPosition(List<ShowCommentTO> commentList){
		// Page size for this calculation is fixed at 5.
		int pageCnt = 5;//每页的总个数
		int position = 0;
		if(commentList==null){
			return 0;
		}else{
			int size = commentList.size();
			int hasDeleteCnt = 0;//删除的个数
			int isTempCnt = 0;//本地添加的个数
			// Counts comments flagged deleted and local comments not deleted; a deleted local
			// comment is counted once, as deleted.
			for(int i=size-1;i>=0;i--){
				ShowCommentTO tempCommentTo = commentList.get(i);
				if(tempCommentTo.hasDelete){
					hasDeleteCnt++;
				}
				if(tempCommentTo.isTemp && !tempCommentTo.hasDelete){
					isTempCnt++;
				}
			}
			
			//服务器上返回的除已删除和本地添加的总数
			size = size-hasDeleteCnt-isTempCnt;
			if(size>pageCnt){
				size = pageCnt;
			}
			position = size+isTempCnt+hasDeleteCnt;
		}
		
		return position;
	}
	//条目点赞
	public static void requestAddUp(final Activity activity, final List<ShowDetailTO> list, final long showId,final ImageView lickIcon,final TextView showNumTv,final TextView showListTv,final LinearLayout showListLayout,final Runnable completeRunnable,final MyShowAdapter currAdapter,final boolean syncShowList) {
		// First asks the server whether the member already liked the show; the toggle itself is
		// sent by the private overload.
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getShowIsUpedUri(showId), JaltenorApp.get()
				.getApiContext(), null);

		DetailModelUtil.getData(false, model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(activity), activity) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {

				if (resultCode == 200 && t != null) {
					// optBoolean gives false when the key is missing, which takes the plain toggle
					// path.
					boolean isUped = t.optBoolean("isUpped");//true:之前点过赞,false:之前没有点过赞
					if (isUped) {
						ShowDetailTO tempTo = null;
						// The last entry with this id wins; with no match, the method returns
						// without a request.
						for (int i = 0; i < list.size(); i++) {
							ShowDetailTO to = list.get(i);
							if (showId == to.id) {
								tempTo = to;
							}
						}
						//状态为已赞时
						if(tempTo==null){
							return;
						}
						Logger.i("testUtil","mShowTo.isUped=000=>"+(tempTo!=null)+" = "+tempTo.isUped);
						// Without an adapter, each show's isUpedHasClick makes un-liking a two-tap
						// action. The first tap swaps icon and text to the cancel-like state; the
						// second sends the toggle and clears the flag.
						if(currAdapter==null){
							tempTo.isUped = isUped;
							if(tempTo!=null && tempTo.isUped){
								if(tempTo.isUpedHasClick){//状态为已赞，已点击   ===>重新刷新
									tempTo.isUpedHasClick = false;
									requestAddUp(activity, list, showId, showNumTv, showListTv, showListLayout, completeRunnable, currAdapter,syncShowList);
								}else{//状态为已赞，未点击    ===>点击显示“取消赞”，更换点赞icon
									tempTo.isUpedHasClick = true;
									lickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_show_like_click));// 赞和取消赞的区别
									showNumTv.setText(activity.getString(R.string.home_my_show_cancel_like));
								}
							}else{//状态为未赞   ===>再次刷新
								tempTo.isUpedHasClick = false;
								requestAddUp(activity, list, showId, showNumTv, showListTv, showListLayout, completeRunnable, currAdapter,syncShowList);
							}
						}else{
							tempTo.isUped = isUped;
							if(tempTo!=null && tempTo.isUped){
								// With an adapter, one armed show id lives in the adapter instead.
								// If this show is armed, the toggle is sent; otherwise it is armed
								// and completeRunnable is posted to redraw.
								if (tempTo.id == currAdapter.getCurrIsUpedHasClickShowId()) {// 状态为已赞，已点击====>重新刷新
									requestAddUp(activity, list, showId, showNumTv, showListTv, showListLayout, completeRunnable, currAdapter,syncShowList);
								} else {// 状态为已赞，未点击====>点击显示“取消赞”，更换点赞icon
									if(currAdapter!=null){
										currAdapter.setCurrIsUpedHasClickShowId(tempTo.id);
									}
														
									if (completeRunnable != null) {
										JaltenorApp.get().post(completeRunnable);
									}
								}
							}else{
								lickIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_show_like_click));// 赞和取消赞的区别
								showNumTv.setText(activity.getString(R.string.home_my_show_cancel_like));
								
								if(currAdapter!=null){
									currAdapter.setCurrIsUpedHasClickShowId(-1);
								}else{
									tempTo.isUpedHasClick = !tempTo.isUpedHasClick;
								}
								requestAddUp(activity, list, showId, showNumTv, showListTv, showListLayout, completeRunnable, currAdapter,syncShowList);
								
								if (completeRunnable != null) {
									JaltenorApp.get().post(completeRunnable);
								}
							}
						}
						
					} else {
						//已赞，变成未赞   ===>当前取消赞
						//未赞，变成已赞   ===>当前点赞
						ShowDetailTO tempTo = null;
						for (int i = 0; i < list.size(); i++) {
							ShowDetailTO to = list.get(i);
							if (showId == to.id) {
								tempTo = to;
							}
						}
						if(tempTo!=null && !tempTo.isUping){
							tempTo.isUping = true;
							requestAddUp(activity, list, showId, showNumTv, showListTv, showListLayout, completeRunnable, currAdapter,syncShowList);
						}else{
							//重复点击赞
							Logger.i("util","重复点击了！！！！");
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the toggle. The reply gives the new like total but not the new state, so the local
	 * isUped is flipped instead.
	 */
	private static void requestAddUp(final Activity activity, final List<ShowDetailTO> list, final long showId, final TextView showNumTv,final TextView showListTv,final LinearLayout showListLayout,final Runnable completeRunnable,final MyShowAdapter currAdapter,final boolean syncShowList){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UriHelper.getToken());
		map.put("showId", String.valueOf(showId));
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getShowAddUpUri(), JaltenorApp.get()
				.getApiContext(), map);

		DetailModelUtil.getData(false, model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(activity), activity) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				//后台返回后，允许再次点击
				for (int i = 0; i < list.size(); i++) {
					ShowDetailTO to = list.get(i);
					if (showId == to.id) {
						to.isUping = false;
					}
				}
				if (resultCode == 200) {
					int upCnt = t.optInt("upCnt");
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							ShowDetailTO to = list.get(i);
							if (showId == to.id) {
								to.upCnt = upCnt;//点击后的总赞
								to.isUped = !to.isUped;//isUped默认为true或false，点击后就相反
								//同步主列表选中的条目是否点赞
								if(syncShowList){
									Bundle bundle = new Bundle();
									bundle.putLong("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID", showId);
									bundle.putBoolean("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID_IS_UPED", to.isUped);
									bundle.putInt("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID_UPED_CNT", to.upCnt);
									BroadcastHelper.sendSyncShowList(bundle);
								}
								
							}
						}
					}
					if (showNumTv != null) {
						// The count replaces whatever showNumTv held, including the cancel-like
						// label set by the public overload.
						showNumTv.setText(String.valueOf(upCnt));
					}
					
					
					if(currAdapter!=null){
						// Disarms any show held by the adapter once a toggle completes.
						currAdapter.setCurrIsUpedHasClickShowId(-1);
					}
					// The like list is reloaded after each accepted toggle; completeRunnable is
					// posted from there, not here.
					requestShowUpList(activity, list, showId, showListTv, showListLayout, completeRunnable,syncShowList);
					SuperToast.show(resultMsg);
				} else {
					SuperToast.show(resultMsg);
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				//请求失败，允许再次点击
				for (int i = 0; i < list.size(); i++) {
					ShowDetailTO to = list.get(i);
					if (showId == to.id) {
						to.isUping = false;
					}
				}
				Logger.printStackTrace("requestAddUp--onError", throwable);
			}
		});
	}
	
	
	//点赞列表
		public static void requestShowUpList(final Activity activity, final List<ShowDetailTO> list, final long showId,final TextView showListTv,final LinearLayout showListLayout,final Runnable completeRunnable,final boolean syncShowList) {
			Logger.i(TAG, "requestShowUpList=1=>");
			// Requests the likers of showId, passing 20 to the URI helper.
			DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getShowAddUpListUri(showId, 20),
					JaltenorApp.get().getApiContext(), null);
			DetailModelUtil.getData(false, model, new AbstractDataCallback<JSONObject>(null, activity) {

				@SuppressLint("NewApi")
				@Override
				public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
					Logger.i(TAG, "requestShowUpList==>" + t.toString());
					if (resultCode == 200) {
						JSONArray upsArr = t.optJSONArray("ups");
						// Nothing changes and completeRunnable is not posted when the code is not
						// 200 or the reply lacks an ups array.
						if (upsArr != null) {
							// An ArrayList is needed for putParcelableArrayList below; each member
							// keeps only nickname and gender.
							ArrayList<ShowMemberTO> tempList = new ArrayList<ShowMemberTO>();
							for (int i = 0; i < upsArr.length(); i++) {
								JSONObject obj = upsArr.optJSONObject(i);
								ShowMemberTO to = new ShowMemberTO();
								to.nickName = obj.optString("nickname");
								to.gender = obj.optInt("gender");
								tempList.add(to);
							}

							if (list != null) {
								// Every show with this id receives the same list instance.
								for (int i = 0; i < list.size(); i++) {
									ShowDetailTO to = list.get(i);
									if (showId == to.id) {
										to.upList = tempList;
									}
								}
							}

							if (showListTv != null && showListLayout != null) {
								// An empty list hides the whole row; otherwise the names render as
								// colored HTML through combinationUpList.
								if (tempList.size() == 0) {
									showListLayout.setVisibility(View.GONE);
								} else {
									showListLayout.setVisibility(View.VISIBLE);
									showListTv.setText(android.text.Html.fromHtml(combinationUpList(activity, tempList)));
								}
							}
							if (completeRunnable != null) {
								JaltenorApp.get().post(completeRunnable);
							}
							
							//是否同步主列表
							if(syncShowList){
								Bundle bundle = new Bundle();
								bundle.putLong("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID", showId);
								bundle.putParcelableArrayList("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID_UPED_LIST", tempList);
								BroadcastHelper.sendSyncShowList(bundle);
							}
						}
					}
				}

				@Override
				public void onSuccess(JSONObject result) {

				}

				@Override
				public void onError(Throwable throwable) {
					super.onError(throwable);
					Logger.i(TAG, "requestShowUpList=4=>");
					Logger.printStackTrace(TAG, throwable);
				}

				@Override
				public void onStartLoading() {
					super.onStartLoading();
					Logger.i(TAG, "requestShowUpList=2=>");
				}

				@Override
				public void onLoaded() {
					super.onLoaded();
					Logger.i(TAG, "requestShowUpList=3=>");
				}
			});
		}
	public static void requestShowNickname(Context context) {
		// Same request with no follow-up runnable.
		requestShowNickname(context, null);
	}

	public static void requestShowNickname(Context context, final Runnable runnable) {
		// 登录后设置nickname
		Logger.i("testUtil", "showIconUrl=0=");
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, context) {

			@Override
			public void onSuccess(MemberInfoTO t) {
				// Member fields are copied into JaltenorApp only for a non-empty nickname;
				// otherwise only the nickname is cleared and the old gender, id and icon URL stay.
				if (!android.text.TextUtils.isEmpty(t.nickname)) {
					JaltenorApp.get().showNickname = t.nickname;
					JaltenorApp.get().gender = t.gender;//性别,0=未知,1=男,2=女
					JaltenorApp.get().showMemberId = t.id;
					JaltenorApp.get().showMemberIconUrl = t.showIconUrl;
					Logger.i("testUtil", "showIconUrl=" + JaltenorApp.get().showMemberIconUrl);
				} else {
					JaltenorApp.get().showNickname = "";
				}
				if (runnable != null) {
					JaltenorApp.get().post(runnable);
				}
				// The runnable and the notify broadcast run in both cases.
				BroadcastHelper.sendNotifyShowInfo(true, true,true);
			}
		});
	}

	public static void requestDeleteComment(final Context context, final long showId, final long commentId, final TextView commentTv, final List<ShowDetailTO> list, final Runnable runnable,final boolean syncShowList) {
		DetailModelUtil.getData(UriHelper.getShowDeleteCommentUri(commentId), null, new AbstractDataCallback<JSONObject>(null, context) {

			@Override
			public void onSuccess(JSONObject result) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					SuperToast.show("删除评论成功");
					// The server's new total goes to commentTv and to each matching show.
					int commentCnt = t.optInt("commentCnt");
					if (commentTv != null) {
						commentTv.setText(String.valueOf(commentCnt));
					}

					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							ShowDetailTO showTo = list.get(i);
							Logger.i("util", "requestDeleteComment=0=>"+"showTo.id="+showTo.id+"  showId="+showId+"  commentCnt="+commentCnt);
							if (showTo.id == showId) {
								showTo.commentCnt = commentCnt;
								List<ShowCommentTO> commentList = showTo.comments;
								Logger.i("util", "requestDeleteComment=1=>"+commentList.size());
								for (int j = 0; j < commentList.size(); j++) {
									ShowCommentTO commentTo = commentList.get(j);
									// The comment stays in the list, flagged hasDelete;
									// getInsertCommentPosition counts such entries.
									if (commentId == commentTo.id) {
										commentTo.hasDelete = true;
										Logger.i("util", "requestDeleteComment=1=commentId>"+commentId);
										if(syncShowList){
											Bundle bundle = new Bundle();
											bundle.putLong("KEY_SYNC_SHOW_CURR_CLICK_SHOW_ID", showId);
											bundle.putInt("KEY_SYNC_SHOW_LIST_COMMENT_CNT", commentCnt);
											bundle.putLong("KEY_SYNC_SHOW_LIST_COMMENT_DEL_ID",commentId);
											BroadcastHelper.sendSyncShowList(bundle);
										}
									}
								}
							}
						}
					}

					if (runnable != null) {
						JaltenorApp.get().post(runnable);
					}

				} else {
					SuperToast.show(resultMsg);
				}

			}
		});
	}
	
	//删帖
	public static void requestDeleteShow(final Context context,final List<ShowDetailTO> list, final long showId,final Runnable runnable) {
		DetailModelUtil.getData(UriHelper.getShowDeleteUri(showId), null, new AbstractDataCallback<JSONObject>(null, context) {

			@Override
			public void onSuccess(JSONObject result) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					SuperToast.show("删帖成功");
					// On success a draft-delete status is broadcast for this show id before the
					// list is changed.
					BroadcastHelper.sendDelDraftShow(showId,"KEY_DEL_SHOW_DRAFT_STATUS_DEL");
					// Matching shows are removed from the caller's list in place.
					for(int i=0;i<list.size();i++){
						ShowDetailTO temp = list.get(i);
						if(temp.id==showId){
							list.remove(i);
						}
					}
					if (runnable != null) {
						JaltenorApp.get().post(runnable);
					}
				} else {
					SuperToast.show(resultMsg);
				}
			}
		});
	}
	
	//发现功未读消息
	public static void requestUnreadCommentCnt(final Context context) {
		// When logged out nothing is sent and the stored unread count stays as it was.
		if(JaltenorApp.get().isLogin){
			DetailModelUtil.getData(UriHelper.getUnreadCommentCntUri(), null, new AbstractDataCallback<JSONObject>(null, context) {
				@Override
				public void onSuccess(JSONObject result) {
				}

				@Override
				public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
					if (resultCode == 200) {
						int unreadCnt = t.optInt("unreadCnt");
						// The count is stored on JaltenorApp and broadcast under
						// KEY_UNREAD_SHOW_MSG_NUM.
						JaltenorApp.get().mShowUnReadMsg = unreadCnt;
						Bundle showMsgCntBundle = new Bundle();
						showMsgCntBundle.putInt("KEY_UNREAD_SHOW_MSG_NUM", unreadCnt);
						BroadcastHelper.sendUnreadShowMsg(showMsgCntBundle);// 发送未读消息广播
					}
				}
			});
		}
	}
	
	//验证是否可以发帖
	public static void requestShowCanPublish(final Context context,int type,final Runnable canPublishRunnable) {
		// When logged out nothing happens, so canPublishRunnable never runs.
		if(JaltenorApp.get().isLogin){
			DetailModelUtil.getData(UriHelper.getShowcanPublish(type), null, new AbstractDataCallback<JSONObject>(null, context) {
				@Override
				public void onSuccess(JSONObject result) {}

				@Override
				public void onSucess4JSONObject(JSONObject t, int resultCode,String resultMsg) {
					// Only code 200 posts the runnable; other codes show the server message, and a
					// failed request shows a fixed toast.
					if(resultCode == 200){
						if (canPublishRunnable != null) {
							JaltenorApp.get().post(canPublishRunnable);
						}
					}else{
						SuperToast.show(resultMsg);
					}
					
				}
				
				@Override
				public void onError(Throwable throwable) {
					super.onError(throwable);
					SuperToast.show(context.getResources().getString(R.string.toast_cannot_publish_show));
				}
			});
		}
	}
	
	public static void requestAddFriend(final Activity activity,long fallowMemberId,final Runnable successRunnable,final String fallowSource) {
		Logger.i("test", "fallowMemberId="+fallowMemberId);
		DetailModelUtil.getData(UriHelper.getShowAddFriend(fallowMemberId), null, new AbstractDataCallback<JSONObject>(null, activity) {
			@Override
			public void onSuccess(JSONObject result) {}

			@Override
			public void onSucess4JSONObject(JSONObject t,int resultCode, String resultMsg) {
				// Non-200 codes are dropped without a toast; only request errors show the failure
				// message.
				if (resultCode == 200) {
					Logger.i("test", "t="+t.toString());
					SuperToast.show(activity.getString(R.string.toast_add_friend_success));
					if(successRunnable!=null){
						JaltenorApp.get().post(successRunnable);
					}
					// The follow broadcast carries the member id, true for followed, and
					// fallowSource unchanged.
					BroadcastHelper.sendSyncShowFallow(fallowMemberId,true,fallowSource);
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				Logger.printStackTrace("test", throwable);
				SuperToast.show(activity.getString(R.string.toast_add_friend_failed));
			}
		});
	}
	
	public static void requestRemoveFriend(final Activity activity,long fallowMemberId,final Runnable successRunnable,final String fallowSource) {
		DetailModelUtil.getData(UriHelper.getShowRemoveFriend(fallowMemberId), null,new AbstractDataCallback<JSONObject>(null, activity) {
			@Override
			public void onSuccess(JSONObject result) {}

			@Override
			public void onSucess4JSONObject(JSONObject t,int resultCode, String resultMsg) {
				if (resultCode == 200) {
					SuperToast.show(activity.getString(R.string.toast_remove_friend_success));
					if(successRunnable!=null){
						JaltenorApp.get().post(successRunnable);
					}
					// Same flow as requestAddFriend, with false marking the unfollow.
					BroadcastHelper.sendSyncShowFallow(fallowMemberId,false,fallowSource);
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				SuperToast.show(activity.getString(R.string.toast_remove_friend_failed));
			}
		});
	}
}
