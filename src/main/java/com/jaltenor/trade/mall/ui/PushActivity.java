/*
 * Reads a saved push payload from preferences under "pushStr", parses it into a BaiduPushTO and
 * opens the screen named by its activityName, then finishes itself on every path. Before routing
 * it records the target through BaiduUtils, and when the user is not logged in it opens the login
 * screen instead. Each branch builds an intent from the payload's string fields, parsing numeric
 * ones with Integer.parseInt. A WebviewActivity target either fetches a news item as JSON and
 * shows its content in-app, or opens the address in a browser with login info.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.json.BaiduPushTOParser;
import com.jaltenor.trade.mall.data.to.BaiduPushTO;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.Utils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends BasicActivity {
	
	private static final String TAG = PushActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		// An empty default means no payload, so nothing is parsed and the activity just closes.
		String customContentString = PreferenceUtil.getInstance(this).getString("pushStr", "");
		if(!TextUtils.isEmpty(customContentString)){
			try {
				JSONObject customJson = new JSONObject(customContentString);
				BaiduPushTO to = BaiduPushTOParser.parser(customJson);
				toActivity(this,to);
			} catch (JSONException e) {
				Logger.i(TAG,"JSONException");
				e.printStackTrace();
			} catch (NumberFormatException e) {
				Logger.i(TAG,"NumberFormatException");
				e.printStackTrace();
			}finally{
				// Runs after routing or after any exception, so the activity never stays on
				// screen.
				this.finish();
			}
		}else{
			this.finish();
		}
	}
	
	 /**
	 * 推送预留自定义打开activity
	 * @param context
	 * @param to
	 */
	private void toActivity(Context context, BaiduPushTO to) {
		Logger.i(TAG, "==>activityName0=" + to.activityName);
		if (to == null || TextUtils.isEmpty(to.activityName)){
			return;
		} 
		Logger.i(TAG, "==>activityName1=" + to.activityName);
		// The flag is recorded before the login check, so it is set even when the user is sent to
		// the login screen.
		BaiduUtils.getInstance(context).setPushStartActivityFlag(to.activityName, true);
		Logger.i(TAG, "==>activityName2=" + to.activityName);
		if(isNotLogin(context))
			return;
		
		Logger.i(TAG, "==>activityName3=" + to.activityName);
		if (to.activityName.equals("HomeNewActivity")) {
			int toHomeIndex=0;
			 // Example: toHomeIndex "2" gives extra 2, and a missing value gives 0.
			 if (!TextUtils.isEmpty(to.toHomeIndex)){ //判断是否传入跳转索引
				 toHomeIndex=Integer.parseInt(to.toHomeIndex);
			 }
			Intent intent = new Intent(context, HomeNewActivity.class); //首页
			intent.putExtra("to_home_index", toHomeIndex);
			context.startActivity(intent);
			Logger.i(TAG, "==>activityName=" + to.activityName +"  toHomeIndex=" + toHomeIndex); 
		} else if (to.activityName.equals("IMActivity")) { //聊天窗口
			if(com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(to.sessionKey)){
				BaiduUtils.getInstance(context).setPushParameter("SessionKey", to.sessionKey);
				Intent intent = new Intent(context, IMActivity.class);
				intent.putExtra("sessionKey", to.sessionKey);
				context.startActivity(intent);
			}
		} else if (to.activityName.equals("NumberListActivity")) { //首次充值   始卖期号
			// Defaults to flag 1 with the first-charge title; numberListFlag "1" keeps them, and
			// any other number, such as "0", gives the start-number title with that flag, matching
			// NumberListActivity's flag meaning.
			String title=context.getString(R.string.home_main_first_charge_number);
			int flag=1; //flag为0的时候,表示期号Activity;flag为1的时候,表示首次充值Activity
			if (!TextUtils.isEmpty(to.numberListFlag)){
				flag=Integer.parseInt(to.numberListFlag);
				if(flag==1){
					title=context.getString(R.string.home_main_first_charge_number);
				}else{
					title=context.getString(R.string.home_main_start_number);
				}
			}			
			Intent intent = new Intent(context, NumberListActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("flag", flag);
			context.startActivity(intent);
			Logger.i(TAG, "==>activityName=" + to.activityName+"  title="+title+"  flag="+flag);
		} else if (to.activityName.equals("NumberDetailActivity")) { //首次充值列表详细
			// Without a gameId only the log line runs, and no screen opens.
			if (!TextUtils.isEmpty(to.gameId)){					
				Intent intent = new Intent(context, NumberDetailActivity.class);
				intent.putExtra("gameId", to.gameId);
				context.startActivity(intent);
			}
			Logger.i(TAG, "==>activityName=" + to.activityName +"  gameId=" + to.gameId);
		} else if (to.activityName.equals("CardSellActivity")) { //点卡专区
			int flag=0;
			if (!TextUtils.isEmpty(to.cardSellFlag)){ //判断是否传入参数标示
				flag=Integer.parseInt(to.cardSellFlag);
			}
			Intent intent = new Intent(context, CardSellActivity.class);
			intent.putExtra("flag", flag);
			context.startActivity(intent);
			Logger.i(TAG, "==>activityName=" + to.activityName +"  flag=" + flag);
		} else if (to.activityName.equals("GoodsList")) {
			Intent intent = new Intent(context, GameItemActvity.class);
			// gameIds must parse as a single integer; otherwise the NumberFormatException reaches
			// initView.
			intent.putExtra("gameId", Integer.parseInt(to.gameIds));
			intent.putExtra("title", to.gameName);
			Bundle bundle = new Bundle();
			// serverId and typeId are wrapped in a ShopGameOrder and passed as a serializable
			// inside a nested bundle.
			bundle.putSerializable("filterConditions", initFilterConditions(to));
			intent.putExtra("bundle", bundle);
			context.startActivity(intent);
			Logger.i(TAG, "==>activityName=" + to.activityName + "  gameId=" + to.gameIds + "  title=" + to.gameName
							+"  serverId="+to.serverId+"  typeId"+to.typeId);
		} else if (to.activityName.equals("GoodsDetailActivity")) {//商品详情
			Intent intent = new Intent(context, GameItemDetailActvity.class);
			// The goods id is passed under the "gameId" key.
			intent.putExtra("gameId", to.goodsId);
			context.startActivity(intent);
			Logger.i(TAG, "==>activityName=" + to.activityName + "  gameId=" + to.goodsId);
		} else if (to.activityName.equals("RechargeActivity")) { //在线充值
			Intent intent = new Intent(context, RechargeActivity.class);
			intent.putExtra("flag", 5);
			intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "RECHARGE_ACTIVITY");
			// The intent is not started here; it is handed to safetyVerification along with a
			// label.
			MemberFastModifyUtil.getInstance().safetyVerification(context,"账户充值", intent, null);
			Logger.i(TAG, "==>activityName=" + to.activityName);
		} else if (to.activityName.equals("WebviewActivity")) {
			if(com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(to.url)){
				// The url is stored through setPushParameter before it is opened.
				BaiduUtils.getInstance(context).setPushParameter("url", to.url);
				actionWebView(context,to.url);
			}
			Logger.i(TAG, "==>activityName=" + to.activityName + "  url="+ to.url);
		}
	}
	
	private static ShopGameOrder initFilterConditions(BaiduPushTO to) {
		ShopGameOrder parameterTO = new ShopGameOrder();
		parameterTO.setServerId(to.serverId);
		parameterTO.setTypeId(to.typeId);
		return parameterTO;
	}
	

	/** 判断用户是否登陆(百度推送跳转到登录页面,并记录用户点击的上一个页面)*/
	private boolean isNotLogin(Context context) {
		// Reads the static JaltenorApp.isLogin flag; the extras mark the login screen as reached
		// from a push.
		if (!JaltenorApp.isLogin) {
			Intent newIntent = new Intent();
			newIntent.setClass(context, LoginActivity.class);
			newIntent.putExtra("KEY_BAIDU_PUSH_INTENT_LOGIN", true);
			newIntent.putExtra("click_back_to_home_tag", true);
			context.startActivity(newIntent);
			return true;
		}
		return false;
	}
	
    /**
     * URL跳转：判断是否为新闻内容
     * @param url
     */
    private void actionWebView(final Context context,String url) {
    	// Matches an address ending in /appserver/news/ followed by only digits, such as one
    	// ending /appserver/news/123; anything after the digits, such as a query, sends it to the
    	// browser branch.
    	if (Pattern.matches(".*/appserver/news/\\d+$", url)) {
    		DetailModelUtil.getData(Uri.parse(url), null, new AbstractDataCallback<JSONObject>(null,context) {
			    // Left empty; the result is handled in onSucess4JSONObject, which also receives
			    // the result code.
			    @Override
				public void onSuccess(JSONObject t) {
			    }
			    
			    @Override
			    public void onSucess4JSONObject(JSONObject json, int resultCode,
			    		String msg) {
			    	// Only code 200 opens the screen; missing content becomes an empty string, and
			    	// a missing title becomes default_title.
			    	if (resultCode == 200) {
			    		String content = json.optString("content","");
			    		String title = json.optString("title", JaltenorApp.get()
					    	.getString(R.string.default_title));
			    		Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("area_news_flag", true);
			    		intent.putExtra("title", title);
			    		intent.putExtra("content", content);
			    		context.startActivity(intent);
			    	}
			    };
		    });
    	} else {
		    // Non-news addresses open through startBrowserWithLoginInfo with the default title.
		    Utils.startBrowserWithLoginInfo(url, JaltenorApp.get().getString(R.string.default_title), true);
    	}
    }

}
