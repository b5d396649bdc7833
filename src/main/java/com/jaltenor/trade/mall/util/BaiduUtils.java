/*
 * Keeps push-related state in one private SharedPreferences file and exposes it through a lazily
 * created shared instance. getInstance creates that instance on the first call and runs init on
 * every call. init opens the preferences only while sp or ed is null, then resets a set of launch
 * flags and parameters through initPushData. Each setter commits its write at once. Static helpers
 * read a manifest meta-data value and split comma-separated tag text.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaiduUtils {

    /**
     * Created by the first getInstance call and reused for every later call, whatever context is
     * passed.
     */
    private  static BaiduUtils baiduUtils = null;  
    
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";  
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";  
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";  
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";  
    public static final String RESPONSE_METHOD = "method";  
    public static final String RESPONSE_ERRCODE = "errcode";  
    public static final String RESPONSE_CONTENT = "content";  
      
    public static final String TAG = "PushDemoActivity";  
    
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    
    private BaiduUtils(Context context){
    	init(context);
    }
    
    public void init(Context context){
    	// After the first successful open, later calls with any context do nothing. If
    	// getSharedPreferences throws, sp stays null and the exception is swallowed, so the next
    	// call tries again.
    	if(sp==null || ed==null){
    		try {
				sp = context.getSharedPreferences("KEY_BAIDU_PUSH_SERVICE", Context.MODE_PRIVATE);
				ed = sp.edit();
				initPushData();
			} catch (Exception e) {
			}
    	}
    }
    
    public static BaiduUtils getInstance(Context context){
    	if( baiduUtils == null ){
    	    baiduUtils = new BaiduUtils(context);
    	}
    	// Runs even for an existing instance, so a context passed later can complete an open that
    	// failed before.
    	baiduUtils.init(context);
    	return baiduUtils;
    }
    
    /**
     * Returns null when context or metaKey is null, when the package lookup fails, when the app
     * has no meta-data bundle, or when the key is absent.
     */
    public static String getMetaValue(Context context, String metaKey) {  
        Bundle metaData = null;  
        String apiKey = null;  
        if (context == null || metaKey == null) {  
            return null;  
        }  
        try {  
            ApplicationInfo ai = context.getPackageManager()  
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
            if (null != ai) {  
                metaData = ai.metaData;  
            }  
            if (null != metaData) {  
                apiKey = metaData.getString(metaKey);  
            }  
        } catch (PackageManager.NameNotFoundException e) {  
  
        }  
        return apiKey;  
    } 
    
    /**
     * 是否绑定
     */
    public boolean hasBind(){
    	String bindFlag = sp.getString("bind_flag", "");
    	// An unset flag reads as "", so it counts as not bound, as does any value other than a
    	// case-insensitive "ok".
    	return "ok".equalsIgnoreCase(bindFlag) ? true : false;
    }
    
    /**
     * 设置绑定状态
     */
    public void setBind(boolean flag){
    	// Stored as a string rather than a boolean because hasBind compares against "ok".
    	ed.putString("bind_flag", flag ? "ok" : "not");
    	ed.commit();
    }
    
    /**
     * Null or empty input gives null, not an empty list. Empty pieces are kept: "a,b,,c" gives
     * ["a","b","","c"], and "a," gives ["a",""].
     */
    public static List<String> getTagsList(String originalText) {  
        if (originalText == null || originalText.equals("")) {  
            return null;  
        }  
        List<String> tags = new ArrayList<String>();  
        int indexOfComma = originalText.indexOf(',');  
        String tag;  
        while (indexOfComma != -1) {  
            tag = originalText.substring(0, indexOfComma);  
            tags.add(tag);  
  
            // Drops the tag just taken and its comma, so the next indexOf finds the following
            // comma in the shorter text.
            originalText = originalText.substring(indexOfComma + 1);  
            indexOfComma = originalText.indexOf(',');  
        }  
  
        // The text after the last comma, or the whole text if it has no comma, is always added as
        // the final tag.
        tags.add(originalText);  
        return tags;  
    } 
    
    public static String logStringCache = "";  
    
    
    
    public String getLogText() {  
        // Returns "" when nothing has been stored yet.
        return sp.getString("log_text", "");  
    }  
  
    public void setLogText(String text) {  
        ed.putString("log_text", text);
        ed.commit();
    }   
    
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_MESSAGE = "message";

    //判断是否需要跳转页面用的字段
    public static final String PUSH_WEBVIEW = "WebviewActivity";
    
    /**
     * The activity-named constants above and below are preference keys for boolean launch flags,
     * read and written through setPushStartActivityFlag and getPushStartActivityFlag.
     */
    public static final String PUSH_HOME = "HomeNewActivity";
    
    public static final String PUSH_IM = "IMActivity";
    
    public static final String PUSH_CALLS_SELL_CHARGE = "CardSellActivity";
    
    public static final String PUSH_NUMBER_DETAIL = "NumberDetailActivity";
    
    public static final String PUSH_NUMBER_LIST = "NumberListActivity";
    
    public static final String PUSH_START_BH_FLAG = "BalanceHistoryActivity2";
    
    public static final String PUSH_START_ML_FLAG = "MessageListActivity";
    
    public static final String PUSH_RECHARGE = "RechargeActivity";
    
    public static final String PUSH_GOODS_DETAIL = "GoodsDetailActivity";
    
    public static final String PUSH_GOODS_LIST = "GoodsList";

    //首页快捷跳转
    public static final String PUSH_HOME_INDEX = "toHomeIndex";
    
    /**
     * From here on, the constants are keys for string values written with setPushParameter.
     */
    public static final String PUSH_NUMBER_LIST_FLAG = "numberListFlag";
    
    public static final String PUSH_CALLS_SELL_CHARGE_FLAG = "cardSellFlag";
    
    public static final String PUSH_IM_SESSIONKEY = "SessionKey";
    
    public static final String PUSH_NUMBER_DETAIL_GAMEID = "gameId";
    
    public static final String PUSH_PARAMETERS_BH_AVAILBALANCE = "availBalance";
    public static final String PUSH_PARAMETERS_BH_UN_AVAILBALANCE = "unavailBalance";
    
    public static final String PUSH_PARAMETERS_ACTNAME = "activityName";
    
    public static final String PUSH_WEBVIEW_URL = "url";
    
    public static final String PUSH_GOODS_DETAIL_SELLINGGOODSID = "goodsId";
    public static final String PUSH_GOODS_LIST_GAMEIDS = "gd";
    public static final String PUSH_GOODS_LIST_TYPEID = "td";
    public static final String PUSH_GOODS_LIST_SERVERID = "sd";
    public static final String PUSH_GOODS_LIST_GAMENAME = "gn";
    
    public void setPushStartActivityFlag(String nameKey , boolean flag){
    	ed.putBoolean(nameKey, flag);
    	ed.commit();
    }
    
    public boolean getPushStartActivityFlag(String nameKey){
    	// An unset key reads as false.
    	return sp.getBoolean(nameKey, false);
    }
    
    public void setPushParameter(String nameKey , String parameter){
    	ed.putString(nameKey, parameter);
    	ed.commit();
    }
    
    public String getPushParameter(String nameKey){
    	// An unset key reads as "", the same value initPushData writes when it clears a parameter.
    	return sp.getString(nameKey, "");
    }
    
    /**
     * 设置推送消息的类型
     */
    public void setPushNotifyStyle(String nameKey , int notifyStyle){
    	ed.putInt(nameKey, notifyStyle);
    	ed.commit();
    }
    
    /**
     * 获取推送消息的类型
     */
    public int getPushNotifyStyle(String nameKey){
    	// An unset key reads as style 1.
    	return sp.getInt(nameKey, 1);
    }
    
    /**
     * Every listed key is written and then committed in one step. Keys not listed, such as
     * PUSH_RECHARGE and the goods keys, keep their stored values.
     */
    public void initPushData(){
    	ed.putString(PUSH_PARAMETERS_ACTNAME, "");
    	ed.putBoolean(PUSH_HOME, false);
    	ed.putBoolean(PUSH_WEBVIEW, false);
    	ed.putBoolean(PUSH_IM, false);
    	ed.putString(PUSH_IM_SESSIONKEY, "");
    	ed.putBoolean(PUSH_START_ML_FLAG, false);
    	ed.putBoolean(PUSH_IM, false);
    	ed.putString(PUSH_PARAMETERS_BH_AVAILBALANCE, "");
    	ed.putString(PUSH_PARAMETERS_BH_UN_AVAILBALANCE, "");
    	ed.commit();
    }

}
