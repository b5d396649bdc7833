/*
 * Static helpers around the okserver download manager. downloadApk adds a task keyed by the
 * download URL and copies game metadata onto it. refreshInstalledApps rebuilds a static snapshot
 * of tasks that are in the installed state and still on the device, and getInstalledApps hands out
 * copies of it. The remaining methods start activities: the download center, an app's launcher, or
 * the system uninstall screen.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.jaltenor.trade.mall.data.to.ApkTO;
import com.jaltenor.trade.mall.ui.GameLoaderCenterActivity;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏安装包的下载（交由 okserver 下载管理）、已安装列表、打开与卸载
 */
public class ApkUtils {

	/** 下载任务状态：已安装 */
	private static final int STATE_INSTALLED = 6;
	/**
	 * Filled only by refreshInstalledApps, so it stays empty until that method runs.
	 */
	private static final List<DownloadInfo> sInstalled = new ArrayList<DownloadInfo>();

	public static void startDownload(ApkTO apk, FragmentActivity activity) {
		downloadApk(apk, activity);
		// The toast follows the add; downloadApk itself shows nothing.
		SuperToast.show("已加入下载");
	}

	/** 以下载地址为任务 key 加入下载 */
	public static void downloadApk(ApkTO apk, FragmentActivity activity) {
		// The URL is both key and address, so a task is identified by its download URL.
		DownloadInfo info = DownloadService.getDownloadManager().addTask(apk.downloadUrl, apk.downloadUrl, null);
		info.gameId = apk.gameId;
		info.name = apk.gameName;
		info.iconUrl = apk.gameLogo;
		info.fileName = apk.fileName;
		info.versionLabel = apk.downloadTitle;
		info.updateTime = apk.updateTime;
	}

	/** 打开该游戏的下载中心 */
	public static void download(Activity activity, String gameId, String gameName) {
		Intent intent = new Intent(activity, GameLoaderCenterActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("keyWord", gameName);
		activity.startActivity(intent);
	}

	/** 重新统计已安装（且仍在手机上）的下载任务 */
	public static void refreshInstalledApps(FragmentActivity activity) {
		sInstalled.clear();
		for (DownloadInfo task : DownloadService.getDownloadManager().getAllTask()) {
			// A task marked installed is left out when its package is no longer on the device.
			if (task.getState() == STATE_INSTALLED && isInstalled(activity, task.getPackageName())) {
				sInstalled.add(task);
			}
		}
	}

	public static List<DownloadInfo> getInstalledApps(FragmentActivity activity) {
		// Returns a copy, so callers cannot change the cached snapshot.
		return new ArrayList<DownloadInfo>(sInstalled);
	}

	public static void openApp(FragmentActivity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package with no launcher activity yields null, and then nothing happens.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** uri 形如 "package:包名" */
	public static void Uninstall(Activity activity, String uri) {
		// Opens the system uninstall confirmation for the package in uri.
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse(uri)));
	}

	private static boolean isInstalled(Activity activity, String packageName) {
		try {
			// A null package name counts as not installed; a missing package throws
			// NameNotFoundException, which maps to false.
			return packageName != null && activity.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
