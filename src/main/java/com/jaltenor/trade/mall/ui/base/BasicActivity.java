/*
 * Lighter base for screens without the shared frame: it records itself as the current activity on
 * create and resume, resyncs login and push state on start and stop, and finishes on a local
 * "EXIT" broadcast. The exit receiver lives from onCreate to onDestroy.
 */
package com.jaltenor.trade.mall.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.constant.NoticeKey;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.RunBackgroundUtil;

public class BasicActivity extends Activity {
    /**
     * Set only by exitReceiver; once true, turnPush forces push on after its usual foreground
     * check.
     */
    private boolean basic_beforeKill = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        JaltenorApp.get().setCurrentActivity(this);
        registerSystemReceiver();
	}

    @Override
	protected void onResume() {
		super.onResume();
        JaltenorApp.get().setCurrentActivity(this);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	//syncLoginstatus
    	RunBackgroundUtil.syncLoginStatus();
    	//推送
    	turnPush();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	RunBackgroundUtil.syncLoginStatus();
    	// Runs after super.onStop, whereas BaseActivity decides push before calling super.
    	turnPush();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSystemReceiver();
    }
    
    private void turnPush(){
    	boolean isNotBack = false;
		if(!JaltenorApp.globalReceivePush){
			boolean pushFlag = PreferenceUtil.getInstance(this).getBoolean(
					NoticeKey.FOLLOW_SYSTEM_NOTICE.name(), true);
			if(pushFlag){
				isNotBack = JaltenorApp.get().isNotBackgroundRunning();
				Logger.i("push", "==isBack=3====" + isNotBack + "  " + PushManager.getInstance().isPushTurnedOn(this));
				if(isNotBack){
					if(PushManager.getInstance().isPushTurnedOn(this)){
						PushManager.getInstance().turnOffPush(this);
					}
				}else{
					if(!PushManager.getInstance().isPushTurnedOn(this)){
						PushManager.getInstance().turnOnPush(this);
					}
				}
				// With the preference true, this step can undo the branch above: if isNotBack is
				// true, push is turned off and then turned on again.
				if(basic_beforeKill){
					if(!PushManager.getInstance().isPushTurnedOn(this)){
						PushManager.getInstance().turnOnPush(this);
					}
				}
			}else{
				Logger.i("push", "==isBack=3====" + PushManager.getInstance().isPushTurnedOn(this));
				if(PushManager.getInstance().isPushTurnedOn(this)){
					PushManager.getInstance().turnOffPush(this);
				}
			}
		}
    }

    /**
     * 强制退出应用
     */
    protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish below leads to onStop, where turnPush sees this flag and keeps push on when
            // the preference is true.
            basic_beforeKill = true;
			// 开启推送机制
			if (!JaltenorApp.globalReceivePush) {
			    if (!PushManager.getInstance().isPushTurnedOn(BasicActivity.this)) {
				PushManager.getInstance().turnOnPush(BasicActivity.this);
			    }
			}
			Logger.i("push", "==isBack=3=Receiver===" + PushManager.getInstance().isPushTurnedOn(BasicActivity.this));
            JaltenorApp.get().beforeKill();
            finish();
        }
    };
   
    protected void registerSystemReceiver() {
        IntentFilter exitFilter = new IntentFilter("EXIT");
        JaltenorApp.get().registerLocalReceiver(exitFilter, exitReceiver);
    }

    protected void unregisterSystemReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(exitReceiver);
    }
}
