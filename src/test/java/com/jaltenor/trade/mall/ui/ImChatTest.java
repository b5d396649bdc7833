/*
 * Exercises the chat activity against the local server that Host starts, logged in as member 1,
 * and reads the server's session data back to check what was sent, received, rated and read.
 * open() launches IMActivity on a session key and waits for a known line, type() fills and sends
 * the edit box, and tweets() and said() find the stored messages of one member's side of a
 * session. The tests cover picking a partner, polling for replies, uploading a picture, rating, an
 * empty send, server refusals and system messages.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.mall.MallServer;

/** Chat with customer service and trade partners (IMActivity), and the system messages (IMCenterView). */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
	@Before
	public void up() throws Exception {
		Host.serve();
		Host.login(1);
	}

	@After
	public void down() {
		Host.stop();
	}

	/** Opens the chat as the personal centre's IM button does, and waits for the session's words. */
	private static IMActivity open(String sessionKey, String shows) {
		IMActivity a = Host.open(IMActivity.class, new Intent(RuntimeEnvironment.getApplication(), IMActivity.class)
				.putExtra("sessionKey", sessionKey));
		// The assertion message carries the screen text when the expected line never shows.
		assertTrue(Host.screen(a), Host.waitFor(() -> Host.screen(a).contains(shows), 5000));
		return a;
	}

	private static void type(Activity a, String text) {
		EditText edit = a.findViewById(R.id.im_edit_layout_edit);
		edit.requestFocus();
		// Focus goes to the edit box both on the view and through the shadow, as it would after a
		// tap, before the text is set and sent.
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
		a.findViewById(R.id.im_edit_layout_send).performClick();
	}

	private static JSONArray tweets(String sessionKey, long memberId) throws Exception {
		// Returns the tweets of the first session with this key whose member list text contains
		// memberId, or null when none matches; each member's side of a session is its own entry.
		JSONArray sessions = Host.server.list("imSessions");
		for (int i = 0; i < sessions.length(); i++) {
			JSONObject s = sessions.getJSONObject(i);
			if (s.getString("sessionKey").equals(sessionKey) && s.getJSONArray("members").toString().contains(String.valueOf(memberId))) {
				return s.getJSONArray("tweets");
			}
		}
		return null;
	}

	private static boolean said(String sessionKey, String content) {
		try {
			// A missing session (null) or an empty tweet list throws and counts as false, so this
			// can be polled before the send lands.
			JSONArray t = tweets(sessionKey, 1);
			JSONObject last = t.getJSONObject(t.length() - 1);
			// True only when the newest tweet begins with content and its sender is member 1.
			return last.getString("content").startsWith(content) && last.getLong("sender") == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void pickTradePartnerAndSendText() throws Exception {
		IMActivity a = open("1", "卖家正在备货");
		ListView sessions = a.findViewById(R.id.im_item_listview);
		int trade = 0;
		// Walks adapter positions to the one whose session key is 3-1001, then clicks a row view
		// built for that position.
		while (!"3-1001".equals(((IMSessionKeyTO) sessions.getAdapter().getItem(trade)).sessionKey)) {
			trade++;
		}
		sessions.performItemClick(sessions.getAdapter().getView(trade, null, sessions), trade, trade);
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("金币已备好，请上线交易。"), 5000));
		// Once the trade session is open, the screen text begins with the partner's name.
		assertTrue(Host.screen(a).startsWith("阿强"));

		type(a, "好的，马上上线");
		// Waits for both the stored message and the success toast.
		assertTrue(Host.waitFor(() -> said("3-1001", "好的，马上上线") && Host.toasts.contains("发送成功"), 5000));
		assertTrue(Host.screen(a).contains("好的，马上上线"));
		// the partner's side of the same session holds it as his partner's words
		assertEquals(2, tweets("3-1001", 2).length());
	}

	@Test
	public void timerPollsTheOpenSessionForReplies() throws Exception {
		IMActivity a = open("1", "卖家正在备货");
		// Puts a reply from sender 900 straight into the server's copy of session 1, with id 50
		// for the lastId check below.
		tweets("1", 1).put(new JSONObject().put("id", 50).put("content", "金币已发出，请查收。").put("createdDate", "2024-05-01 10:05")
				.put("sender", 900));
		// Starting the app's message check makes it fetch the open session and show the reply.
		JaltenorApp.get().startCheckNewMsg();
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("金币已发出，请查收。"), 5000));
		// half a minute later nothing new: 304, and the conversation stays as it is
		int polls = Host.server.log.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Host.waitFor(() -> Host.server.log.stream().skip(polls).anyMatch(l -> l.contains("im/1?")), 5000));
		// The poll passes 50, the id of the reply added above, as the last id seen.
		assertTrue(String.valueOf(Host.server.log).contains("lastId=50"));
		// The condition never holds, so this is only a 300 ms pause for any reply to be handled.
		Host.waitFor(() -> false, 300);
		assertTrue(Host.screen(a).contains("卖家正在备货，请稍候。") && Host.screen(a).contains("金币已发出，请查收。"));
	}

	@Test
	public void sendPictureThroughTheUploadServer() throws Exception {
		IMActivity a = open("1", "卖家正在备货");
		a.findViewById(R.id.im_edit_layout_camera).performClick();
		// The camera button starts the gallery for a result.
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		File pic = File.createTempFile("shot", ".jpg");
		// A five-byte temp file beginning 0xff 0xd8 is sent as the picture.
		Files.write(pic.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("pics", new ArrayList<String>(java.util.List.of(pic.getPath())));
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.im_edit_layout_edit));
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));

		String url = "http://upload.example:28055/upload/1_" + pic.getName();
		// The sent message is markup: a link to the uploaded file and an image of its thumbnail,
		// whose name puts _160 before .jpg, so shot123.jpg gives shot123_160.jpg.
		assertTrue(Host.waitFor(() -> said("1", "[link=" + url + "]查看原图[/link][img=" + url.replace(".jpg", "_160.jpg") + "]"), 5000));
		// The server received the five bytes written above, base64-encoded.
		assertEquals(5, java.util.Base64.getDecoder().decode(Host.server.list("uploads").getJSONObject(0).getString("data")).length);
		// the chat shows the picture, not the markup sent for it
		ListView list = ReflectionHelpers.getField(a, "mPullListView");
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(row, "mChatImage")).getVisibility());
		assertFalse(Host.screen(row), Host.screen(row).contains("查看原图"));
	}

	@Test
	public void rateTheFinishedServiceSession() throws Exception {
		IMActivity a = open("2", "请对交易客服评价:");
		View rating = a.findViewById(R.id.im_layout_evauate);
		// Session 2 is finished, so the rating panel replaces the edit box.
		assertEquals(View.VISIBLE, rating.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.im_layout_edit).getVisibility());
		a.findViewById(R.id.im_evaluate_poor_radion).performClick();
		((EditText) a.findViewById(R.id.im_evaluate_content)).setText("回复太慢");
		a.findViewById(R.id.im_evaluate_confirm).performClick();

		assertTrue(Host.waitFor(() -> Host.toasts.contains("评价成功"), 5000));
		JSONObject session = MallServer.find(Host.server.list("imSessions"), "sessionKey", "2");
		// The poor option is stored on the server as rate 3.
		assertEquals("3", session.getString("rate"));
		assertEquals("回复太慢", session.getString("comment"));
		// After rating, the panel goes away and the edit box comes back.
		assertEquals(View.GONE, rating.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.im_layout_edit).getVisibility());
	}

	@Test
	public void emptyTextIsNotSent() {
		IMActivity a = open("1", "卖家正在备货");
		type(a, "");
		Host.waitFor(() -> !Host.toasts.isEmpty(), 2000);
		// The wait's result is ignored; the toast list must then hold exactly this one message,
		// and no send request may appear in the server log.
		assertEquals("[请输入文字！]", Host.toasts.toString());
		assertFalse(String.valueOf(Host.server.log).contains("im/send"));
	}

	@Test
	public void serverRefusalsOfASend() throws Exception {
		IMActivity a = open("3-1000", "交易完成，谢谢。");
		// the trade is over: the server's word is shown
		type(a, "还在吗？");
		assertTrue(Host.waitFor(() -> Host.toasts.contains("会话已结束，不能发送"), 5000));
		// The refused text is not stored, so the server still holds a single tweet.
		assertEquals(1, tweets("3-1000", 1).length());
		// the session has expired on the server: the member is sent to log in again
		Host.server.tokens.clear();
		type(a, "还在吗？");
		assertTrue(Host.waitFor(() -> {
			// peekNextStartedActivity leaves the intent queued, so polling does not consume it.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		}, 5000));
	}

	@Test
	public void systemMessagesAreListedAndRead() throws Exception {
		IMActivity a = open("5", "您的订单1001已付款成功。");
		assertEquals(View.VISIBLE, a.findViewById(R.id.im_layout_message_listview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.im_layout_edit).getVisibility());
		assertFalse(Host.screen(a).contains("您的商品金币1000万已售出。"));
		// Opening session 5 marks message 1 as read on the server.
		assertTrue(MallServer.find(Host.server.list("imMessages"), "id", 1).getBoolean("isRead"));
	}
}
