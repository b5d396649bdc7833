/*
 * Robolectric tests of the show tab and the show lists, run against the local MallServer with
 * member 1 logged in by setUp. Order is checked by comparing the positions of show texts in
 * Host.screen's text. Following is checked in the server's showFollows records. clickText and find
 * let tests tap a view by its visible text; clickText is also used by ShowPostingTest. The last
 * test drives MyShowMsgListActivity through its full lifecycle and inspects its receivers by
 * reflection.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The show tab and the show lists: hot, by tag, of the followed members, of one member, the followed members and the messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShowListsTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		ShowDetailTest.loginWithShowInfo(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void showTabListsTheShowsNewestFirst() throws Exception {
		Activity home = Host.open(HomeNewActivity.class, new Intent().putExtra("needCheckWifi", true));
		// Tapping the sale layout switches home to the show tab; the newest show must come before
		// the older ones in the screen text.
		home.findViewById(R.id.home_sale_layout).performClick();
		assertTrue(Host.waitFor(() -> Host.screen(home).contains("刚开出来的坐骑"), 5000));
		String screen = Host.screen(home);
		assertTrue(screen, screen.indexOf("刚开出来的坐骑") < screen.indexOf("今天终于通关了"));
		assertTrue(screen, screen.indexOf("今天终于通关了") < screen.indexOf("新到手的神弓"));
		assertTrue(screen, screen.contains("开箱开的，运气好"));
	}

	@Test
	public void hotListsTheLikedShowsMostLikedFirst() throws Exception {
		Activity home = Host.open(HomeNewActivity.class, new Intent());
		home.findViewById(R.id.home_sale_layout).performClick();
		Host.waitFor(() -> Host.screen(home).contains("刚开出来的坐骑"), 5000);
		// Hot lists only liked shows, most liked first, so show 2, which has no likes, is absent.
		home.findViewById(R.id.my_show_header_layout_hot_layout).performClick();
		Activity hot = Host.next(1000);
		assertTrue(Host.waitFor(() -> Host.screen(hot).contains("新到手的神弓"), 5000));
		String screen = Host.screen(hot);
		assertTrue(screen, screen.indexOf("刚开出来的坐骑") < screen.indexOf("新到手的神弓"));
		assertFalse(screen, screen.contains("今天终于通关了"));
	}

	@Test
	public void tagListsOnlyTheShowsOfTheTag() throws Exception {
		Activity tag = Host.open(MyShowFilterAndHotActivity.class, new Intent().putExtra("tag", "晒截图"));
		assertTrue(Host.waitFor(() -> Host.screen(tag).contains("今天终于通关了"), 5000));
		String screen = Host.screen(tag);
		// The tag list's text starts with the tag's header.
		assertTrue(screen, screen.startsWith("#晒截图#"));
		assertFalse(screen, screen.contains("新到手的神弓"));
	}

	@Test
	public void followedShowsAreThoseOfTheFollowedMembers() throws Exception {
		Activity followed = Host.open(MyShowFilterAndHotActivity.class, new Intent().putExtra("isFriend", true));
		assertTrue(Host.waitFor(() -> Host.screen(followed).contains("新到手的神弓"), 5000));
		String screen = Host.screen(followed);
		// The followed list starts with its header and holds only shows of the members that member
		// 1 follows.
		assertTrue(screen, screen.contains("刚开出来的坐骑") && screen.startsWith("关注的秀"));
		assertFalse(screen, screen.contains("今天终于通关了"));
	}

	@Test
	public void ownShowsAndTheWayToTheFollowedMembers() throws Exception {
		Activity mine = Host.open(MyPostedShowActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.screen(mine).contains("今天终于通关了"), 5000));
		// Only the logged-in member's own shows appear, and the 我的关注 entry opens the followed
		// members' screen.
		assertFalse(Host.screen(mine).contains("刚开出来的坐骑"));
		clickText(mine, "我的关注");
		assertTrue(Host.next(1000) instanceof MyShowConcernPersonActivity);
	}

	@Test
	public void followAnotherMemberFromTheirShows() throws Exception {
		ShowDetailTest.loginWithShowInfo(2);
		Activity theirs = Host.open(MyPostedShowActivity.class,
				new Intent().putExtra("ShowNickname", "小明").putExtra("uid", 1L).putExtra("isFriend", false));
		assertTrue(Host.waitFor(() -> Host.screen(theirs).contains("今天终于通关了"), 5000));
		clickText(theirs, "关注TA");
		assertTrue(Host.waitFor(() -> Host.screen(theirs).contains("取消关注"), 5000));
		assertTrue(Host.server.list("showFollows").toString().contains("\"memberId\":2,\"friendId\":1"));
	}

	@Test
	public void unfollowInTheFollowedMembers() throws Exception {
		Activity followed = Host.open(MyShowConcernPersonActivity.class, new Intent());
		// Member 1 follows member 2 at the start. Tapping 已关注 turns the row back to +关注 and
		// removes that record.
		assertTrue(Host.waitFor(() -> Host.screen(followed).contains("阿强 | 已关注"), 5000));
		clickText(followed, "已关注");
		assertTrue(Host.waitFor(() -> Host.screen(followed).contains("阿强 | +关注"), 5000));
		assertFalse(Host.server.list("showFollows").toString().contains("\"memberId\":1,\"friendId\":2"));
	}

	@Test
	public void addFriendsLeadsToTheShowTabOfTheOpenHome() throws Exception {
		// Home is opened first so the add-friend button can bring that same instance forward; its
		// pager must then be on page 2.
		HomeNewActivity home = Host.open(HomeNewActivity.class, new Intent());
		Activity followed = Host.open(MyShowConcernPersonActivity.class, new Intent());
		followed.findViewById(R.id.my_show_concern_person_addfriend).performClick();
		assertSame(home, Host.next(1000));
		assertEquals(2, home.mPager.getCurrentItem());
	}

	@Test
	public void messagesListTheCommentsToTheMemberAndOpenTheirShow() throws Exception {
		Activity msgs = Host.open(MyShowMsgListActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.screen(msgs).contains("恭喜恭喜"), 5000));
		String screen = Host.screen(msgs);
		// A comment to the member comes before the reply, and a comment not addressed to the
		// member is absent.
		assertTrue(screen, screen.indexOf("恭喜恭喜") < screen.indexOf("阿强 回复 小明"));
		assertFalse(screen, screen.contains("真漂亮"));
		// After every "isRead":1 is cut out, no isRead must remain, so loading the messages has
		// marked every comment read.
		assertTrue(Host.server.list("showComments").toString().replace("\"isRead\":1", "").indexOf("isRead") < 0);
		ListView list = msgs.findViewById(R.id.my_show_msg_list_listview);
		// Row 1 is a comment on show 1; its tap opens the detail with showId 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = Host.next(1000);
		assertEquals(1L, detail.getIntent().getLongExtra("showId", -1));
	}

	@Test
	public void leavingTheMessagesKeepsNoneOfTheirReceivers() throws Exception {
		// Built through an ActivityController so the test can drive pause, stop and destroy itself
		// after the back press.
		ActivityController<MyShowMsgListActivity> c = Robolectric.buildActivity(MyShowMsgListActivity.class, new Intent()).setup();
		Activity msgs = c.get();
		msgs.onBackPressed();
		c.pause().stop().destroy();
		// The private receivers are read by reflection: the network receiver must not be among the
		// application's registered receivers, and exitReceiver must not be a key in the local
		// broadcast manager's receiver map.
		Object network = ReflectionHelpers.getField(msgs, "networkStateReceiver");
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotSame(network, w.broadcastReceiver);
		}
		Map<?, ?> local = ReflectionHelpers.getField(JaltenorApp.get().getBroadcastManager(), "mReceivers");
		assertFalse(local.containsKey(ReflectionHelpers.getField(msgs, "exitReceiver")));
	}

	/** Taps the shown text as a finger would: the tap lands on the text or its nearest clickable parent. */
	static void clickText(Activity a, String text) {
		// Climbs from the matched text view to its first clickable ancestor. If no shown view has
		// the text, find returns null and the loop throws.
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// A depth-first search in child order that returns the first shown TextView whose whole
		// text equals the given text. Views that are not groups skip the loop through its
		// instanceof check.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
