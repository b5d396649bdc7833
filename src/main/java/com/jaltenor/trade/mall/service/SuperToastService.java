/*
 * Shows queued text messages one at a time in a full-width overlay window placed three quarters of
 * the way down the screen. Each start command adds its "message" extra to mQueue and calls
 * startCountDown, which returns at once while a message is on screen; otherwise it polls the next
 * message, shows it and starts a 1.6-second timer. The timer's onFinish clears mIsShowing and
 * calls startCountDown again, so the queue drains one message after another. The chain ends when
 * the queue yields an empty or null message, and the overlay is then removed.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 以悬浮窗依次显示队列中的提示消息
 */

public class SuperToastService extends Service{
	private ArrayList<String> mMsgList=new ArrayList<String>();
	private Queue<String> mQueue =new LinkedList<String>();
	private WindowManager mWindowManager;
	private RelativeLayout mRootLayout;
	private WindowManager.LayoutParams mRootLayoutParams;
	private TextView mMsgTv;
	/**
	 * True from the moment a message is shown until its timer finishes; while it is true, new
	 * messages only wait in the queue.
	 */
	private boolean mIsShowing=false;
	/**
	 * Tracks whether mRootLayout is attached to the window manager, so show() updates the view
	 * instead of adding it twice and clear() only removes an attached view.
	 */
	private boolean mHasAdd=false;
	private CountDownTimer mTimer;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
		initRootLayout();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if(intent!=null){
			String msg=intent.getStringExtra("message");
			mQueue.offer(msg);
			startCountDown();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void initRootLayout(){
		mRootLayout=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.super_toast, null);
		mMsgTv=(TextView)mRootLayout.findViewById(R.id.super_toast_msg);
		mRootLayoutParams=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_PHONE,520,PixelFormat.TRANSLUCENT);
		// Width fills the screen and height wraps the text; with LEFT|TOP gravity, the x and y set
		// in show() are offsets from the top-left corner.
		mRootLayoutParams.gravity=Gravity.LEFT|Gravity.TOP;
	}
	
	private synchronized void show(String msg){
		mRootLayoutParams.x=0;
		// For a screen height of 1920 pixels, y is 1920*3/4 = 1440.
		mRootLayoutParams.y=UiUtil.getScreenHeight(this)*3/4;
		mMsgTv.setText(msg);
		if(mHasAdd){
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		}else{
			mWindowManager.addView(mRootLayout, mRootLayoutParams);
		}
		mHasAdd=true;
	}
	
	private synchronized void clear(){
		if(mRootLayout==null || mWindowManager==null){
			return;
		}
		if(mHasAdd){
			mHasAdd=false;
			mWindowManager.removeView(mRootLayout);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		clear();
		if(mTimer!=null){
			mTimer.cancel();
		}
	}
	private synchronized void startCountDown(){
		if(mIsShowing){
			return;
		}
		String msg=mQueue.poll();
		// A null message, as from a start intent without the extra, also lands here; messages
		// queued behind it stay until the next start command.
		if(TextUtils.isEmpty(msg)){
			clear();
			return;
		}
		mIsShowing=true;
		show(msg);
		// Each message stays up for 1600 ms; the tick at 800 ms does nothing, and only onFinish
		// moves on.
		mTimer=new CountDownTimer(1600L, 800L) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
            	mIsShowing=false;
            	startCountDown();
            }
        };
        mTimer.start();
	}
}
