/*
 * Starts the app's new-message check with member 1 logged in and checks what it produces: a strip
 * on the open screen with the count and the latest message, and the app's new and total message
 * counts. It also checks for a notification that opens the chat the messages are in, which must
 * not appear when the KEY_NOTICE preference is NO_NOTICE. Each test runs between Host.serve() and
 * Host.stop().
 */
package com.jaltenor.trade.mall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.MemberRealnameModifyActivity;
import com.jaltenor.trade.mall.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-message timer (CheckNewTimer, IMMsgService): the strip on the open screen and the notice (NoticeManager). */
@RunWith(RobolectricTestRunner.class)
public class ImNewMsgTest {
	@Before
	public void up() throws Exception {
		Host.serve();
		Host.login(1);
	}

	@After
	public void down() {
		Host.stop();
	}

	private static NotificationManager notices() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newMessagesShowOnTheScreenAndAsANotice() throws Exception {
		MemberRealnameModifyActivity a = Host.open(MemberRealnameModifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MemberRealnameModifyActivity.class));
		// The check is started by hand after the screen opens. The strip then shows the new count
		// ahead of the sender and the message.
		JaltenorApp.get().startCheckNewMsg();
		assertTrue(Host.screen(a), Host.waitFor(() -> Host.screen(a).contains("2 | 阿强：金币已备好，请上线交易。"), 5000));
		// Two messages are new out of three in all.
		assertEquals(2, JaltenorApp.get().hasNewMsgCnt());
		assertEquals(3, JaltenorApp.get().hasAllMsgCnt());

		// The first notification carries the sender as its title and the message as its text.
		Notification n = shadowOf(notices()).getAllNotifications().get(0);
		assertEquals("阿强", shadowOf(n).getContentTitle().toString());
		assertEquals("金币已备好，请上线交易。", shadowOf(n).getContentText().toString());
		assertEquals(IMActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// the notice and the strip open the chat the new messages are in
		assertEquals("3-1001", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("sessionKey"));
		View strip = a.findViewById(R.id.base_bottom_notice);
		// The click listener may sit on a parent of base_bottom_notice, so the loop climbs to the
		// first clickable ancestor before clicking.
		while (!strip.isClickable()) {
			strip = (View) strip.getParent();
		}
		strip.performClick();
		assertEquals("3-1001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sessionKey"));
	}

	@Test
	public void noNoticeWhenTheMemberTurnedThemOff() {
		PreferenceUtil.getInstance(JaltenorApp.get()).saveString("KEY_NOTICE", "NO_NOTICE");
		JaltenorApp.get().startCheckNewMsg();
		// Waiting for the count of 2 shows the check has run, so the empty notification list comes
		// from the preference and not from timing.
		assertTrue(Host.waitFor(() -> JaltenorApp.get().hasNewMsgCnt() == 2, 5000));
		assertEquals(0, shadowOf(notices()).getAllNotifications().size());
	}
}
