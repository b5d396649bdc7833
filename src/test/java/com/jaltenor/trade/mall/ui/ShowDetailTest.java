/*
 * Robolectric tests of a show's detail screen, covering comments, likes, following, sharing and a
 * missing show. setUp starts the server and logs in member 1 through loginWithShowInfo; some tests
 * switch to member 2 the same way. openDetail opens MyShowDetailActivity with a long showId and
 * waits until given text appears. Results are checked on screen and in the server's showComments,
 * shows and showFollows lists.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.mall.MallServer;

/** A show's detail: its comments, commenting, liking and following its author. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShowDetailTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		loginWithShowInfo(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Logs a member in and leaves the show profile as the app's member request leaves it. */
	static void loginWithShowInfo(long memberId) throws Exception {
		// After Host.login, the member's nickname, gender and id are copied from the server record
		// into JaltenorApp's show fields, which the show screens read.
		Host.login(memberId);
		JSONObject m = MallServer.find(Host.server.list("members"), "id", memberId);
		JaltenorApp.showNickname = m.getString("nickname");
		JaltenorApp.get().gender = m.getInt("gender");
		JaltenorApp.get().showMemberId = memberId;
	}

	static Activity openDetail(long showId, String shown) {
		// The showId extra is a long; waiting for text the show holds makes sure its data has
		// loaded before the test acts.
		Activity detail = Host.open(MyShowDetailActivity.class, new Intent().putExtra("showId", showId));
		assertTrue(Host.waitFor(() -> Host.screen(detail).contains(shown), 5000));
		return detail;
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void commentOnAShow() throws Exception {
		Activity detail = openDetail(1, "开箱开的，运气好");
		assertTrue(Host.screen(detail).contains("新到手的神弓"));
		detail.findViewById(R.id.my_show_detail_comment).performClick();
		((EditText) detail.findViewById(R.id.my_show_detail_input)).setText("求链接");
		detail.findViewById(R.id.my_show_detail_send).performClick();
		assertTrue(Host.waitFor(() -> Host.screen(detail).contains("求链接"), 5000));
		// Show 1 starts with 2 comments, so a sent comment makes the count 3. It is stored under
		// member 1 and show 1.
		assertEquals("3", text(detail, R.id.my_show_detail_comment_num));
		JSONObject c = MallServer.find(Host.server.list("showComments"), "content", "求链接");
		assertEquals(1, c.getInt("fromMemberId"));
		assertEquals(1, c.getInt("showId"));
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		Activity detail = openDetail(1, "开箱开的，运气好");
		detail.findViewById(R.id.my_show_detail_comment).performClick();
		detail.findViewById(R.id.my_show_detail_send).performClick();
		// Always false, so this just waits 300 ms for any request the empty send might make.
		Host.waitFor(() -> false, 300);
		// The input stays open and no show/addComment request reaches the server log.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_show_detail_input_layout).getVisibility());
		assertFalse(Host.server.log.toString().contains("show/addComment"));
	}

	@Test
	public void likeAShowOnce() throws Exception {
		loginWithShowInfo(2);
		Activity detail = openDetail(2, "今天终于通关了");
		detail.findViewById(R.id.my_show_detail_like).performClick();
		// Member 2 likes show 2, which has no likes before this. The liker's nickname appears, the
		// count becomes 1, and ups holds only [2].
		assertTrue(Host.waitFor(() -> text(detail, R.id.my_show_detail_like_total).contains("阿强"), 5000));
		assertEquals("1", text(detail, R.id.my_show_detail_like_num));
		assertEquals("[2]", MallServer.find(Host.server.list("shows"), "id", 2).getJSONArray("ups").toString());
	}

	@Test
	public void followTheAuthor() throws Exception {
		loginWithShowInfo(2);
		Activity detail = openDetail(2, "+关注");
		detail.findViewById(R.id.my_show_detail_fallow_layout).performClick();
		assertTrue(Host.waitFor(() -> Host.screen(detail).contains("已关注"), 5000));
		// The follow record has memberId as the follower (2) and friendId as the followed author
		// (1).
		assertTrue(Host.server.list("showFollows").toString().contains("\"memberId\":2,\"friendId\":1"));
	}

	@Test
	public void shareAShowWithoutPictures() throws Exception {
		// Show 3's pics are emptied on the server before the screen loads, so sharing runs without
		// any picture.
		MallServer.find(Host.server.list("shows"), "id", 3).put("pics", new JSONArray());
		Activity detail = openDetail(3, "刚开出来的坐骑");
		detail.findViewById(R.id.my_show_detail_share_btn).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		assertEquals(View.VISIBLE, share.getContentView().findViewById(R.id.share_wx_friend).getVisibility());
	}

	@Test
	public void aDeletedShowShowsItsPlaceholder() throws Exception {
		// Show 99 is not on the server, so the placeholder view is shown and the list is hidden.
		Activity detail = Host.open(MyShowDetailActivity.class, new Intent().putExtra("showId", 99L));
		assertTrue(Host.waitFor(() -> detail.findViewById(R.id.my_show_detail_null).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, detail.findViewById(R.id.my_show_detail_lv).getVisibility());
	}
}
