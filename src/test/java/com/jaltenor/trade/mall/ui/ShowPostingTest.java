/*
 * Robolectric tests of posting a show with a picture and of uploading the show head picture, run
 * against the local MallServer with member 1 logged in. pickPicture writes a real 64×48 PNG into a
 * temporary folder and answers the screen's pending gallery request with its path. post drives the
 * posting screen, and showTab opens the home show tab whose list shows the new post or its repost
 * row. Drafts are checked through ShowDraftsUtil.getDraft, and uploads through the server's shows
 * and members lists and its request log.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.mall.MallServer;

/** Posting a show with a picture (its draft kept until it is posted, and posted again after a failure) and the show head picture's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShowPostingTest {
	/**
	 * Holds the picture file; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Host.serve();
		ShowDetailTest.loginWithShowInfo(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Answers the gallery the screen opened with one picture, as the user picks it. */
	private void pickPicture(Activity a) throws Exception {
		File f = tmp.newFile("shot.png");
		// The PNG's width of 64 is what the posting test later expects back as originalWidth.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		// This must run after the screen has started the gallery for a result, otherwise there is
		// no pending request to answer. The picked paths go back under the "pics" list inside a
		// "bundle" extra.
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		Bundle bundle = new Bundle();
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(f.getPath());
		bundle.putStringArrayList("pics", pics);
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
		Host.idle();
	}

	private Activity showTab() {
		Activity home = Host.open(HomeNewActivity.class, new Intent());
		home.findViewById(R.id.home_sale_layout).performClick();
		Host.waitFor(() -> Host.screen(home).contains("刚开出来的坐骑"), 5000);
		return home;
	}

	private void post(String content) throws Exception {
		// The tag extra preselects the tag. The picture is added before the content and the post
		// button is tapped.
		Activity posting = Host.open(MyShowPostingActivity.class, new Intent().putExtra("tag", "晒截图"));
		posting.findViewById(R.id.my_show_posting_item_add).performClick();
		pickPicture(posting);
		((EditText) posting.findViewById(R.id.my_show_posting_content)).setText(content);
		posting.findViewById(R.id.my_show_posting_btn).performClick();
	}

	@Test
	public void postAShowWithAPicture() throws Exception {
		Activity home = showTab();
		post("#晒截图#新的截图");
		assertTrue(Host.waitFor(() -> Host.screen(home).contains("新的截图"), 5000));
		// The typed "#晒截图#新的截图" is stored with a space after the tag, and the tag is also kept in
		// its own field.
		JSONObject show = MallServer.find(Host.server.list("shows"), "content", "#晒截图# 新的截图");
		assertEquals("晒截图", show.getString("tag"));
		assertEquals(1, show.getInt("memberId"));
		JSONObject pic = show.getJSONArray("pics").getJSONObject(0);
		// The picture is uploaded to the upload host with its real width, and the draft list
		// empties once the post is done.
		assertTrue(pic.toString(), pic.getString("originalUrl").startsWith("http://upload.example:28055/") && pic.getInt("originalWidth") == 64);
		assertTrue(Host.waitFor(() -> ShowDraftsUtil.getDraft().isEmpty(), 2000));
	}

	@Test
	public void aFailedPostStaysADraftAndIsPostedAgain() throws Exception {
		Activity home = showTab();
		// Sets the JVM's http.proxyPort to 1 before posting, so this post fails; the draft must
		// then be kept and no longer marked as posting.
		System.setProperty("http.proxyPort", "1");
		post("#晒截图#断网时发的");
		assertTrue(Host.waitFor(() -> ShowDraftsUtil.getDraft().size() == 1 && !ShowDraftsUtil.getDraft().get(0).isPosting, 5000));
		// Host.server.use() is called before the repost so that it can reach the server.
		Host.server.use();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.my_show_item_layout_lv)).getRefreshableView();
		View repost = null;
		// Takes the first shown repost row in the list. If none is shown, repost stays null and
		// the click throws.
		for (int i = 0; i < list.getChildCount() && repost == null; i++) {
			View row = list.getChildAt(i).findViewById(R.id.my_show_item_repost_layout);
			repost = row != null && row.isShown() ? row : null;
		}
		repost.performClick();
		assertTrue(Host.waitFor(() -> ShowDraftsUtil.getDraft().isEmpty(), 5000));
		assertEquals(1, MallServer.find(Host.server.list("shows"), "content", "#晒截图# 断网时发的").getInt("memberId"));
	}

	@Test
	public void theHeadPictureUploadsAndShowsInMyShowsHeader() throws Exception {
		Activity mine = Host.open(MyPostedShowActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.screen(mine).contains("今天终于通关了"), 5000));
		View request = mine.findViewById(R.id.my_posted_show_item_head_requesthead);
		// The request-head hint is shown while the member has no head picture.
		assertTrue(request.isShown());
		mine.findViewById(R.id.my_posted_show_item_head_layout).performClick();
		Activity head = Host.next(1000);
		pickPicture(head);
		ShowListsTest.clickText(head, "裁剪");
		// After cropping, the upload toast appears and the head screen finishes; the member's
		// showIconUrl points into the upload folder.
		assertTrue(Host.waitFor(() -> Host.toasts.contains("头像上传成功"), 5000));
		assertTrue(head.isFinishing());
		String url = MallServer.find(Host.server.list("members"), "id", 1).getString("showIconUrl");
		assertTrue(url, url.startsWith("http://upload.example:28055/upload/"));
		assertTrue(Host.waitFor(() -> !request.isShown() && Host.server.log.contains("GET " + url.substring(7)), 5000));
	}
}
