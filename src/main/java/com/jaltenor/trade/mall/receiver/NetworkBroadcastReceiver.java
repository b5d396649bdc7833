/*
 * Resumes or pauses every download when connectivity changes. On Wi-Fi it starts all tasks and on
 * mobile data it pauses them. With no active network, or any other network type, it does nothing.
 * After starting or pausing, it shows one toast only if some task is neither FINISH nor state 6,
 * so a list of only finished or installed tasks produces no toast. Both system managers are
 * fetched again on each broadcast and stored in fields.
 */
package com.jaltenor.trade.mall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.List;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;
    private DownloadManager downloadManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        downloadManager = DownloadService.getDownloadManager();
        // With no download manager available, the broadcast is ignored before the network is
        // checked.
        if (downloadManager == null)
            return;

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // The task list is read before the start or pause, and it is used only to decide whether
        // to show a toast.
        List<DownloadInfo>  filterInfo = downloadManager.getAllTask();
        // A null active network means there is no connection, and nothing is changed.
        if(netInfo!=null){
            if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){    // 当前为 wifi 网络
                downloadManager.startAllTask();
                //过滤出未下载完成的,重启下载任务
                if (filterInfo == null || filterInfo.size() == 0){
                    return;
                }else{
                    // 6: 已安装
                    for (DownloadInfo info : filterInfo) {
                        // At most one toast per broadcast: the first task that is neither FINISH nor 6
                        // shows it and returns.
                        if (!(info.getState() == DownloadManager.FINISH || info.getState() == 6)) {
                            SuperToast.show("已连接wifi,重新启动下载");
                            return;
                        }
                    }
                }
            }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){  //当前为流量网络
                // Mirrors the Wi-Fi branch: every task is paused first, and then a toast is shown
                // only if an unfinished, uninstalled task exists.
                downloadManager.pauseAllTask();
                if (filterInfo == null || filterInfo.size() == 0){
                    return;
                }else{
                    for (DownloadInfo info : filterInfo) {
                        if (!(info.getState() == DownloadManager.FINISH || info.getState() == 6)) {
                            SuperToast.show("网络波动,已暂停下载");
                            return;
                        }
                    }
                }
            }
        }
    }

}
