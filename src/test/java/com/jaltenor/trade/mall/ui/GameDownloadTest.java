package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.io.File;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game download centre and the download manager: list, download, pause and resume, install. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
	static final String MHXY = "http://dl.mall.example/apk/mhxy_yw.apk";

	@Before
	public void setUp() throws Exception {
		Host.serve();
		DownloadManager manager = DownloadService.getDownloadManager();
		for (DownloadInfo task : manager.f()) {
			manager.b(task.c());
		}
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Delivers a package broadcast to the receivers the manifest registers for its action, as the
	 * system would: Robolectric registers the manifest's actions without their data scheme, so its
	 * own sendBroadcast of an intent with data reaches none of them.
	 */
	static void systemBroadcast(Intent intent) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(intent.getAction())) {
				w.broadcastReceiver.onReceive(w.context, intent);
			}
		}
		Host.idle();
	}

	static View row(ListView list, int pos) {
		shadowOf(list).populateItems();
		return list.getChildAt(pos);
	}

	@Test
	public void centreFindsTheGameAndDownloadsIt() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		intent.putExtra("gameId", "101");
		intent.putExtra("keyWord", "梦幻西游");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		assertTrue(Host.screen(centre), Host.screen(centre).contains("梦幻西游"));

		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		DownloadInfo task = DownloadService.getDownloadManager().c(MHXY);
		assertTrue(Host.waitFor(() -> task.k() == DownloadManager.FINISH, 5000));
		assertEquals(262144, new File(task.d()).length());
		assertEquals("梦幻西游", task.o());

		// the download manager offers to install it; the system installs it and says so
		centre.findViewById(R.id.title_layout_right).performClick();
		GameLoaderManagerActivity manager = (GameLoaderManagerActivity) Host.next(2000);
		assertTrue(Host.waitFor(() -> Host.screen(manager).contains("待安装(1)"), 3000));
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.mhxy";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(task.d(), game);
		ListView finished = manager.findViewById(R.id.game_list_loader_listview_finished);
		row(finished, 0).findViewById(R.id.game_list_manager_item_install).performClick();
		Intent installer = shadowOf(manager).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(task.d(), installer.getData().getPath());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mhxy")));
		assertEquals(6, task.k());
		GameLoaderManagerActivity again = Host.open(GameLoaderManagerActivity.class, new Intent(centre, GameLoaderManagerActivity.class));
		assertTrue(Host.screen(again), Host.screen(again).contains("已安装(1)"));

		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mhxy")));
		assertNull(DownloadService.getDownloadManager().c(MHXY));
	}

	@Test
	public void managerPausesAndResumesWhereItStopped() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		intent.putExtra("gameId", "101");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		Host.server.slowMs = 40;
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		((View) centre.findViewById(R.id.game_list_center_titleview)).findViewById(R.id.title_layout_right).performClick();
		GameLoaderManagerActivity manager = (GameLoaderManagerActivity) Host.next(2000);
		DownloadInfo task = DownloadService.getDownloadManager().c(MHXY);
		assertTrue(Host.waitFor(() -> task.i() > 0, 5000));
		ListView loading = manager.findViewById(R.id.game_list_loader_listview_loading);
		assertTrue(Host.screen(manager), Host.screen(manager).contains("下载中(1)"));
		row(loading, 0).findViewById(R.id.game_list_manager_item_text).performClick();
		assertTrue(Host.waitFor(() -> task.k() == DownloadManager.PAUSE, 2000));
		long part = new File(task.d()).length();
		assertTrue(part > 0 && part < 262144);

		Host.server.slowMs = 0;
		row(loading, 0).findViewById(R.id.game_list_manager_item_text).performClick();
		assertTrue(Host.waitFor(() -> task.k() == DownloadManager.FINISH, 5000));
		assertEquals(262144, new File(task.d()).length());
		JSONArray requests = Host.server.list("apkRequests");
		assertEquals(part, requests.getJSONObject(requests.length() - 1).getLong("from"));
		assertTrue(Host.waitFor(() -> Host.screen(manager).contains("待安装(1)"), 3000));
	}
}
