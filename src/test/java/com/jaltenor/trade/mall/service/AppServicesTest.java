/*
 * Exercises four app services. SuperToastService queues messages and shows them one at a time in a
 * window, while LoadingProgressService adds an overlay that hides on a plain command and stops the
 * service when tapped. UpgradeAdvService downloads the start-page picture, and on a second run it
 * makes only the page request. The default uncaught exception handler logs a crash, finishes the
 * open screen, kills the process and schedules a restart at SplashActivity. Helpers read the added
 * windows through the window-manager shadow and advance the main looper's clock.
 */
package com.jaltenor.trade.mall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.JaltenorUncaughtExceptionHandler;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.LoadingProgressActivity;
import com.jaltenor.trade.mall.ui.MyGameActivity;
import com.jaltenor.trade.mall.ui.SplashActivity;
import com.jaltenor.trade.mall.util.FileUtils;
import com.jaltenor.trade.mall.util.UncaughtExceptionUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app's own services: the toast queue, the loading overlay, the start-page advert, and the crash handler's restart. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static ShadowWindowManagerImpl windows() {
		// The window manager's shadow lists each view added as a window, which is where the toast
		// and the overlay end up.
		return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
	}

	/** The message the toast window shows, or null when it shows none. */
	static String shown() {
		// The loop keeps the text of the last window that holds a toast message, so when no toast
		// window exists the result stays null.
		String last = null;
		for (View v : windows().getViews()) {
			TextView msg = v.findViewById(R.id.super_toast_msg);
			last = msg == null ? last : msg.getText().toString();
		}
		return last;
	}

	static void elapse(long ms) {
		// Advancing the main looper's clock by ms runs the delayed posts that fall due in that
		// time, which is how the toast durations are stepped through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void toastsShowOneAfterAnother() {
		ServiceController<SuperToastService> toasts = Robolectric.buildService(SuperToastService.class).create();
		// Both messages are queued before any time passes, and only the first shows until its time
		// runs out.
		toasts.withIntent(new Intent().putExtra("message", "已加入下载")).startCommand(0, 1);
		toasts.withIntent(new Intent().putExtra("message", "网络波动,已暂停下载")).startCommand(0, 2);
		assertEquals("已加入下载", shown());
		// After 1600 ms the first toast has gone and the second shows. Another 1600 ms clears
		// both.
		elapse(1600);
		assertEquals("网络波动,已暂停下载", shown());
		elapse(1600);
		assertNull(shown());
	}

	@Test
	public void loadingOverlayShowsHidesAndGoesOnATap() {
		ServiceController<LoadingProgressService> loading = Robolectric.buildService(LoadingProgressService.class).create();
		loading.withIntent(new Intent().putExtra("show_loading", true)).startCommand(0, 1);
		// loadingView is read from the service's field so the same view can be checked after each
		// command.
		View overlay = loading.get().loadingView;
		assertTrue(windows().getViews().contains(overlay));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// A command without show_loading sets the overlay to GONE.
		loading.withIntent(new Intent()).startCommand(0, 2);
		assertEquals(View.GONE, overlay.getVisibility());
		// Tapping the overlay's root makes the service stop itself.
		overlay.findViewById(R.id.loading_progress_root).performClick();
		assertTrue(shadowOf(loading.get()).isStoppedBySelf());

		LoadingProgressActivity screen = Host.open(LoadingProgressActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadingProgressActivity.class));
		// Opening the activity makes it the app's current activity, and a tap on its root finishes
		// it.
		assertEquals(screen, JaltenorApp.get().getCurrentActivity());
		screen.findViewById(R.id.loading_progress_root).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void startPageAdvertIsFetchedOnce() throws Exception {
		// The service saves the picture under this name in the download directory, and a length
		// above zero shows the download finished.
		File picture = new File(FileUtils.getDownloadDir(), "start_2017.png");
		ServiceController<UpgradeAdvService> advert = Robolectric.buildService(UpgradeAdvService.class).create();
		advert.startCommand(0, 1);
		assertTrue(Host.waitFor(() -> shadowOf(advert.get()).isStoppedBySelf(), 5000));
		assertTrue(picture.length() > 0);

		// This is the log size before the second run. The second run must add exactly one entry,
		// the advert page request.
		int requests = Host.server.log.size();
		ServiceController<UpgradeAdvService> again = Robolectric.buildService(UpgradeAdvService.class).create();
		again.startCommand(0, 1);
		assertTrue(Host.waitFor(() -> shadowOf(again.get()).isStoppedBySelf(), 5000));
		assertEquals("POST app.mall.example/adv/page?{type=0, page=APP_START_PAGE}", Host.server.log.get(requests));
		assertEquals(requests + 1, Host.server.log.size());
	}

	@Test
	public void crashLogsTheErrorAndRestartsTheAppAtItsStart() throws Exception {
		Host.login(1);
		MyGameActivity screen = Host.open(MyGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyGameActivity.class));
		// The app's handler is expected to be installed as the thread default once a screen is
		// open.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() == JaltenorUncaughtExceptionHandler.getInstance());
		// The exception is thrown on a worker thread so it reaches the default handler instead of
		// failing the test thread. join waits until the handler has returned.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("列表数据错误");
		});
		worker.start();
		worker.join();

		assertTrue(screen.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The restart is the pending intent of the next scheduled alarm, and it opens
		// SplashActivity.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(UncaughtExceptionUtil.hasErrLog());
		// The error log in the files directory holds the exception message as UTF-8 text.
		assertTrue(new String(Files.readAllBytes(new File(JaltenorApp.get().getFilesDir(), "err_log.txt").toPath()), "UTF-8").contains("列表数据错误"));
		assertTrue(Host.waitFor(() -> Host.toasts.contains("异常退出啦,正在重启应用。"), 3000));
	}
}
