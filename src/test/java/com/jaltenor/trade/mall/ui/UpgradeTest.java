/*
 * Robolectric tests of the upgrade check that runs when HomeNewActivity opens. They cover the
 * dialog for an optional upgrade, the download to external storage and its install intent, the
 * don't-remind choice, a request dropped when home is destroyed, and the forced-upgrade screen.
 * setUp starts Host's server, marks the next activity as the first one created, puts the device on
 * Wi-Fi, and records each local EXIT broadcast in broadcasts. Tests read broadcasts to see whether
 * the app was told to close. Before calling home, tests change Host.server's data, such as the
 * upgrade record or the apk file list, to choose the path taken.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The upgrade the start checks for: optional (a dialog, then the download) and forced (a screen that only lets the user upgrade or leave). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	/**
	 * Actions received since setUp; only EXIT is filtered for, so this holds zero or more EXIT
	 * entries.
	 */
	final List<String> broadcasts = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Host.serve();
		// Tests that expect the dialog when home opens leave this true; the personal-centre test
		// sets it false, and the reminder test sets it true again before reopening.
		JaltenorApp.isFirstCreatActivity = true;
		// The connection type and the WifiManager both report Wi-Fi, for home's needCheckWifi
		// launch.
		GameDownloadTest.network(ConnectivityManager.TYPE_WIFI);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		JaltenorApp.get().registerLocalReceiver(new IntentFilter("EXIT"), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		});
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static HomeNewActivity home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeNewActivity.class);
		// Mirrors the intent the splash passes to home, as StartTest asserts.
		intent.putExtra("needCheckWifi", true);
		return Host.open(HomeNewActivity.class, intent);
	}

	@Test
	public void optionalUpgradeOffersTheNewVersionAndInstallsIt() throws Exception {
		home();
		// The dialog appears only after an asynchronous check, so the latest dialog is polled for
		// up to 10 seconds.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增游戏下载中心\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.dialog_upgrade_content)).getText().toString());
		dialog.findViewById(R.id.dialog_upgrade_ok).performClick();

		// External storage is mounted just before the upgrade activity starts, which its download
		// needs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpgradeActivity upgrade = (UpgradeActivity) Host.next(2000);
		// A one-element array lets the lambda keep the intent it polled, because a lambda can only
		// capture effectively final locals.
		Intent[] installer = new Intent[1];
		assertTrue(Host.waitFor(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
		// The file is saved as download/jaltenor.apk, while the request names jaltenor_2.0.apk.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/jaltenor.apk");
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals(apk.getPath(), installer[0].getData().getPath());
		// The full 163840 bytes are on disk when the installer intent is seen.
		assertEquals(163840, apk.length());
		JSONArray requests = Host.server.list("apkRequests");
		// The last apkRequests entry is the download just made; its d field carries the device
		// IMEI.
		JSONObject last = requests.getJSONObject(requests.length() - 1);
		assertEquals("jaltenor_2.0.apk", last.getString("name"));
		assertEquals(JaltenorApp.get().getImei(), last.getString("d"));
		assertTrue(broadcasts.contains("EXIT"));
	}

	@Test
	public void aFailedDownloadOffersTheUpdateAgain() throws Exception {
		// the download server is without the new version's file for a while
		JSONObject apk = standin.mall.MallServer.find(Host.server.list("apkFiles"), "name", "jaltenor_2.0.apk").put("name", "");
		home();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upgrade_ok).performClick();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpgradeActivity upgrade = (UpgradeActivity) Host.next(2000);
		// After the failure, the upgrade screen offers the start-update text, which SellViews
		// finds by text.
		assertTrue(Host.waitFor(() -> SellViews.find(upgrade.getWindow().getDecorView(), "开始更新") != null, 5000));
		// Restored before the retry, so the second download succeeds.
		apk.put("name", "jaltenor_2.0.apk");
		SellViews.click(upgrade.getWindow().getDecorView(), "开始更新");
		Intent[] installer = new Intent[1];
		assertTrue(Host.waitFor(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals(163840, new File(Environment.getExternalStorageDirectory(), "download/jaltenor.apk").length());
	}

	@Test
	public void laterVersionSkippedWhenTheUserAsksNotToBeReminded() throws Exception {
		home();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ticking remind changes the OK button's text, which is checked next; pressing OK then
		// closes the dialog.
		dialog.findViewById(R.id.dialog_upgrade_remind).performClick();
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.dialog_upgrade_ok)).getText().toString());
		dialog.findViewById(R.id.dialog_upgrade_ok).performClick();
		assertTrue(!dialog.isShowing());

		// Clears the recorded dialogs, so any dialog found afterwards can only come from the
		// second opening.
		ShadowDialog.reset();
		JaltenorApp.isFirstCreatActivity = true;
		home();
		// A condition that is never true makes waitFor use the full 1000 ms, which gives a late
		// dialog time to appear.
		Host.waitFor(() -> false, 1000);
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void upgradeAskedForInThePersonalCentreIsDroppedWhenHomeIsLeftFirst() throws Exception {
		// False here, so the opening check does not show a dialog and only the personal-centre
		// request could.
		JaltenorApp.isFirstCreatActivity = false;
		ActivityController<HomeNewActivity> home = Robolectric.buildActivity(HomeNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeNewActivity.class)).setup();
		home.get().findViewById(R.id.fg_center_upgrade).performClick();
		// Home is paused, stopped and destroyed right after the click, before any reply can be
		// handled.
		home.pause().stop().destroy();
		Host.waitFor(() -> false, 1500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void forcedUpgradeLeavesOnlyUpgradingOrQuitting() throws Exception {
		// updateMode 1 in the server's upgrade record sends home to ForceUpgradeActivity instead
		// of the dialog.
		Host.server.store.getJSONObject("upgrade").put("updateMode", 1);
		home();
		ForceUpgradeActivity force = (ForceUpgradeActivity) Host.next(5000);
		assertTrue(Host.screen(force), Host.screen(force).contains("版本太老，再不更新就沉底了"));
		// The first back press sends no EXIT; only the second does, and it arrives after idling.
		force.onBackPressed();
		assertTrue(broadcasts.isEmpty());
		force.onBackPressed();
		Host.idle();
		assertEquals("EXIT", broadcasts.get(0));
	}
}
