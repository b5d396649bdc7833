/* Part of the stand-in for the mall's backend (see MallServer): IM sessions with customer service and trade partners, system messages. */
package standin.mall;

import static standin.mall.MallServer.fail;
import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "imSessions" hold the tweets of a session between its "members" (service sessions have one member,
 * the staff writing as sender 900+); each member's "read" mark is the last tweet id the member has
 * loaded, so unread counts follow what the app fetched. Session "5" is the member's "imMessages".
 */
class ImRoutes {
	private static final String SYSTEM = "5";

	static void register(MallServer s) throws Exception {
		s.seed("im.json");
		s.on("im/recipients", c -> recipients(s, c.member(), false));
		s.on("im/ordersNew", c -> c.member() == null ? MallServer.expired() : recipients(s, c.member(), true));
		s.on("im/message/:key", c -> {
			JSONObject me = c.member();
			if (me == null) {
				return MallServer.expired();
			}
			JSONArray mine = new JSONArray();
			JSONArray all = s.list("imMessages");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject m = all.getJSONObject(i);
				if (SYSTEM.equals(c.var("key")) && m.optLong("memberId") == me.optLong("id")) {
					mine.put(m);
				}
			}
			JSONArray page = MallServer.page(mine, c);
			for (int i = 0; i < page.length(); i++) {
				page.getJSONObject(i).put("isRead", true);
			}
			return ok("MessageIMChatTO").put("sessionKey", c.var("key")).put("tweets", page);
		});
		s.on("im/send", c -> {
			JSONObject me = c.member();
			if (me == null) {
				return MallServer.expired().header("resultCode", "502");
			}
			JSONObject session = session(s, me, c.param("sessionKey"));
			if (c.param("content").trim().isEmpty()) {
				return fail(500, "消息不能为空");
			} else if (session == null || "closed".equals(session.optString("state"))) {
				return fail(505, "会话已结束，不能发送");
			} else if ("rate".equals(session.optString("state"))) {
				return fail(302, "请先评价本次服务");
			}
			session.getJSONArray("tweets").put(new JSONObject().put("id", nextTweetId(s)).put("content", c.param("content"))
					.put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("sender", me.optLong("id")));
			return ok(null);
		});
		s.on("im/comment", c -> {
			JSONObject me = c.member();
			if (me == null) {
				return MallServer.expired().header("resultCode", "502");
			}
			JSONObject session = session(s, me, c.param("sessionKey"));
			if (session == null) {
				return fail(404, "会话不存在");
			}
			// an empty rate declines the rating; either way the session may go on
			session.put("state", "open").put("rate", c.param("rate")).put("comment", c.param("content"));
			return ok(null);
		});
		s.on("im/:key", c -> {
			JSONObject me = c.member();
			if (me == null) {
				return MallServer.expired().header("resultCode", "502");
			}
			JSONObject session = session(s, me, c.var("key"));
			JSONObject reply = ok("IMChatTO").put("sessionKey", c.var("key")).put("presence", "1").put("tweets", new JSONArray());
			if (session == null) {
				return reply.put("resultCode", 404).put("resultMsg", "会话不存在");
			} else if ("rate".equals(session.optString("state"))) {
				return reply.put("resultCode", 302);
			}
			JSONArray tweets = session.getJSONArray("tweets");
			long last = tweets.length() == 0 ? 0 : tweets.getJSONObject(tweets.length() - 1).optLong("id");
			// a poll names the newest tweet the app holds: nothing newer is 304, else the whole session (200 replaces the list);
			// a closed session (404) still shows what was said
			if ("closed".equals(session.optString("state"))) {
				reply.put("resultCode", 404).put("resultMsg", "会话已结束");
			} else if (!c.param("lastId").isEmpty() && Long.parseLong(c.param("lastId")) >= last) {
				return reply.put("resultCode", 304);
			}
			session.getJSONObject("read").put(me.optString("id"), last);
			for (int i = 0; i < tweets.length(); i++) {
				JSONObject t = tweets.getJSONObject(i);
				long sender = t.optLong("sender");
				reply.getJSONArray("tweets").put(new JSONObject().put("id", t.optLong("id")).put("content", t.optString("content"))
						.put("createdDate", t.optString("createdDate"))
						.put("from", (sender == me.optLong("id") ? "user_" : "recipient_") + sender));
			}
			return reply;
		});
	}

	/** The member's sessions as the left list shows them (trades only: the unfinished ones), newest unread tweet as the notice. */
	private static JSONObject recipients(MallServer s, JSONObject me, boolean tradesOnly) throws JSONException {
		JSONObject reply = ok("IMRecipientsTO").put("nickname", "").put("content", "");
		JSONArray list = new JSONArray();
		JSONArray services = s.list("imServices");
		for (int i = 0; i < services.length() && !tradesOnly; i++) {
			String key = services.getJSONObject(i).getString("sessionKey");
			JSONObject session = me == null ? null : session(s, me, key);
			list.put(session == null ? new JSONObject().put("sessionKey", key).put("tableName", name(s, null, key, me))
					.put("itemName", name(s, null, key, me)).put("icon", icon(s, key)).put("presence", "1").put("unReadCnt", 0)
					: recipient(s, session, me, reply));
		}
		JSONArray sessions = s.list("imSessions");
		for (int i = 0; i < sessions.length() && me != null; i++) {
			JSONObject session = sessions.getJSONObject(i);
			if (isMember(session, me) && find(services, "sessionKey", session.getString("sessionKey")) == null
					&& !(tradesOnly && "closed".equals(session.optString("state")))) {
				list.put(recipient(s, session, me, reply));
			}
		}
		if (me != null && !tradesOnly) {
			int unread = 0;
			JSONArray messages = s.list("imMessages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				unread += m.optLong("memberId") == me.optLong("id") && !m.optBoolean("isRead") ? 1 : 0;
			}
			list.put(new JSONObject().put("sessionKey", SYSTEM).put("tableName", "系统消息").put("itemName", "系统消息")
					.put("presence", "1").put("unReadCnt", unread));
		}
		return reply.put("recipients", list);
	}

	private static JSONObject recipient(MallServer s, JSONObject session, JSONObject me, JSONObject reply) throws JSONException {
		String key = session.getString("sessionKey");
		JSONArray tweets = session.getJSONArray("tweets");
		long read = session.getJSONObject("read").optLong(me.optString("id"));
		int unread = 0;
		for (int i = 0; i < tweets.length(); i++) {
			JSONObject t = tweets.getJSONObject(i);
			if (t.optLong("sender") != me.optLong("id") && t.optLong("id") > read) {
				unread++;
				reply.put("nickname", name(s, session, key, me)).put("content", t.optString("content"));
			}
		}
		return new JSONObject().put("sessionKey", key).put("tableName", name(s, session, key, me))
				.put("itemName", session.has("itemTitle") ? session.getString("itemTitle") : name(s, session, key, me)).put("icon", icon(s, key)).put("presence", "1").put("unReadCnt", unread)
				.put("itemTitle", session.optString("itemTitle")).put("itemPrice", session.optString("itemPrice"))
				.put("serverName", session.optString("serverName"));
	}

	/** A service's name, or the nickname of the trade partner. */
	private static String name(MallServer s, JSONObject session, String key, JSONObject me) throws JSONException {
		JSONObject service = find(s.list("imServices"), "sessionKey", key);
		if (service != null) {
			return service.getString("name");
		}
		JSONArray members = session.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getLong(i) != me.optLong("id")) {
				return find(s.list("members"), "id", members.getLong(i)).optString("nickname");
			}
		}
		return "";
	}

	private static String icon(MallServer s, String key) throws JSONException {
		JSONObject service = find(s.list("imServices"), "sessionKey", key);
		return service == null ? "http://img.mall.example/im/trade.png" : service.optString("icon");
	}

	/** The member's session with that key; a service session is opened on first use. */
	private static JSONObject session(MallServer s, JSONObject me, String key) throws JSONException {
		JSONArray sessions = s.list("imSessions");
		for (int i = 0; i < sessions.length(); i++) {
			JSONObject session = sessions.getJSONObject(i);
			if (session.optString("sessionKey").equals(key) && isMember(session, me)) {
				return session;
			}
		}
		if (find(s.list("imServices"), "sessionKey", key) == null) {
			return null;
		}
		JSONObject session = new JSONObject().put("sessionKey", key).put("members", new JSONArray().put(me.optLong("id")))
				.put("state", "open").put("read", new JSONObject()).put("tweets", new JSONArray());
		sessions.put(session);
		return session;
	}

	private static boolean isMember(JSONObject session, JSONObject me) {
		JSONArray members = session.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.optLong(i) == me.optLong("id")) {
				return true;
			}
		}
		return false;
	}

	private static long nextTweetId(MallServer s) throws JSONException {
		long max = 0;
		JSONArray sessions = s.list("imSessions");
		for (int i = 0; i < sessions.length(); i++) {
			JSONArray tweets = sessions.getJSONObject(i).getJSONArray("tweets");
			for (int j = 0; j < tweets.length(); j++) {
				max = Math.max(max, tweets.getJSONObject(j).optLong("id"));
			}
		}
		return max + 1;
	}
}
