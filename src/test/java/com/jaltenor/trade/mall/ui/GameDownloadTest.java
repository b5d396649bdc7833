/*
 * Drives the game centre, the downloads manager and the download notification under Robolectric
 * against the local server that Host starts, and checks each step through the shared download
 * manager's tasks, the files they write, and Host's record of requests and toasts. Each test
 * starts Host, empties the download manager, sets the active network where it matters, opens an
 * activity and clicks rows that row() builds. Several tests set Host.server.slowMs so a download
 * stalls after its first piece, then pause it, resume it or switch networks, and wait on the
 * task's state and on stopped(). pausedInTheManager is the shared first half of the pause and
 * resume tests.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.MyGameInfo;
import com.jaltenor.trade.mall.service.DownloadGameService;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game download centre and the download manager: list, download, pause and resume, install. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
	/**
	 * The download URL behind the centre's yw button for this game; the tests look the task up by
	 * this URL with getDownloadInfo.
	 */
	static final String XJQY = "http://dl.mall.example/apk/xjqy_yw.apk";
	/** The stand-in's link stalls after a file's first piece until the test lets it go on. */
	static final int STALL = 60000;

	@Before
	public void setUp() throws Exception {
		Host.serve();
		// The manager is reached through a static getter rather than through the test's
		// activities, so every task is removed here; searchedGameWithoutThatVersionSaysSo asserts
		// that getAllTask() is empty and would otherwise see tasks left by an earlier test.
		DownloadManager manager = DownloadService.getDownloadManager();
		for (DownloadInfo task : manager.getAllTask()) {
			manager.removeTask(task.getTaskKey());
		}
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the given ConnectivityManager.TYPE_* value the active network: connected,
		// available, with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Delivers a package broadcast to the receivers the manifest registers for its action, as the
	 * system would: Robolectric registers the manifest's actions without their data scheme, so its
	 * own sendBroadcast of an intent with data reaches none of them.
	 */
	static void systemBroadcast(Intent intent) {
		// Only the action is matched, so a receiver registered for ACTION_PACKAGE_ADDED gets every
		// intent with that action, and it runs on this thread with the context it was registered
		// with.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(intent.getAction())) {
				w.broadcastReceiver.onReceive(w.context, intent);
			}
		}
		// Host.idle() follows so callers can assert on task state straight after the broadcast.
		Host.idle();
	}

	/** No transfer runs any more (a paused one waits out the stalled link first). */
	static boolean stopped() {
		// Counts busy threads in the download pool's executor, so a PAUSE state alone is not taken
		// to mean that the transfer thread has ended.
		return DownloadService.getDownloadManager().getThreadPool().getExecutor().getActiveCount() == 0;
	}

	static View row(ListView list, int pos) {
		// Robolectric runs no layout pass, so populateItems() creates the adapter's rows as
		// children; a pos past the populated rows gives null.
		shadowOf(list).populateItems();
		return list.getChildAt(pos);
	}

	@Test
	public void centreFindsTheGameAndDownloadsIt() throws Exception {
		// WiFi is set first so the yw click starts the download at once;
		// notificationListsUnfinishedDownloads skips this step and gets a dialog instead.
		network(ConnectivityManager.TYPE_WIFI);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		// gameId and keyWord narrow the centre's list to the single game that the wait below
		// checks for.
		intent.putExtra("gameId", "1");
		intent.putExtra("keyWord", "仙剑奇缘");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		assertTrue(Host.screen(centre), Host.screen(centre).contains("仙剑奇缘"));

		// Clicking the yw area of row 0 creates the task keyed by XJQY.
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo(XJQY);
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.FINISH, 5000));
		// A finished task holds the whole 262144-byte file at its target path.
		assertEquals(262144, new File(task.getTargetPath()).length());
		assertEquals("仙剑奇缘", task.getName());

		// the download manager offers to install it; the system installs it and says so
		centre.findViewById(R.id.title_layout_right).performClick();
		// The title bar's right button opens the downloads manager, and Host.next hands back the
		// started activity.
		GameLoaderManagerActivity manager = (GameLoaderManagerActivity) Host.next(2000);
		assertTrue(Host.waitFor(() -> Host.screen(manager).contains("待安装(1)"), 3000));
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.xjqy";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		// Registers the package that the archive at the target path declares, so reading the
		// downloaded file yields com.example.xjqy.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(task.getTargetPath(), game);
		ListView finished = manager.findViewById(R.id.game_list_loader_listview_finished);
		row(finished, 0).findViewById(R.id.game_list_manager_item_install).performClick();
		// The install button starts the system installer: an intent with the Android
		// package-archive MIME type whose data path is the downloaded file.
		Intent installer = shadowOf(manager).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(task.getTargetPath(), installer.getData().getPath());
		// The package is installed before the broadcast, as it would be on a device when
		// ACTION_PACKAGE_ADDED arrives.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.xjqy")));
		assertEquals(6, task.getState());
		// A fresh manager is opened so the installed count is read from an activity built after
		// the broadcast.
		GameLoaderManagerActivity again = Host.open(GameLoaderManagerActivity.class, new Intent(centre, GameLoaderManagerActivity.class));
		assertTrue(Host.screen(again), Host.screen(again).contains("已安装(1)"));

		// Removing the package takes its task out of the download manager altogether.
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.xjqy")));
		assertNull(DownloadService.getDownloadManager().getDownloadInfo(XJQY));
	}

	@Test
	public void searchedGameWithoutThatVersionSaysSo() throws Exception {
		// With no extras, the centre lists all three games the server offers.
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class));
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 3, 5000));
		// Setting the search text narrows the list to the one matching game.
		centre.searchEdit.setText("龙城");
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		// This game has no yw download, so the click only shows a toast and adds no task.
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		Host.idle();
		assertEquals("暂无鱼丸版下载", toast());
		assertTrue(DownloadService.getDownloadManager().getAllTask().isEmpty());
	}

	@Test
	public void otherVersionDownloadsThenOffersItsGoodsOrGoes() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		intent.putExtra("gameId", "1");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		// The more area opens a popup whose content's first child is the version list, and its row
		// 0 reads 官方版.
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_more_layout).performClick();
		ListView versions = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		assertEquals("官方版", ((TextView) ((ViewGroup) row(versions, 0)).getChildAt(0)).getText().toString());
		// Picking it downloads a different APK URL, as a task separate from XJQY.
		shadowOf(versions).performItemClick(0);
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.mall.example/apk/xjqy.apk");
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.FINISH, 5000));

		centre.findViewById(R.id.title_layout_right).performClick();
		GameLoaderManagerActivity manager = (GameLoaderManagerActivity) Host.next(2000);
		ListView finished = manager.findViewById(R.id.game_list_loader_listview_finished);
		// Waits both for the task's options to be set and for the proxy option on the finished row
		// to show.
		assertTrue(Host.waitFor(() -> task.getOptions() != null && row(finished, 0).findViewById(R.id.game_list_manager_item_options_proxy).isShown(), 3000));
		assertFalse(row(finished, 0).findViewById(R.id.game_list_manager_item_options_first).isShown());
		row(finished, 0).findViewById(R.id.game_list_manager_item_options_proxy).performClick();
		// The proxy option opens the game's goods page with gameId as the int 1, although the
		// centre was given the string "1".
		Intent goods = shadowOf(manager).getNextStartedActivity();
		assertEquals(GameItemActvity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra("gameId", 0));

		// Deleting asks for confirmation, and the positive button removes both the task and its
		// file.
		row(finished, 0).findViewById(R.id.game_list_manager_item_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertNull(DownloadService.getDownloadManager().getDownloadInfo("http://dl.mall.example/apk/xjqy.apk"));
		assertFalse(new File(task.getTargetPath()).exists());
	}

	/** Starts 仙剑奇缘's download from the game centre on WiFi, the stand-in stalling, and pauses it in the downloads manager. */
	private static GameLoaderManagerActivity pausedInTheManager() throws Exception {
		// Both the active network and the WiFi switch are set to WiFi; the mobile resume test
		// later flips both.
		network(ConnectivityManager.TYPE_WIFI);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		intent.putExtra("gameId", "1");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		// The stall is set before the click so the download gets its first piece and then hangs,
		// leaving a partial file to pause.
		Host.server.slowMs = STALL;
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		centre.findViewById(R.id.title_layout_right).performClick();
		GameLoaderManagerActivity manager = (GameLoaderManagerActivity) Host.next(2000);
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo(XJQY);
		// Some bytes must have arrived before pausing, so the resume tests have a nonzero offset.
		assertTrue(Host.waitFor(() -> task.getDownloadLength() > 0, 5000));
		assertTrue(Host.screen(manager), Host.screen(manager).contains("下载中(1)"));
		// Tapping the text of the loading row pauses the running task; the same tap resumes it
		// later.
		row(manager.findViewById(R.id.game_list_loader_listview_loading), 0).findViewById(R.id.game_list_manager_item_text).performClick();
		// Waits for both PAUSE and an idle pool, so the file length read afterwards no longer
		// grows.
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.PAUSE && stopped(), 3000));
		return manager;
	}

	@Test
	public void managerPausesAndResumesWhereItStopped() throws Exception {
		GameLoaderManagerActivity manager = pausedInTheManager();
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo(XJQY);
		long part = new File(task.getTargetPath()).length();
		// The partial file is longer than zero and shorter than the full 262144 bytes.
		assertTrue(part > 0 && part < 262144);

		// The stall is lifted before resuming, so the rest of the file arrives at once.
		Host.server.slowMs = 0;
		row(manager.findViewById(R.id.game_list_loader_listview_loading), 0).findViewById(R.id.game_list_manager_item_text).performClick();
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.FINISH, 5000));
		assertEquals(262144, new File(task.getTargetPath()).length());
		JSONArray requests = Host.server.list("apkRequests");
		// The resume request starts at the length already on disk: with 65536 bytes written, the
		// last request's from is 65536, not 0.
		assertEquals(part, requests.getJSONObject(requests.length() - 1).getLong("from"));
		assertTrue(Host.waitFor(() -> Host.screen(manager).contains("待安装(1)"), 3000));
	}

	@Test
	public void managerResumesOnAMobileNetworkWhenTheMemberSaysContinue() throws Exception {
		GameLoaderManagerActivity manager = pausedInTheManager();
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo(XJQY);
		Host.server.slowMs = 0;
		// Switching to mobile data with WiFi off makes the resume tap ask first instead of
		// resuming.
		network(ConnectivityManager.TYPE_MOBILE);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		row(manager.findViewById(R.id.game_list_loader_listview_loading), 0).findViewById(R.id.game_list_manager_item_text).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button is the one labelled 继续下载, and clicking it resumes the download.
		assertEquals("继续下载", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.FINISH, 5000));
	}

	@Test
	public void mobileNetworkPausesAndWifiResumes() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		intent.putExtra("keyWord", "星海战记");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		// The stall keeps the transfer running when the network changes below.
		Host.server.slowMs = STALL;
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.mall.example/apk/xhzj_yw.apk");
		assertTrue(Host.waitFor(() -> task.getDownloadLength() > 0, 5000));

		network(ConnectivityManager.TYPE_MOBILE);
		// This intent carries no data, so Robolectric's own sendBroadcast reaches its receivers,
		// unlike the package intents that go through systemBroadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		// Losing WiFi sets PAUSE at once and shows a toast; the thread then has up to 3000 ms to
		// end.
		assertEquals(DownloadManager.PAUSE, task.getState());
		assertEquals("网络波动,已暂停下载", toast());
		assertTrue(Host.waitFor(GameDownloadTest::stopped, 3000));

		Host.server.slowMs = 0;
		network(ConnectivityManager.TYPE_WIFI);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals("已连接wifi,重新启动下载", toast());
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.FINISH, 5000));
		// With the stall lifted, reconnecting to WiFi resumes the same task to its full 98304
		// bytes.
		assertEquals(98304, new File(task.getTargetPath()).length());
	}

	@Test
	public void notificationListsUnfinishedDownloads() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLoaderCenterActivity.class);
		intent.putExtra("keyWord", "星海战记");
		GameLoaderCenterActivity centre = Host.open(GameLoaderCenterActivity.class, intent);
		assertTrue(Host.waitFor(() -> centre.gameList.size() == 1, 5000));
		// The stall is set before the click so the paused task stays unfinished.
		Host.server.slowMs = STALL;
		row(centre.listView, 0).findViewById(R.id.game_center_list_item_yw_layout).performClick();
		// on a mobile network the user chooses to wait for WiFi: the task is added and paused
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		DownloadInfo task = DownloadService.getDownloadManager().getDownloadInfo("http://dl.mall.example/apk/xhzj_yw.apk");
		// The task must be paused, with no transfer thread running, before the service looks for
		// unfinished downloads.
		assertTrue(Host.waitFor(() -> task.getState() == DownloadManager.PAUSE && stopped(), 3000));
		Host.server.slowMs = 0;

		// Creates the download service and delivers one start command (flags 0, start id 1).
		Robolectric.buildService(DownloadGameService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read back by the id 1111 that it is posted under.
		Notification n = shadowOf(nm).getNotification(1111);
		// Inflates the notification's RemoteViews so its text views can be read.
		View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("1 款游戏正在下载,点击查看", ((TextView) shown.findViewById(R.id.download_game_notification_text1)).getText().toString());
		// text2 lists the unfinished games' names, each followed by a comma.
		assertEquals("星海战记,", ((TextView) shown.findViewById(R.id.download_game_notification_text2)).getText().toString());
		// Sending the content intent opens the downloads manager.
		n.contentIntent.send();
		assertEquals(GameLoaderManagerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myGamesListsTheMembersGamesAndTheirDetail() throws Exception {
		Host.login(1);
		MyGameActivity my = Host.open(MyGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyGameActivity.class));
		assertTrue(Host.waitFor(() -> my.gameList.size() == 2, 5000));
		// The member's two games are shown on one line, joined by " | ".
		assertTrue(Host.screen(my), Host.screen(my).contains("仙剑奇缘 | 星海战记"));
		// Tapping row 0 fetches details into the MyGameInfo that the list holds, which is read
		// back once they are set.
		row(my.findViewById(R.id.my_game_lv), 0).performClick();
		MyGameInfo game = (MyGameInfo) my.gameList.get(0);
		assertTrue(Host.waitFor(() -> game.details != null, 5000));
		assertEquals(Arrays.asList("首充号 1 个", "代充 1 次"), game.details);
	}

	/** The message the app showed last. */
	static String toast() {
		// An empty list gives null instead of an index error; for ["a", "b"] the result is "b".
		return Host.toasts.isEmpty() ? null : Host.toasts.get(Host.toasts.size() - 1);
	}
}
