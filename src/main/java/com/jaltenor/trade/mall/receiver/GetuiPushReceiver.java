/*
 * Receives broadcasts from the push SDK and turns a pass-through JSON payload into navigation to
 * an app screen. onReceive dispatches on the integer "action" extra: a payload is parsed into a
 * BaiduPushTO and handed to toActivity, while a client ID is stored on the app singleton and
 * registered with the current uid. toActivity records a per-screen push flag, then either starts a
 * login flow or opens the screen named by activityName. When saved credentials are recent enough,
 * autoLogin sends a login request and, on success, re-enters toActivity with the same payload so
 * the pushed screen still opens; failures fall back to the home screen.
 */
package com.jaltenor.trade.mall.receiver;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.json.BaiduPushTOParser;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.BaiduPushTO;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.NumberDetailActivity;
import com.jaltenor.trade.mall.ui.NumberListActivity;
import com.jaltenor.trade.mall.ui.RechargeActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GetuiPushUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.Utils;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiPushReceiver extends BroadcastReceiver {
	
	private static final String TAG = GetuiPushReceiver.class.getSimpleName();
	/**
	 * Assigned in actionLogin before autoLogin runs; autoLogin and its success callback read it
	 * without assigning it, so autoLogin must only be reached through actionLogin.
	 */
	private PreferenceUtil preferenceUtil ;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));

		// Action 10001 carries the message payload as bytes and 10002 carries the client ID; any
		// other action code falls to default and does nothing.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// The bytes are decoded with the platform default charset; an absent or empty payload
			// skips parsing and navigation entirely.
			if (payload != null && !TextUtils.isEmpty(new String(payload))) {
			   BaiduPushTO pushTO;
				try {
					// Malformed JSON throws JSONException here, so toActivity is not reached and
					// the broadcast is only logged.
					pushTO = BaiduPushTOParser.parser(new JSONObject(new String(payload)));
					 Logger.i(TAG, "推送内容==>"+new String(payload));
					 toActivity(context, pushTO);		            
				} catch (JSONException e) {
					   Logger.i(TAG, "JSONException");
					e.printStackTrace();
				}


			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d(TAG, "GET_CLIENTID=" + cid);
			// The client ID is kept on the app so autoLogin can register it again after a
			// successful login; here it is registered with whatever uid the app holds at this
			// moment.
			JaltenorApp.get().gettuiPush_clientid = cid;
            if(JaltenorApp.get()!= null){
			    new GetuiPushUtil(JaltenorApp.get()).addGetuiUser(String.valueOf(JaltenorApp.get().uid), JaltenorApp.get().gettuiPush_clientid, JaltenorApp.get().getPackageName());
            }
			break;

		default:
			break;
		}
	}
	
	/**
	 * Routes a parsed push to a screen by exact match on activityName. A name that matches no
	 * branch opens nothing, but the push-start flag is still set before the login check.
	 */
	private void toActivity(final Context context, final BaiduPushTO to) {

		
		Logger.i(TAG, "==>activityName0="+to.activityName);
		if(to == null)
		    return;
		if(TextUtils.isEmpty(to.activityName))
		    return;
		Logger.i(TAG, "==>activityName1="+to.activityName +"  "+JaltenorApp.get().isLogin);
	    // Set before the login check so the flag is recorded even when navigation is deferred to a
	    // login flow.
	    BaiduUtils.getInstance(context).setPushStartActivityFlag(to.activityName, true);

		// When not logged in, actionLogin either auto-logs in and later calls back into this
		// method, or opens the login screen carrying activityName.
		if(!JaltenorApp.get().isLogin){
			actionLogin(context, to);
		}else{
			 Logger.i(TAG, "==>activityName2="+to.activityName);
			// isNotLogin re-reads the same isLogin flag and opens the login screen if it is false;
			// routing continues only when it returns false.
			if(!isNotLogin(context)){
			    Logger.i(TAG, "==>activityName3="+to.activityName);
                    
				if(to.activityName.equals("HomeNewActivity")){
				    // Defaults to 0; a toHomeIndex of "2" becomes 2 and is passed as
				    // to_home_index.
				    int toHomeIndex = 0;
                    if(!TextUtils.isEmpty(to.toHomeIndex))
				    toHomeIndex = Integer.parseInt(to.toHomeIndex);
                    
					Intent intent = new Intent(context.getApplicationContext(), HomeNewActivity.class);
					intent.putExtra("to_home_index", toHomeIndex);
		            // Starting an activity from a non-Activity context such as a receiver's needs
		            // FLAG_ACTIVITY_NEW_TASK.
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.getApplicationContext().startActivity(intent);
	                Logger.i(TAG, "==>activityName="+to.activityName +" " +" toHomeIndex="+toHomeIndex);
				}else if(to.activityName.equals("IMActivity") ){
	                Logger.i(TAG, "==>activityName="+to.activityName +" "+ " to.sessionKey=" + to.sessionKey);
	                Logger.i(TAG, "JaltenorApp.get().isNotBackgroundRunning()==>" +JaltenorApp.get().isNotBackgroundRunning());
	                
	                // A missing session key ends routing without opening anything; otherwise the
	                // key is saved as a push parameter before the chat screen opens.
	                if(!com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(to.sessionKey))
	                    return;
	                BaiduUtils.getInstance(context).setPushParameter("SessionKey", to.sessionKey);
                    Intent intent = new Intent(context, IMActivity.class);
                    intent.putExtra("sessionKey", to.sessionKey);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
			        Logger.i(TAG, "==>activityName="+to.activityName +" "+ " to.sessionKey=" + to.sessionKey);
				}else if(to.activityName.equals("NumberListActivity")){
				    // flag defaults to 1 with the first-charge title; a numberListFlag of 1 keeps
				    // that title, and any other number, for example 2, switches to the
				    // start-number title while 2 is still passed as flag.
				    String title = context.getString(R.string.home_main_first_charge_number);
				    int flag = 1;//默认首充号
				    if(!TextUtils.isEmpty(to.numberListFlag)){
				        flag = Integer.parseInt(to.numberListFlag);
				        if(flag == 1)
				            title = context.getString(R.string.home_main_first_charge_number);
				        else
				            title = context.getString(R.string.home_main_start_number);
				    }
					Intent intent = new Intent(context.getApplicationContext(), NumberListActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("title", title);
		            intent.putExtra("flag", flag);
	                context.getApplicationContext().startActivity(intent);
	                Logger.i(TAG, "==>activityName="+to.activityName +" " + " title=" + title +"  flag=" + flag);
				}else if(to.activityName.equals("NumberDetailActivity")){
				    // Without a gameId nothing opens, yet the log line below still runs.
				    if(!TextUtils.isEmpty(to.gameId)){
				        Intent intent = new Intent(context.getApplicationContext(), NumberDetailActivity.class);
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        intent.putExtra("gameId", to.gameId);
				        context.getApplicationContext().startActivity(intent);
				    }
				    Logger.i(TAG, "==>activityName="+to.activityName +" "+ " gameId="+to.gameId);
				}else if(to.activityName.equals("CardSellActivity")){
				    // flag defaults to 0 and otherwise takes the parsed cardSellFlag, so "1" gives
				    // 1.
				    int flag = 0;//默认点卡出售
				    
				    if(!TextUtils.isEmpty(to.cardSellFlag)){
				        flag = Integer.parseInt(to.cardSellFlag);
				    }
					Intent intent = new Intent(context.getApplicationContext(), CardSellActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("flag", flag);
	                context.getApplicationContext().startActivity(intent);
	                Logger.i(TAG, "==>activityName="+to.activityName +" "+ " flag=" +flag);
				}else if(to.activityName.equals("GoodsList")){
				    // gameIds is parsed as one integer, so it must hold a single numeric id;
				    // serverId and typeId travel separately in a serialized ShopGameOrder under
				    // "filterConditions" inside a nested bundle.
				    if(TextUtils.isEmpty(to.gameIds))
				        return;
					Intent intent = new Intent(context.getApplicationContext(), GameItemActvity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("gameId", Integer.parseInt(to.gameIds));;
		            intent.putExtra("title", to.gameName);
		            final Bundle bundle = new Bundle();
		            bundle.putSerializable("filterConditions", initFilterConditions(to));
		            intent.putExtra("bundle", bundle);
	                context.getApplicationContext().startActivity(intent);
	                Logger.i(TAG, "==>activityName="+to.activityName +" "+ " gameId="+to.gameIds +" "+ " title="+to.gameName+"  serverId="+to.serverId+"  typeId"+to.typeId);
				}else if(to.activityName.equals("GoodsDetailActivity")){
					// goodsId is sent under the extra name "gameId".
					Intent intent = new Intent(context.getApplicationContext(), GameItemDetailActvity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("gameId", to.goodsId);
	                context.getApplicationContext().startActivity(intent);
	                Logger.i(TAG, "==>activityName="+to.activityName +" "+ " gameId="+to.goodsId);
				}else if(to.activityName.equals("RechargeActivity")){
				    // The recharge intent is not started here; it is handed to
				    // MemberFastModifyUtil.safetyVerification together with a title string.
				    Intent intent = new Intent(context.getApplicationContext(), RechargeActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("flag", 5);
		            intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "RECHARGE_ACTIVITY");
					MemberFastModifyUtil.getInstance().safetyVerification(context, "账户充值", intent,  null);
	                Logger.i(TAG, "==>activityName="+to.activityName);
				}else if(to.activityName.equals("WebviewActivity")){
				    
				    // The url is stored as a push parameter and then routed by actionWebView; an
				    // empty url opens nothing.
				    if(com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(to.url)){
				        BaiduUtils.getInstance(context).setPushParameter("url", to.url);
					    actionWebView(context, to.url);
				    }
				    Logger.i(TAG, "==>activityName="+to.activityName +" "+ " url="+to.url);
				}
			}
		}
	}
	
	 /**
	  * Copies only serverId and typeId from the push into a new ShopGameOrder; its other fields
	  * keep whatever the constructor gives them.
	  */
	 private static ShopGameOrder initFilterConditions(BaiduPushTO to) {
	        ShopGameOrder filterConditions = new ShopGameOrder();
	        filterConditions.setServerId(to.serverId);
            filterConditions.setTypeId(to.typeId);
	        return filterConditions;
	    }
	/**
	 * Returns true and opens the login screen, marked as push-originated and set to return home on
	 * back, when the app says the user is not logged in; otherwise returns false with no side
	 * effect.
	 */
	private boolean isNotLogin(Context context) {
		boolean notLoginFlag = false;
		if (!JaltenorApp.get().isLogin) {
			notLoginFlag = true;
			Intent intentNames = new Intent();
			intentNames.setClass(context.getApplicationContext(),
					LoginActivity.class);
			intentNames.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentNames.putExtra("KEY_BAIDU_PUSH_INTENT_LOGIN", true);
			intentNames.putExtra("click_back_to_home_tag", true);
			context.getApplicationContext().startActivity(intentNames);
		}
		return notLoginFlag;
	}
	/**
	 * Auto-login needs a saved username, a password stored under "<username>_PASSWORD", and an
	 * AUTO_LOGIN_TIME inside the window; otherwise the manual login screen opens. With no saved
	 * time the default -1 makes the elapsed value the current epoch milliseconds plus one, far
	 * above the limit, so the window check fails.
	 */
	private void actionLogin(Context context, BaiduPushTO to) {
		preferenceUtil = PreferenceUtil.getInstance(context);
		String username = preferenceUtil.getString("USERNAME", "");
		String password = preferenceUtil.getString(username + "_PASSWORD", "");
		long onceTime = preferenceUtil.getLong("AUTO_LOGIN_TIME", -1);
		long updateTime = System.currentTimeMillis();
		boolean flag;
		// auto login only within one week of the last one
		if ((updateTime - onceTime) < 604800000L) {
			flag = true;
		} else {
			flag = false;
		}
		if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(username) && com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(password) && flag) {
			autoLogin(context, to);
		} else {
			manualLogin(context, to.activityName);
		}
	}
	/**
	 * Passes the pushed screen name as KEY_INTENT_WHICH_ACTIVITY; unlike isNotLogin it sets no
	 * click_back_to_home_tag.
	 */
	private void manualLogin(Context context, String actName) {
		Intent intentNames = new Intent();
		intentNames.setClass(context, LoginActivity.class);
		intentNames.putExtra("KEY_INTENT_WHICH_ACTIVITY", actName);
		intentNames.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentNames.putExtra("KEY_BAIDU_PUSH_INTENT_LOGIN", true);
		context.startActivity(intentNames);
	}
	/**
	 * The login time is saved before the request is sent, so the window restarts even if this
	 * attempt fails.
	 */
	private void autoLogin(final Context context, final BaiduPushTO baiduPushTO) {

		preferenceUtil
				.saveLong("AUTO_LOGIN_TIME", System.currentTimeMillis());
		final String username = preferenceUtil.getString("USERNAME", "");
		String pwd = preferenceUtil.getString(username + "_PASSWORD", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		// The stored password is passed through TextUtils.decode before sending, alongside the
		// device IMEI taken from the API context.
		map.put("pwd", com.jaltenor.trade.mall.util.TextUtils.decode(pwd));
		map.put("deviceId", JaltenorApp.get().getApiContext().getImei());
        Log.d("jls", JaltenorApp.get().getApiContext().getImei());

		DetailModel<LoginTO> detail = new DetailModel<LoginTO>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getLoginUri(), JaltenorApp.get()
				.getApiContext(), map);
		// DetailModelUtil.getData runs the login request; the callback methods below receive its
		// outcome.
		DetailModelUtil.getData(detail,
				new AbstractDataCallback<LoginTO>(null, context) {
					@Override
					public void onStartLoading() {
					}

					@Override
					public void onSuccess(LoginTO to) {
						try {
							// Only resultCode 200 counts as success; the token and uid go to both
							// preferences and the app singleton, and isLogin is set before
							// toActivity is re-entered so that call takes the logged-in branch.
							if (to.resultCode == 200) {
								preferenceUtil.saveString("TOKEN",
										to.token);
								JaltenorApp app = JaltenorApp.get();
								app.token = to.token;
								app.uid = to.userId;
								preferenceUtil
										.saveLong("APPUID", app.uid);
								app.isLogin = true;
								app.nickname = to.nickname;
                                app.isInitPhoneMember = to.isInitPhoneMember;
								BroadcastHelper.sendSwitchLoginStatus();
		                         // Re-entering toActivity with the original payload opens the
		                         // screen the push named, now that isLogin is true.
		                         JaltenorApp.get().post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    toActivity(context, baiduPushTO);
		                                }
		                            });
								ShowUtil.requestShowNickname(context);
                                    // The client ID is registered again, this time with the uid
                                    // returned by the login.
                                    new GetuiPushUtil(context).addGetuiUser(String.valueOf(JaltenorApp.get().uid), JaltenorApp.get().gettuiPush_clientid, context.getPackageName());
							} else {
								// A non-200 result opens the home screen at index 0 instead of the
								// pushed screen.
								Intent intent = new Intent(context.getApplicationContext(),
							              HomeNewActivity.class);
						          intent.putExtra("to_home_index", 0);
						          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						          context.getApplicationContext().startActivity(intent);
							}
						} catch (Exception e) {
							// Any exception thrown while applying a successful result also falls
							// back to home index 0.
							Intent intent = new Intent(context.getApplicationContext(),
						              HomeNewActivity.class);
					          intent.putExtra("to_home_index", 0);
					          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					          context.getApplicationContext().startActivity(intent);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable throwable) {
						// Request errors, after the base class handling, also land on home index
						// 0.
						super.onError(throwable);
						Intent intent = new Intent(context.getApplicationContext(),
					              HomeNewActivity.class);
				          intent.putExtra("to_home_index", 0);
				          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				          context.getApplicationContext().startActivity(intent);
					}

					@Override
					public void onLoaded() {
					}
				});
	}
	private void actionLink(final Context context, String url) {
			// Opens the url with ACTION_VIEW through the given context.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
	}

	private void actionWebView(final Context context, String url) {
		// Only urls ending in /appserver/news/ followed by digits, such as
		// ".../appserver/news/42", are fetched as JSON and shown as in-app news; any other url
		// goes to Utils.startBrowserWithLoginInfo with the default title.
		if (Pattern.matches(".*/appserver/news/\\d+$", url)) {
			Uri uri = Uri.parse(url);
			DetailModelUtil.getData(uri, null,
					new AbstractDataCallback<JSONObject>(null, context) {
						@Override
						public void onSuccess(JSONObject t) {
						}

						@Override
						public void onSucess4JSONObject(JSONObject t,
								int resultCode, String resultMsg) {
							// Only this callback acts on the response; nothing opens unless
							// resultCode is 200, the title falls back to the default_title string,
							// and the content falls back to an empty string.
							if (resultCode == 200) {
								String content = t.optString("content", "");
								String title = t.optString("title",
										JaltenorApp.get().getString(
												R.string.default_title));
								Intent intent = new Intent(context.getApplicationContext(), WebviewActivity.class);
								intent.putExtra("area_news_flag", true);
								intent.putExtra("title", title);
								intent.putExtra("content", content);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(intent);
							}
						}
					});
		} else {
			Utils.startBrowserWithLoginInfo(url,
					JaltenorApp.get().getString(R.string.default_title), true);
		}
	}
	private void startActivity(Context context, String uriString) {
			try {
				// Parses an intent URI string with no flags; a malformed string is caught and only
				// printed, so nothing starts.
				Intent i = Intent.parseUri(uriString, 0);
				context.startActivity(i);
			} catch (URISyntaxException e2) {
				e2.printStackTrace();

			}
	}
}
