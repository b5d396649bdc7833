package com.jaltenor.trade.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.mall.MallServer;

/**
 * Hosts the app for the tests as Android would: the stand-in server up with the JVM pointed at it,
 * activities opened from the intents the app starts them with, started services run, and the main
 * looper run while real time passes (the app's timers and request threads run on their own).
 */
public class Host {
	public static MallServer server;
	/** The messages the app has shown through SuperToast, oldest first. */
	public static final List<String> toasts = new ArrayList<String>();
	/** The started services, one instance each as Android keeps them until they stop, by class name. */
	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static int startId;

	public static MallServer serve() throws Exception {
		freshProcess();
		server = new MallServer().start().use();
		toasts.clear();
		return server;
	}

	/** A test starts as a new process would: logged out, none of the singletons earlier tests' screens left. */
	private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<org.robolectric.android.controller.ActivityController<?>>();
	private static final Map<String, Object> appStatics = new HashMap<String, Object>();

	private static void freshProcess() throws Exception {
		// the app's static state (login, flags) as the first test found it
		for (java.lang.reflect.Field f : JaltenorApp.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
					&& !f.getName().equals("sInstance")) {
				f.setAccessible(true);
				if (!appStatics.containsKey(f.getName())) {
					appStatics.put(f.getName(), f.get(null));
				}
				f.set(null, appStatics.get(f.getName()));
			}
		}
		String[] singletons = {"util.PreferenceUtil.instance", "data.model.NewMsgSettings.sInstance",
				"util.LoadingProgressUtil.instance", "util.AliPayHelper.instance", "util.AliPayUtil.instance",
				"util.UpgradeUtil.instance", "util.BuyUtil.mInstance", "util.MemberFastModifyUtil.mInstance",
				"util.UserCheckPwUtil.instance", "util.SaleUtil.mInstance", "ui.widget.TimerDialog.instance"};
		for (String f : singletons) {
			int dot = f.lastIndexOf('.');
			ReflectionHelpers.setStaticField(Class.forName("com.jaltenor.trade.mall." + f.substring(0, dot)), f.substring(dot + 1), null);
		}
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setField(JaltenorApp.get(), "mBroadcastManager", LocalBroadcastManager.getInstance(JaltenorApp.get()));
		// the screen's sizes as this test's application measured them in onCreate, not the first test's
		JaltenorApp.get().initUiParams();
	}

	/** Ends the test as the process would end: no screen or application left for the next test. */
	public static void stop() {
		for (org.robolectric.android.controller.ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen the app already finished or destroyed
			}
		}
		opened.clear();
		services.clear();
		// the app's requests end with it: none left to send reaches the next test's server with this test's
		// token, where a refusal would log that test out, and none answers there
		com.downjoy.android.base.data.RequestQueue queue = JaltenorApp.get().getRequestQueue();
		queue.cancelAll();
		java.util.concurrent.ExecutorService requests = ReflectionHelpers.getField(queue, "mExecutor");
		requests.shutdown();
		try {
			requests.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// the test is over either way
		}
		// and so do its picture loads: one still loading would run the app's code once the app is gone
		com.squareup.picasso.Picasso pictures = ReflectionHelpers.getStaticField(com.squareup.picasso.Picasso.class, "singleton");
		if (pictures != null) {
			ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
			pictures.shutdown();
			try {
				((java.util.concurrent.ExecutorService) ReflectionHelpers.getField(ReflectionHelpers.getField(pictures, "dispatcher"), "service"))
						.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// the test is over either way
			}
		}
		ReflectionHelpers.setStaticField(JaltenorApp.class, "sInstance", null);
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Logs a member of the stand-in's store in, leaving the app in the state its login leaves it. */
	public static String login(long memberId) throws Exception {
		org.json.JSONObject m = MallServer.find(server.list("members"), "id", memberId);
		String token = server.signIn(memberId);
		JaltenorApp.token = token;
		JaltenorApp.get().uid = memberId;
		JaltenorApp.isLogin = true;
		JaltenorApp.nickname = m.optString("nickname");
		com.jaltenor.trade.mall.util.PreferenceUtil.getInstance(JaltenorApp.get()).saveString("TOKEN", token);
		return token;
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T running = deliver(cls, intent);
		if (running != null) {
			return running;
		}
		// the screen is drawn before any answer from the network comes, as on a device
		if (server != null) {
			server.hold(true);
		}
		T a;
		try {
			org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent);
			opened.add(c);
			a = c.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
		} finally {
			if (server != null) {
				server.hold(false);
			}
		}
		idle();
		return a;
	}

	/**
	 * Hands the intent to the open screen of cls (onNewIntent) where Android would: launch mode
	 * singleTask or singleInstance, or singleTop (the mode or FLAG_ACTIVITY_SINGLE_TOP) with the screen
	 * on top or FLAG_ACTIVITY_CLEAR_TOP; the screens above it finish. Null where a new screen opens.
	 */
	private static <T extends Activity> T deliver(Class<T> cls, Intent intent) {
		int mode;
		try {
			mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
					new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0).launchMode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
		boolean task = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		boolean top = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		for (int i = opened.size() - 1; i >= 0 && (task || top); i--) {
			Activity a = opened.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				continue;
			}
			if (a.getClass() == cls) {
				for (int j = i + 1; j < opened.size(); j++) {
					opened.get(j).get().finish();
				}
				opened.get(i).pause().newIntent(intent).resume();
				idle();
				return cls.cast(a);
			}
			if (!task && !clear) {
				return null;
			}
		}
		return null;
	}

	/** Opens the activity that the app last asked to start, from that intent. */
	public static Activity follow(Intent intent) throws Exception {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Waits (up to ms, the main looper running) for the app to start an activity, and opens it. */
	public static Activity next(long ms) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return started[0] == null ? null : follow(started[0]);
	}

	/** Runs the main looper, and the services the app has started, until cond holds or ms pass. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Whether a request of the app's to path is still to be answered on the main thread. */
	public static boolean loading(String path) {
		java.util.Set<?> inFlight = ReflectionHelpers.getField(JaltenorApp.get().getRequestQueue(), "mInFlight");
		synchronized (inFlight) {
			for (Object request : inFlight) {
				if (ReflectionHelpers.<String>callInstanceMethod(request, "getUrl").contains(path)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.hasExtra("message")) {
				toasts.add(service.getStringExtra("message"));
			}
			Service running = services.get(service.getComponent().getClassName());
			try {
				if (running == null || shadowOf(running).isStoppedBySelf()) {
					Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
					services.put(cls.getName(), running = Robolectric.buildService(cls, service).create().get());
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			running.onStartCommand(service, 0, ++startId);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a screen shows, in order, for the start command and for checks. */
	public static String screen(Activity a) {
		return screen(a.getWindow().getDecorView());
	}

	/** The texts a part of a screen shows (a tab's page, a dialog's content), in order. */
	public static String screen(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString().trim();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
