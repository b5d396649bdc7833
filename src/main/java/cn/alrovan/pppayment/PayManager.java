/*
 * Holds the static state of one payment session: plugin caches, the merchant callback and status
 * flags. finishPay tears the session down by reporting page statistics, clearing caches, finishing
 * the plugin activities and the waiting screen, then calling the merchant callback with code 1 and
 * GlobalConfig.payResultData on success or -2 otherwise. reset performs the same teardown without
 * statistics, flags or callback.
 */
package cn.alrovan.pppayment;

import android.content.Context;

import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;
import cn.alrovan.utils.ActionCallback;
import cn.alrovan.utils.UserActionReporter;

import java.util.HashMap;

public class PayManager implements ActionCallback{
	
	public static HashMap pluginMap = new HashMap(); 
	public static HashMap pluginCache = new HashMap(); 
	public static ResponseDataToMerchant responseCallback = null;
	public static boolean paySuccess = false;
	public static boolean finishing = false;
	public static boolean paying = false;
	
	public static IPPJARActivityManager activityManager;

	/**
	 * Set only inside finishPay, so a nested call made while teardown is running returns without
	 * doing anything.
	 */
	private static boolean running = false;	

	public static void clearCaches(){
		pluginMap.clear();
		pluginCache.clear();
	}
	
	//如果finish结果界面，必须也要finish支付入口界面!!
	public static void finishPay(Context context){
		if(!running)
		{
			// 防止重复进入
			running = true;
			finishing = true;
			paying = true;
			GlobalConfig.payFinished =true;
			// Statistics failures are swallowed so the teardown and the merchant callback still
			// run.
			try 
			{
				UserActionReporter uar = new UserActionReporter(context);
				uar.recordExitTime();//记录页面退出时间
				uar.sendPageStats();//上送页面统计信息
			}catch (Exception e) {
			}
			
            clearCaches();
    		if (activityManager != null)
    		{
    			activityManager.finishActivities();	
    		}	
    		WaitingActivity ac  = WaitingActivity.getInstance();
    		if(ac != null)
    			ac.finish();	
    		
    		if(responseCallback != null){
    			if(paySuccess){
    				responseCallback.responseData(1, GlobalConfig.payResultData);
    			}else{
    				responseCallback.responseData(-2, "支付失败");
    			}
    			 
    		}
    		// Only paySuccess and running are reset; finishing, paying and payFinished stay true
    		// after the call.
    		paySuccess = false;
    		running = false;
		}
        
	}
	
	/**
	 * Unlike finishPay this leaves every flag untouched and never notifies the merchant.
	 */
	public static void reset(){
		clearCaches();
		
		if (activityManager != null)
		{
			activityManager.finishActivities();	
		}	
		WaitingActivity ac  = WaitingActivity.getInstance();
		if(ac != null)
			ac.finish();	
		
	}
	
	public static void resumeActivity()
	{
		if (activityManager != null) {
			activityManager.resumeActivity();
		}
	}
	
	@Override
	public void onComplete() {
	}

}
