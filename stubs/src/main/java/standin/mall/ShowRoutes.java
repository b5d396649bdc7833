/* Part of the stand-in for the mall's backend (see MallServer): the show area, members' posts with pictures, their comments and ups, and the members one follows. */
package standin.mall;

import static standin.mall.MallServer.fail;
import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShowRoutes {
	private static final String SECONDS = "yyyy-MM-dd HH:mm:ss", MINUTES = "yyyy-MM-dd HH:mm";

	interface MemberRoute {
		Object handle(MallServer.Call c, JSONObject me, long meId) throws Exception;
	}

	static void register(MallServer s) throws Exception {
		s.seed("show.json");
		s.on("show/list", ShowRoutes::list);
		s.on("show/detail", c -> {
			JSONObject sh = find(s.list("shows"), "id", c.param("id"));
			return sh == null ? fail(404, "该秀已被删除") : show(c, sh, ok("ShowDetailTO")).put("currentTime", now(SECONDS));
		});
		s.on("show/add", signedIn((c, me, meId) -> {
			long id = s.nextId("shows");
			JSONArray pics = new JSONArray(c.param("pics"));
			for (int i = 0; i < pics.length(); i++) {
				pics.getJSONObject(i).put("id", id * 100 + i).put("showId", id);
			}
			String content = c.param("content");
			String[] tag = content.split("#", 3);
			s.list("shows").put(new JSONObject().put("id", id).put("memberId", meId).put("content", content)
					.put("tag", tag.length == 3 ? tag[1] : "").put("createdDate", now(SECONDS)).put("pics", pics).put("ups", new JSONArray()));
			return ok(null).put("id", id);
		}));
		s.on("show/delete", signedIn((c, me, meId) -> {
			JSONObject sh = find(s.list("shows"), "id", c.param("showId"));
			if (sh == null || sh.getLong("memberId") != meId) {
				return fail(403, "只能删除自己的秀");
			}
			remove(s.list("shows"), o -> o == sh);
			remove(s.list("showComments"), o -> o.optLong("showId") == sh.optLong("id"));
			return ok(null);
		}));
		s.on("show/commentList", ShowRoutes::commentList);
		s.on("show/addComment", signedIn((c, me, meId) -> {
			JSONObject sh = find(s.list("shows"), "id", c.param("showId"));
			if (sh == null) {
				return fail(404, "该秀已被删除");
			}
			if (c.param("content").trim().isEmpty()) {
				return fail(500, "评论内容不能为空");
			}
			JSONObject cm = new JSONObject().put("id", s.nextId("showComments")).put("showId", sh.get("id")).put("fromMemberId", meId)
					.put("toMemberId", Math.max(0, num(c.param("toMemberId")))).put("type", 0).put("content", c.param("content"))
					.put("createdDate", now(MINUTES)).put("isRead", 0);
			s.list("showComments").put(cm);
			JSONObject full = comment(s, cm), out = ok(null).put("resultMsg", "评论成功").put("commentCnt", commentsOf(s, sh).size());
			for (String k : new String[] { "id", "fromMemberId", "fromNickname", "fromGender", "toMemberId", "toNickname", "toGender" }) {
				out.put(k, full.get(k));
			}
			return out;
		}));
		s.on("show/deleteComment", signedIn((c, me, meId) -> {
			JSONObject cm = find(s.list("showComments"), "id", c.param("commentId"));
			JSONObject sh = cm == null ? null : find(s.list("shows"), "id", cm.get("showId"));
			if (sh == null || cm.getLong("fromMemberId") != meId && sh.getLong("memberId") != meId) {
				return fail(403, "只能删除自己的评论");
			}
			remove(s.list("showComments"), o -> o == cm);
			return ok(null).put("commentCnt", commentsOf(s, sh).size());
		}));
		s.on("show/isUpped", signedIn((c, me, meId) -> {
			JSONObject sh = find(s.list("shows"), "id", c.param("showId"));
			return sh == null ? fail(404, "该秀已被删除") : ok(null).put("isUpped", index(sh.getJSONArray("ups"), meId) >= 0);
		}));
		s.on("show/addUp", signedIn((c, me, meId) -> {
			JSONObject sh = find(s.list("shows"), "id", c.param("showId"));
			if (sh == null) {
				return fail(404, "该秀已被删除");
			}
			JSONArray ups = sh.getJSONArray("ups");
			int i = index(ups, meId);
			if (i >= 0) {
				ups.remove(i);
			} else {
				ups.put(meId);
			}
			return ok(null).put("resultMsg", i >= 0 ? "已取消赞" : "点赞成功").put("upCnt", ups.length());
		}));
		s.on("show/upList", c -> {
			JSONObject sh = find(s.list("shows"), "id", c.param("showId"));
			if (sh == null) {
				return fail(404, "该秀已被删除");
			}
			JSONArray ups = sh.getJSONArray("ups"), out = new JSONArray();
			for (int i = ups.length() - 1; i >= 0 && out.length() < cnt(c); i--) {
				JSONObject m = member(s, ups.getLong(i));
				out.put(new JSONObject().put("nickname", m.optString("nickname")).put("gender", m.optInt("gender")));
			}
			return ok(null).put("ups", out);
		});
		s.on("show/canPublish", signedIn((c, me, meId) -> ok(null)));
		s.on("show/getUnreadCommentCnt", signedIn((c, me, meId) ->
				ok(null).put("unreadCnt", comments(s, o -> aboutMe(s, o, meId) && o.optInt("isRead") == 0).size())));
		s.on("show/listTag", c -> ok(null).put("tags", s.list("showTags")));
		s.on("show/friendList", signedIn((c, me, meId) -> {
			long oldestId = num(c.param("oldestId"));
			List<JSONObject> fs = objects(s.list("showFollows"));
			Collections.reverse(fs);
			JSONArray out = new JSONArray();
			for (JSONObject f : fs) {
				if (f.getLong("memberId") == meId && (oldestId < 0 || f.getLong("id") < oldestId) && out.length() < cnt(c)) {
					JSONObject m = member(s, f.getLong("friendId"));
					out.put(new JSONObject().put("id", f.get("id")).put("memberId", m.get("id")).put("nickname", m.optString("nickname"))
							.put("gender", m.optInt("gender")).put("headPortrait", m.optString("showIconUrl")));
				}
			}
			return ok(null).put("friends", out);
		}));
		s.on("show/addFriend", signedIn((c, me, meId) -> {
			long id = num(c.param("memberId"));
			if (member(s, id) == null || id == meId) {
				return fail(500, "关注失败");
			}
			if (!follows(s, meId, id)) {
				s.list("showFollows").put(new JSONObject().put("id", s.nextId("showFollows")).put("memberId", meId).put("friendId", id));
			}
			return ok(null);
		}));
		s.on("show/removeFriend", signedIn((c, me, meId) -> {
			long id = num(c.param("memberId"));
			remove(s.list("showFollows"), o -> o.optLong("memberId") == meId && o.optLong("friendId") == id);
			return ok(null);
		}));
		s.on("show/setHeadPortrait", signedIn((c, me, meId) -> {
			if (System.currentTimeMillis() - me.optLong("showIconTime") < 7L * 24 * 3600 * 1000) {
				return fail(505, "每周只能修改一次头像");
			}
			me.put("showIconUrl", c.param("url")).put("showIconTime", System.currentTimeMillis());
			return ok(null);
		}));
	}

	/** Shows newest first, filtered by member, tag, the followed members or hot (most ups first), paged by lastId (newer) or oldestId (older). */
	private static Object list(MallServer.Call c) throws Exception {
		MallServer s = c.server();
		JSONObject me = c.member();
		long meId = me == null ? 0 : me.getLong("id"), memberId = num(c.param("memberId"));
		long lastId = num(c.param("lastId")), oldestId = num(c.param("oldestId"));
		boolean hot = "true".equals(c.param("isHot"));
		List<JSONObject> shows = new ArrayList<JSONObject>();
		for (JSONObject sh : objects(s.list("shows"))) {
			long id = sh.getLong("id"), author = sh.getLong("memberId");
			if ((memberId < 0 || author == memberId) && (c.param("tag").isEmpty() || c.param("tag").equals(sh.optString("tag")))
					&& (!"true".equals(c.param("isConcerned")) || follows(s, meId, author)) && (!hot || sh.getJSONArray("ups").length() > 0)
					&& (lastId < 0 || id > lastId) && (oldestId < 0 || id < oldestId)) {
				shows.add(0, sh);
			}
		}
		if (hot) {
			shows.sort((a, b) -> b.optJSONArray("ups").length() - a.optJSONArray("ups").length());
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < Math.min(cnt(c), shows.size()); i++) {
			out.put(show(c, shows.get(i), new JSONObject()));
		}
		return ok("ShowListTO").put("currentTime", now(SECONDS)).put("shows", out).put("isFriend", follows(s, meId, memberId));
	}

	/** A show's comments oldest first after lastId; or, with isMy, the comments to the member newest first before lastId, then read. */
	private static Object commentList(MallServer.Call c) throws Exception {
		MallServer s = c.server();
		JSONObject me = c.member();
		long lastId = num(c.param("lastId"));
		JSONObject out = ok("CommentListTO").put("currentTime", now(SECONDS));
		List<JSONObject> cs;
		if ("true".equals(c.param("isMy"))) {
			if (me == null) {
				return MallServer.expired();
			}
			boolean unread = "true".equals(c.param("isUnread"));
			cs = comments(s, o -> aboutMe(s, o, me.optLong("id")) && (!unread || o.optInt("isRead") == 0) && (lastId < 0 || o.optLong("id") < lastId));
			Collections.reverse(cs);
		} else {
			JSONObject sh = find(s.list("shows"), "id", c.param("showId"));
			if (sh == null) {
				return fail(404, "该秀已被删除");
			}
			out.put("commentCnt", commentsOf(s, sh).size()).put("upCnt", sh.getJSONArray("ups").length());
			cs = comments(s, o -> o.optLong("showId") == sh.optLong("id") && o.optLong("id") > lastId);
		}
		JSONArray page = new JSONArray();
		for (int i = 0; i < Math.min(cnt(c), cs.size()); i++) {
			page.put(comment(s, cs.get(i)));
			if (me != null && aboutMe(s, cs.get(i), me.optLong("id"))) {
				cs.get(i).put("isRead", 1);
			}
		}
		return out.put("comments", page);
	}

	private static JSONObject show(MallServer.Call c, JSONObject sh, JSONObject into) throws JSONException {
		MallServer s = c.server();
		JSONObject author = member(s, sh.getLong("memberId")), me = c.member();
		List<JSONObject> cs = commentsOf(s, sh);
		JSONArray first = new JSONArray();
		for (int i = 0; i < Math.min(5, cs.size()); i++) {
			first.put(comment(s, cs.get(i)));
		}
		return into.put("id", sh.get("id")).put("content", sh.get("content")).put("tag", sh.get("tag")).put("memberId", author.get("id"))
				.put("memberNickname", author.optString("nickname")).put("memberGender", author.optInt("gender")).put("memberIcons", new JSONArray())
				.put("upCnt", sh.getJSONArray("ups").length()).put("commentCnt", cs.size()).put("createdDate", sh.get("createdDate"))
				.put("pics", sh.get("pics")).put("comments", first).put("isMyFriend", me != null && follows(s, me.getLong("id"), author.getLong("id")));
	}

	private static JSONObject comment(MallServer s, JSONObject cm) throws JSONException {
		JSONObject sh = find(s.list("shows"), "id", cm.get("showId")), from = member(s, cm.getLong("fromMemberId"));
		JSONObject to = member(s, cm.getLong("toMemberId"));
		return new JSONObject().put("id", cm.get("id")).put("showId", cm.get("showId")).put("showMemberId", sh.get("memberId"))
				.put("fromMemberId", from.get("id")).put("fromNickname", from.optString("nickname")).put("fromGender", from.optInt("gender"))
				.put("toMemberId", cm.get("toMemberId")).put("toNickname", to == null ? "" : to.optString("nickname"))
				.put("toGender", to == null ? 0 : to.optInt("gender")).put("type", cm.get("type"))
				.put("showPicUrl", sh.getJSONArray("pics").getJSONObject(0).get("url")).put("content", cm.get("content"))
				.put("isRead", cm.get("isRead")).put("createdDate", cm.get("createdDate"));
	}

	/** A comment to the member from another: a reply to them, or a comment on their show. */
	private static boolean aboutMe(MallServer s, JSONObject cm, long meId) {
		JSONObject sh = find(s.store.optJSONArray("shows"), "id", cm.opt("showId"));
		return cm.optLong("fromMemberId") != meId && (cm.optLong("toMemberId") == meId
				|| cm.optLong("toMemberId") == 0 && sh != null && sh.optLong("memberId") == meId);
	}

	private static List<JSONObject> commentsOf(MallServer s, JSONObject sh) {
		return comments(s, o -> o.optLong("showId") == sh.optLong("id"));
	}

	private static List<JSONObject> comments(MallServer s, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : objects(s.store.optJSONArray("showComments"))) {
			if (p.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	private static boolean follows(MallServer s, long memberId, long friendId) {
		for (JSONObject f : objects(s.store.optJSONArray("showFollows"))) {
			if (f.optLong("memberId") == memberId && f.optLong("friendId") == friendId) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject member(MallServer s, long id) {
		return find(s.store.optJSONArray("members"), "id", id);
	}

	private static MallServer.Route signedIn(MemberRoute r) {
		return c -> c.member() == null ? MallServer.expired() : r.handle(c, c.member(), c.member().getLong("id"));
	}

	private static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	private static void remove(JSONArray a, Predicate<JSONObject> p) {
		for (int i = a.length() - 1; i >= 0; i--) {
			if (p.test(a.optJSONObject(i))) {
				a.remove(i);
			}
		}
	}

	private static int index(JSONArray a, long v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optLong(i) == v) {
				return i;
			}
		}
		return -1;
	}

	private static long num(String v) {
		return v.isEmpty() ? -1 : Long.parseLong(v);
	}

	private static int cnt(MallServer.Call c) {
		return c.param("cnt").isEmpty() ? 20 : Integer.parseInt(c.param("cnt"));
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
