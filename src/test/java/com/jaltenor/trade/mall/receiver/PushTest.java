/*
 * Sends push payloads to GetuiPushReceiver and checks which screen each one opens. It also opens
 * PushActivity over a payload stored in the pushStr preference. Payloads are JSON in which
 * activityName picks the screen and the other fields carry its arguments. A logged-out member is
 * sent to the login screen with the target noted in the intent. Each test runs between
 * Host.serve() and Host.stop() and logs in member 1 when it needs a member.
 */
package com.jaltenor.trade.mall.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.PushActivity;
import com.jaltenor.trade.mall.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: GetuiPushReceiver opening the screen a payload names, and PushActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Before
	public void up() throws Exception {
		Host.serve();
	}

	@After
	public void down() {
		Host.stop();
	}

	/** What the push SDK hands the app's receiver for a pass-through message. */
	private static void push(String payload) {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver is targeted by class, so the broadcast reaches it without an intent filter.
		// The payload travels as the raw bytes of the JSON string.
		app.sendBroadcast(new Intent().setClass(app, GetuiPushReceiver.class).putExtra("action", 10001).putExtra("payload", payload.getBytes()));
	}

	@Test
	public void payloadOpensTheChatItNames() throws Exception {
		Host.login(1);
		push("{\"activityName\":\"IMActivity\",\"SessionKey\":\"3-1001\"}");
		// The chat opens for session 3-1001 and loads its messages before the expected line
		// appears.
		Activity a = Host.next(5000);
		assertTrue(a instanceof IMActivity);
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("金币已备好，请上线交易。"), 5000));
		// opened by a push, back leads home rather than out of the app
		a.onBackPressed();
		assertEquals(HomeNewActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goodsListPayloadWithoutAGameOpensNothing() throws Exception {
		Host.login(1);
		// The gd field is empty, so the goods list has no game to show and the receiver starts
		// nothing.
		push("{\"activityName\":\"GoodsList\",\"gn\":\"仙剑奇缘\",\"gd\":\"\"}");
		Host.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loggedOutMemberIsAskedToLogInFirst() {
		// Clearing the static login flag is enough to make the member count as logged out.
		JaltenorApp.isLogin = false;
		push("{\"activityName\":\"IMActivity\",\"SessionKey\":\"3-1001\"}");
		Host.idle();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries the payload's target screen together with a flag saying it came
		// from a push.
		assertEquals("IMActivity", login.getStringExtra("KEY_INTENT_WHICH_ACTIVITY"));
		assertTrue(login.getBooleanExtra("KEY_BAIDU_PUSH_INTENT_LOGIN", false));
	}

	@Test
	public void pushActivityOpensTheScreenOfTheStoredPayload() throws Exception {
		Host.login(1);
		// PushActivity reads its payload from the pushStr preference, not from its intent.
		PreferenceUtil.getInstance(JaltenorApp.get()).saveString("pushStr", "{\"activityName\":\"HomeNewActivity\",\"toHomeIndex\":\"3\"}");
		PushActivity p = Host.open(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class));
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeNewActivity.class.getName(), home.getComponent().getClassName());
		// toHomeIndex arrives as the string 3 and is passed on as the int extra to_home_index.
		assertEquals(3, home.getIntExtra("to_home_index", 0));
		assertTrue(p.isFinishing());
	}

	@Test
	public void numberDetailPayloadOpensTheDetailOfItsGame() throws Exception {
		Host.login(1);
		PreferenceUtil.getInstance(JaltenorApp.get()).saveString("pushStr", "{\"activityName\":\"NumberDetailActivity\",\"gameId\":\"2\"}");
		Host.open(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class));
		// The same payload sent through PushActivity and through the receiver reaches the same
		// game detail screen, and each shows the game's paid price.
		Activity fromPushActivity = Host.next(5000);
		assertTrue(Host.waitFor(() -> Host.screen(fromPushActivity).contains("实付：45元"), 5000));
		push("{\"activityName\":\"NumberDetailActivity\",\"gameId\":\"2\"}");
		Activity fromReceiver = Host.next(5000);
		assertTrue(Host.waitFor(() -> Host.screen(fromReceiver).contains("实付：45元"), 5000));
	}
}
