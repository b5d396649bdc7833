/*
 * Maintains one status-bar notification, id 1111, that lists downloads which are neither FINISH
 * nor state 6. onCreate builds the notification with a custom RemoteViews layout, posts it with an
 * empty first line and creates the handler. Each onStartCommand then collects the unfinished tasks
 * and passes them to the handler. The handler rewrites the count and name lines, or cancels the
 * notification when the list is empty. The notification, its views and the download manager are
 * fields reused by every update, and tapping the notification opens GameLoaderManagerActivity.
 */
package com.jaltenor.trade.mall.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.GameLoaderManagerActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadGameService extends Service {


    private DownloadManager downloadManager;


    private RemoteViews remoteViews;

    private Notification notification;

    private NotificationManager notificationManager;

    private NotificationHandler handler;
    
    


    private void initNotification() {
    	
    	downloadManager = DownloadService.getDownloadManager();

        Intent notifyIntent = new Intent(this, GameLoaderManagerActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no flags, so repeated starts resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();

        // Auto-cancel clears the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = getString(R.string.app_name);
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        remoteViews = new RemoteViews(getPackageName(), R.layout.download_notifycation_layout);
        remoteViews.setTextViewText(R.id.download_game_notification_text1, "");

        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        
        // The notification is posted right away, before any task list is known, and handleMessage
        // later reuses or cancels id 1111.
        notificationManager.notify(1111,notification);
        
        // myLooper is the looper of the thread running onCreate, which for a service is the main
        // thread.
        handler = new NotificationHandler(Looper.myLooper(), this);
    }

    

    class NotificationHandler extends Handler {

        public NotificationHandler(Looper looper, Context context) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            // msg.obj must hold the List built by postUnfinishedTasks.
            List<DownloadInfo> filterInfo = (List<DownloadInfo>) msg.obj;
            if (filterInfo == null || filterInfo.size() == 0) {
            	// An empty or null list removes the notification entirely instead of showing zero
            	// games.
            	notificationManager.cancel(1111);
                return;
            }

            StringBuffer gameName = new StringBuffer();

            // Every name is followed by a comma, so games A and B give "A,B,".
            for(DownloadInfo info : filterInfo){
            	gameName.append(info.getName()+",");
            }

            // For three unfinished tasks, the first line reads "3 款游戏正在下载,点击查看".
            remoteViews.setTextViewText(R.id.download_game_notification_text1, filterInfo.size() + " 款游戏正在下载,点击查看");

            remoteViews.setTextViewText(R.id.download_game_notification_text2, gameName);

            notification.contentView = remoteViews;

            // Re-notifying with the same id updates the existing notification in place.
            notificationManager.notify(1111, notification);

        }
    }


    private void postUnfinishedTasks() {
        // 过滤出未下载完成的
        final List<DownloadInfo> filterInfo = new ArrayList<DownloadInfo>();
        filterInfo.clear();

        // Without a manager, the empty list is still posted, which cancels the notification.
        if (downloadManager != null) {
            List<DownloadInfo> downloadings = downloadManager.getAllTask();

            if (downloadings != null && downloadings.size() != 0) {
                // 6: 已安装
                for (DownloadInfo info : downloadings) {
                    // Keeps tasks that are neither finished nor state 6; for example, states
                    // FINISH, 6 and a paused task leave only the paused one.
                    if (!(info.getState() == DownloadManager.FINISH || info.getState() == 6)) {
                        filterInfo.add(info);
                    }
                }
            }
        }

        Message m = handler.obtainMessage();
        m.obj = filterInfo;
        // handleMessage is called directly rather than through sendMessage, so the update runs
        // synchronously inside onStartCommand.
        handler.handleMessage(m);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each start command recomputes the whole list, so callers restart the service to refresh
        // the notification.
        postUnfinishedTasks();
        return super.onStartCommand(intent, flags, startId);
    }
}
