/*
 * Installs itself as the process-wide default uncaught exception handler, and on init first clears
 * the login fields in JaltenorApp and broadcasts the login-status change. When a non-null
 * throwable arrives, it shows a toast on a new looper thread and saves an error log. After a
 * three-second pause it clears stored game data, exits the app, schedules SplashActivity through
 * AlarmManager and kills the process. Only a null throwable, when a previous handler exists, is
 * passed on to that handler instead. init must run first so that mContext is set.
 */
package com.jaltenor.trade.mall;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.jaltenor.trade.mall.ui.SplashActivity;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UncaughtExceptionUtil;

/**
 * @description: UncaughtException处理类 <br/>
 */
public class JaltenorUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    private static JaltenorUncaughtExceptionHandler INSTANCE = new JaltenorUncaughtExceptionHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    Context mContext;

    private JaltenorUncaughtExceptionHandler() {
    }

    public static JaltenorUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        //清除token
        JaltenorApp.token = null;
        JaltenorApp.isLogin = false;
        JaltenorApp.showNickname = "";
        //发送广播，切换登录状态
        BroadcastHelper.sendSwitchLoginStatus();
        // The previous default handler is read before this one replaces it, so it can still be
        // delegated to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {

            @Override
            public void run() {
                // The new thread has no looper, so one is prepared for the toast; Looper.loop
                // keeps the thread alive so the toast can display.
                Looper.prepare();
                SuperToast.show("异常退出啦,正在重启应用。");
                Looper.loop();
            }
        }.start();
        UncaughtExceptionUtil.saveErrLog(mContext, ex);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to show its message before the process is
                // killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }

            if (mContext != null) {
                PreferenceUtil.getInstance(mContext).clearGameData();   //清掉数据
            }

            JaltenorApp.get().exit();  //退出程序

            Logger.i("testError", "uncaughtException====>>>>>");

            // 退出程序以后再启动一次启动页
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // The alarm uses wall-clock time and fires 10 ms from now, after the process below is
            // gone, relaunching the splash screen.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, restartIntent);

            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }
}
