/* Part of the stand-in for the mall's backend (see MallServer): the paths the app's start calls, from the splash to the home tabs. */
package standin.mall;

import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class StartRoutes {
	static void register(MallServer s) throws Exception {
		s.seed("start.json");
		// the newest version of the app asked about
		s.on("upgrade/info", c -> {
			JSONObject u = s.store.getJSONObject("upgrade");
			if (!u.getString("pack").equals(c.p("pack"))) {
				return MallServer.fail(404, "没有这个应用");
			}
			return ok("UpgradeTO").put("versionCode", u.getInt("versionCode")).put("versionName", u.getString("versionName"))
					.put("info", u.getString("info")).put("upgradeUrl", u.getString("upgradeUrl")).put("updateMode", u.getInt("updateMode"))
					.put("isForceUpdate", u.getInt("updateMode") == 1 ? 1 : 0);
		});
		// the home entrance page: its URL only when the app's page is older
		s.on("upgrade/check/h5", c -> {
			JSONObject h5 = s.store.getJSONObject("entranceH5");
			int have = c.p("h5Version").matches("\\d+") ? Integer.parseInt(c.p("h5Version")) : 0;
			return have < h5.getInt("version") ? ok(null).put("url", h5.getString("url")) : ok(null);
		});
		s.on("h5/entrance.html", c -> s.store.getJSONObject("entranceH5").getString("html"));
		// the device the app runs on, kept once per imei
		s.on("member/addDeviceInfo", c -> {
			if (find(s.list("devices"), "imei", c.p("imei")) == null) {
				s.list("devices").put(new JSONObject().put("imei", c.p("imei")).put("mac", c.p("mac")).put("ccid", c.p("ccid")));
			}
			return ok(null);
		});
		// games: those a customised app is made for, the platform's defaults or the ones asked by id, and a package's game
		s.on("shop/customGame", c -> games(s, s.store.getJSONObject("customGamePacks").optJSONArray(c.p("pack"))));
		s.on("shop/listCustomGames", c -> games(s, c.params.containsKey("gameIds")
				? new JSONArray(c.p("gameIds").isEmpty() ? new String[0] : c.p("gameIds").split(",")) : s.list("platformCustomGames")));
		s.on("shop/checkGameExists", c -> {
			JSONObject g = find(s.list("homeGames"), "package", c.p("gamePack"));
			return g == null ? MallServer.fail(404, "平台没有这个游戏") : ok(null).put("gameId", String.valueOf(g.getInt("id")));
		});
		s.on("index/cardList", c -> ok("IndexCardListTO").put("currentTime", now()).put("cards", MallServer.page(s.list("indexCards"), c)));
		// the tags of the show menu; shows, newest first: one member's or all, newer than lastId or older than oldestId, of a tag, the most liked first when hot
		s.on("show/listTag", c -> ok(null).put("tags", s.list("showTags")));
		s.on("show/list", c -> {
			List<JSONObject> shows = new ArrayList<JSONObject>();
			JSONArray all = s.list("startShows");
			for (int i = 0; i < all.length(); i++) {
				JSONObject sh = all.getJSONObject(i);
				long id = sh.getLong("id");
				if ((c.p("memberId").isEmpty() || c.p("memberId").equals(sh.optString("memberId")))
						&& (c.p("lastId").isEmpty() || id > Long.parseLong(c.p("lastId")))
						&& (c.p("oldestId").isEmpty() || id < Long.parseLong(c.p("oldestId")))
						&& (c.p("tag").isEmpty() || c.p("tag").equals(sh.optString("tag")))) {
					shows.add(sh);
				}
			}
			shows.sort((a, b) -> "true".equals(c.p("isHot")) ? b.optJSONArray("ups").length() - a.optJSONArray("ups").length() : Long.compare(b.optLong("id"), a.optLong("id")));
			JSONArray out = new JSONArray();
			for (JSONObject sh : shows.subList(0, Math.min(shows.size(), c.p("cnt").isEmpty() ? 20 : Integer.parseInt(c.p("cnt"))))) {
				JSONObject o = member(s, new JSONObject(sh.toString()), "member", sh.getLong("memberId")).put("memberIcons", new JSONArray());
				JSONArray comments = o.getJSONArray("comments");
				for (int i = 0; i < comments.length(); i++) {
					JSONObject cm = comments.getJSONObject(i).put("showId", sh.getLong("id")).put("showMemberId", sh.getLong("memberId"));
					member(s, member(s, cm, "from", cm.getLong("fromMemberId")), "to", cm.getLong("toMemberId"));
				}
				out.put(o.put("commentCnt", comments.length()).put("upCnt", o.getJSONArray("ups").length()));
			}
			return ok("ShowListTO").put("currentTime", now()).put("shows", out);
		});
		// who liked a show
		s.on("show/upList", c -> {
			JSONObject sh = find(s.list("startShows"), "id", c.p("showId"));
			if (sh == null) {
				return MallServer.fail(404, "秀不存在");
			}
			JSONArray ups = new JSONArray();
			for (int i = 0; i < sh.getJSONArray("ups").length() && i < Integer.parseInt(c.p("cnt")); i++) {
				JSONObject m = find(s.list("members"), "id", sh.getJSONArray("ups").getLong(i));
				ups.put(new JSONObject().put("nickname", m.getString("nickname")).put("gender", m.getInt("gender")));
			}
			return ok(null).put("ups", ups);
		});
		// the comments to the member that the member has not read
		s.on("show/getUnreadCommentCnt", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			int unread = 0;
			JSONArray all = s.list("startShows");
			for (int i = 0; i < all.length(); i++) {
				JSONArray comments = all.getJSONObject(i).getJSONArray("comments");
				for (int j = 0; j < comments.length(); j++) {
					JSONObject cm = comments.getJSONObject(j);
					unread += cm.getLong("toMemberId") == m.getLong("id") && cm.getInt("isRead") == 0 ? 1 : 0;
				}
			}
			return ok(null).put("unreadCnt", unread);
		});
	}

	private static JSONObject games(MallServer s, JSONArray ids) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject g = find(s.list("homeGames"), "id", ids.get(i));
			if (g != null) {
				out.put(g);
			}
		}
		return ok("GameListTO").put("games", out);
	}

	/** Adds a member's nickname and gender to o under the prefix ("member", "from", "to"). */
	private static JSONObject member(MallServer s, JSONObject o, String prefix, long id) throws Exception {
		JSONObject m = find(s.list("members"), "id", id);
		return o.put(prefix + "Nickname", m.getString("nickname")).put(prefix + "Gender", m.getInt("gender"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
