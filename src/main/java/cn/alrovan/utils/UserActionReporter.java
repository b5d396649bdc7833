/*
 * Builds and sends page-visit statistics and keeps an exit timestamp in private preferences named
 * "logx". sendPageStats reads per-page records and the visited-page list from PayManager.pluginMap
 * and marks the last page as finished. It then assembles one JSON request with device and merchant
 * fields and posts it on a new thread through UserActionPostTask. recordExitTime uses the same
 * preferences to write an exit flag and time, at most once per 15-day window, while sensflag is
 * "1".
 */
package cn.alrovan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.bean.PayChannelConfig;
import cn.alrovan.pppayment.bean.SessionState;
import cn.alrovan.pppayment.global.GlobalConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActionReporter {
	
	private static final String TAG = "SendUserActionUtils";
	private Context context ;
	/**
	 * Fetched in the constructor from the application context, so it is not tied to the context
	 * passed in.
	 */
	private SharedPreferences settings;
	/**
	 * 15 days in milliseconds: 15*24*60*60*1000 = 1,296,000,000, which still fits in int
	 * arithmetic before widening to long.
	 */
	private long  expireInterval =15*24*60*60*1000;
	private long  retryDelay =2*1000;	
	
	public UserActionReporter(Context context) {
		LogUtils.info(TAG, "will SendUserActionUtils");
		this.context = context;
		if (settings == null) {
			settings = context.getApplicationContext().getSharedPreferences(
					"logx", Context.MODE_PRIVATE);
		}
				
	}
	
	/**
	 * 上报页面访问统计
	 */
	
	public void sendPageStats(){
		LogUtils.info(TAG, "will sendUserAction");
		// Only used for sdkversion; a missing product_info entry throws NullPointerException
		// there, after the last page has already been stamped.
		SessionState session = (SessionState)PayManager.pluginCache.get("product_info");
		final String app_name = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		
		final Object vistedPageArray = PayManager.pluginMap.get("vistedPage");
		final Object  lastPageName =  PayManager.pluginMap.get("lastPageName");
		// Closes the last page: channelVersion "0" and payerId set to now become its pageout and
		// endtime below.
		if(lastPageName!=null){
			final String  lastpage =lastPageName.toString();
			PayChannelConfig lastconfig =(PayChannelConfig) PayManager.pluginMap.get(lastpage);
			lastconfig.channelVersion ="0";
			lastconfig.payerId=String.valueOf(System.currentTimeMillis());
			PayManager.pluginMap.put(lastpage,lastconfig);
		}
		// Without a visited-page list nothing is sent, though the last page was still stamped
		// above.
		if(vistedPageArray!=null){
			final JSONObject  requestJsonObject = new JSONObject();
			final JSONArray pageJsonArray = new JSONArray();
			// Each entry is a key into pluginMap whose PayChannelConfig holds one page's fields; a
			// JSONException on one page drops only that page.
			ArrayList visitedPageList = (ArrayList)vistedPageArray;
			int length=visitedPageList.size();
			for(int i=0;i<length;i++){
				final Object  pagekey = visitedPageList.get(i);
				PayChannelConfig  onePageConfig =(PayChannelConfig) PayManager.pluginMap.get(pagekey);
				JSONObject pageJson =new JSONObject();
				try {
					pageJson.put("starttime",onePageConfig.payerName);
					pageJson.put("endtime",onePageConfig.payerId);
					pageJson.put("visits",String.valueOf(onePageConfig.channelStatus));
					pageJson.put("pageout",onePageConfig.channelVersion);
					pageJson.put("pagename", onePageConfig.channelUrl);
					pageJson.put("keyvalues",onePageConfig.channelRemark);
					pageJsonArray.put(pageJson);
				} catch (JSONException e) {
				
				}	
			}
			try {
				requestJsonObject.put("pagestaticlist",pageJsonArray);
				requestJsonObject.put("payamt",GlobalConfig.payAmount);
				requestJsonObject.put("ua", AppUtils.getDeviceModel());
				requestJsonObject.put("teltype", AppUtils.getImsiPrefix(context));
				requestJsonObject.put("udid", AppUtils.parsePackageName(context));
				String telNum=AppUtils.getPhoneInfo(context, 3);
				// The default device id is sent as an empty telephone.
				if(telNum.equals(GlobalConfig.DEFAULT_DEVICE_ID)){
					telNum="";
				}
				requestJsonObject.put("telphone", telNum);
				requestJsonObject.put("orderno", "");
				requestJsonObject.put("merid", GlobalConfig.merchantId);
				requestJsonObject.put("paytype", "");
				requestJsonObject.put("mergame", app_name);
				requestJsonObject.put("sdkversion", session.getPhone());
				requestJsonObject.put("mername", GlobalConfig.merchantName);							
															
			} catch (JSONException e1) {
				// Any JSON failure in the request fields cancels the upload entirely.
				return;
			}
			String baseUrl =GlobalConfig.statisticsUrl;
			String command = "pageSaveStatistics";
			// No handler is passed, so nothing is notified when the post finishes.
			Handler callback=null;
			postAsync(baseUrl, requestJsonObject,callback,command);
		}
		
	}
	/**
	 * sensflag 为 "1" 时，若上次退出时间为空或已超过过期间隔，
	 * 则标记 exitApp 为 "1" 并记录当前时间为退出时间
	 */
	
	public void recordExitTime() {
		// sensflag must be present in pluginMap; a missing entry throws NullPointerException.
		final String  sensFlag = PayManager.pluginMap.get("sensflag").toString();
		if(TextUtils.equals(sensFlag,"1")){
			LogUtils.info(TAG, "will checkUploadLargeData");
			long exitTimeLong = Long.parseLong(settings.getString("exitTime", "0")); // 上次退出时间
			LogUtils.info(TAG, exitTimeLong + "|" + System.currentTimeMillis()); // 上次退出时间
			// Example: with exitTime 0, or a last exit 16 days ago (1,382,400,000 ms), the else
			// branch writes; 10 days ago, nothing happens.
			if (System.currentTimeMillis() - exitTimeLong < this.expireInterval && exitTimeLong != 0) { // 上次退出时间小于15天不发送
				
			} else {
				LogUtils.info(TAG, "will save ea to 1"+settings.getString("exitApp", "-1"));
				settings.edit().putString("exitApp", "1").commit();
				settings.edit().putString("exitTime", "" + System.currentTimeMillis()).commit();
			}		
		}
	}
	/**
	 * Starts a new thread for each call, with no queue or limit on concurrent uploads.
	 */
	private static void postAsync(String baseUrl, JSONObject requestJson,
			Handler mHandler, String method) {
		new Thread(new UserActionPostTask(mHandler, baseUrl, method,
				requestJson)).start();
	}
	

}
