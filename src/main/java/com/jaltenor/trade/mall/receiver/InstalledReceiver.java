/*
 * Keeps download tasks in step with app installs and removals. When a package is added, each task
 * with the same package name is set to state 6 and written back to the download database. When a
 * package is removed, tasks for that package that are already in state 6 are removed from the
 * download manager. The manager is fetched once into a static field when the class loads.
 */
package com.jaltenor.trade.mall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.db.DownloadDBManager;

import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {

    private static DownloadManager downloadManager = DownloadService.getDownloadManager();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task list is read once, before either action branch, and both branches work on this
        // snapshot.
        List<DownloadInfo> downloadings = downloadManager.getAllTask();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) { // 安装完成的广播
            // 去掉 "package:" 前缀
            String pkgName = intent.getDataString().substring(8);

            for (DownloadInfo task : downloadings) {
                if (TextUtils.equals(pkgName, task.getPackageName())) {
                    task.setState(6); // 6: 已安装
                    DownloadDBManager.INSTANCE.update(task);
                }
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) { // 删除应用的广播
            String dataString = intent.getDataString();
            // With no data string, pkgName stays null, and TextUtils.equals then matches only
            // tasks whose package name is also null.
            String pkgName = dataString != null ? dataString.substring(8) : null;
            for (DownloadInfo task : downloadings) {
                // Only tasks already marked state 6 are dropped, so a task still downloading for
                // the same package is kept.
                if (TextUtils.equals(pkgName, task.getPackageName()) && task.getState() == 6) {
                    downloadManager.removeTask(task.getTaskKey());
                }
            }
        }
    }
}
