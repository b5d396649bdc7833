/*
 * Opens the home screen for member 1 on a tall screen and steps the main looper's clock to test
 * two timers. The first refreshes the unread comment count on the show tab and in the my-show
 * header with a request each minute. The second refetches the show list on return to the tab only
 * once five minutes have passed. The server's stored lists are changed between steps so that a
 * reload shows up as new text on screen.
 */
package com.jaltenor.trade.mall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.HomeNewActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The show tab's unread comment count, asked for every minute, and its list reloaded after five minutes away. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShowServicesTest {
	/**
	 * This is the home screen opened in setUp, which text() and the click steps read.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		Host.serve();
		Host.login(1);
		JaltenorApp.showNickname = "小明";
		home = Host.open(HomeNewActivity.class, new Intent());
	}

	@After
	public void tearDown() {
		// the replies to the requests the timers sent at once arrive in this test, not in the next one's start
		Host.waitFor(() -> false, 200);
		Host.stop();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void away(Duration d) {
		// Idling before and after the clock jump runs what was already queued, then the timers due
		// within d, then the work those timers posted.
		Host.idle();
		shadowOf(Looper.getMainLooper()).idleFor(d);
		Host.idle();
	}

	@Test
	public void theUnreadCountFollowsNewComments() throws Exception {
		// Both the tab badge and the header start at 2 unread.
		assertTrue(Host.waitFor(() -> "2".equals(text(R.id.home_sale_num)) && "2".equals(text(R.id.my_show_header_layout_msg)), 5000));
		Host.server.list("showComments").put(new JSONObject().put("id", Host.server.nextId("showComments")).put("showId", 2).put("fromMemberId", 2).put("toMemberId", 0)
				.put("type", 0).put("content", "再来一张").put("createdDate", "2024-05-02 12:00").put("isRead", 0));
		// Thirty seconds is half the interval, so the new comment must not be counted yet.
		away(Duration.ofSeconds(30));
		assertFalse(Host.waitFor(() -> "3".equals(text(R.id.home_sale_num)), 500));
		// Another 30 seconds makes a full minute, so the next request runs and both counts become
		// 3.
		away(Duration.ofSeconds(30));
		assertTrue(Host.waitFor(() -> "3".equals(text(R.id.home_sale_num)) && "3".equals(text(R.id.my_show_header_layout_msg)), 5000));
	}

	@Test
	public void theShowListReloadsOnlyAfterFiveMinutesAway() throws Exception {
		home.findViewById(R.id.home_sale_layout).performClick();
		assertTrue(Host.waitFor(() -> Host.screen(home).contains("刚开出来的坐骑"), 5000));
		// Switching to the main tab starts the time away that decides whether the list reloads.
		home.findViewById(R.id.home_main_layout).performClick();
		Host.server.list("shows").put(new JSONObject().put("id", Host.server.nextId("shows")).put("memberId", 2).put("tag", "晒截图").put("content", "#晒截图# 刚拍的")
				.put("createdDate", "2024-05-04 08:00:00").put("ups", new JSONArray()).put("pics", new JSONArray().put(new JSONObject()
						.put("url", "http://img.mall.example/show/4s.png").put("width", 160).put("height", 120)
						.put("originalUrl", "http://img.mall.example/show/4.png").put("originalWidth", 640).put("originalHeight", 480))));
		// Four minutes away is under the limit, so returning keeps the old list without the new
		// show.
		away(Duration.ofMinutes(4));
		home.findViewById(R.id.home_sale_layout).performClick();
		assertFalse(Host.waitFor(() -> Host.screen(home).contains("刚拍的"), 1000));
		home.findViewById(R.id.home_main_layout).performClick();
		// After five more minutes away, returning refetches the list and the new show appears.
		away(Duration.ofMinutes(5));
		home.findViewById(R.id.home_sale_layout).performClick();
		assertTrue(Host.waitFor(() -> Host.screen(home).contains("刚拍的"), 5000));
		// Exactly two list requests were sent, the first visit and the one after five minutes, so
		// the four-minute return sent none.
		assertEquals(2, Host.server.log.stream().filter(l -> l.contains("show/list?")).count());
	}
}
