/* Part of the stand-in for the mall's backend (see MallServer): game downloads and their files (the upgrade's too), my games, news, number lists, start-page adverts. */
package standin.mall;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MiscRoutes {
	static void register(MallServer s) throws Exception {
		s.seed("misc.json");
		// the download centre: games whose name holds the keyword (and of the game asked for), paged by pos/cnt
		s.on("download/centerList", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : each(s.list("apks"))) {
				if (a.getString("gameName").contains(c.param("keyword")) && (c.param("gameId").isEmpty() || c.param("gameId").equals(a.getString("gameId")))) {
					out.put(new JSONObject(a.toString()).put("hasMore", a.getJSONArray("apkList").length() > 0));
				}
			}
			return MallServer.ok(null).put("games", MallServer.page(out, c));
		});
		// what the app may do with a downloaded game: by its download URL (all when none is given)
		s.on("download/info", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : each(s.list("apks"))) {
				for (JSONObject v : versions(a)) {
					if (c.param("downloadUrl").isEmpty() || c.param("downloadUrl").equals(v.getString("downloadUrl"))) {
						boolean newest = v == a;
						out.put(new JSONObject().put("downloadUrl", v.getString("downloadUrl")).put("options", v.getJSONArray("options"))
								.put("hasUpdate", !newest && v.getString("updateTime").compareTo(a.getString("updateTime")) < 0));
					}
				}
			}
			return MallServer.ok(null).put("games", MallServer.page(out, c));
		});
		// a file to download, made of bytes the stand-in derives from its name; "Range: bytes=N-" gets the rest from N
		s.on("apk/:name", c -> {
			JSONObject f = MallServer.find(s.list("apkFiles"), "name", c.var("name"));
			if (f == null) {
				return null;
			}
			byte[] all = bytes(f.getString("name"), f.getInt("size"));
			String range = c.header("Range");
			int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
			s.list("apkRequests").put(new JSONObject().put("name", f.getString("name")).put("from", from).put("d", c.param("d")));
			if (from == 0) {
				return new MallServer.Reply(200, "application/vnd.android.package-archive", all);
			}
			if (from >= all.length) {
				return new MallServer.Reply(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + all.length);
			}
			return new MallServer.Reply(206, "application/vnd.android.package-archive", Arrays.copyOfRange(all, from, all.length))
					.header("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
		});
		s.on("game/my", c -> myGames(s, c, false));
		s.on("game/page", c -> myGames(s, c, true));
		s.on("game/detail", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			for (JSONObject g : each(s.list("myGames"))) {
				if (g.getLong("memberId") == m.getLong("id") && g.getString("gameId").equals(c.param("gameId"))) {
					return MallServer.ok(null).put("gameId", g.getString("gameId")).put("details", g.getJSONArray("details"));
				}
			}
			return MallServer.fail(404, "没有这个游戏");
		});
		s.on("adv/page", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : each(s.list("pageAdvs"))) {
				if (a.getString("type").equals(c.param("type")) && a.getString("page").equals(c.param("page"))) {
					out.put(a);
				}
			}
			return MallServer.ok(null).put(c.param("page"), out);
		});
		s.on("news/areaNews", c -> {
			List<String> ids = Arrays.asList(c.param("gameIds").split(","));
			JSONArray out = new JSONArray();
			for (JSONObject n : each(s.list("news"))) {
				if (n.getString("type").equals(c.param("type")) && (c.param("gameIds").isEmpty() || ids.contains(n.getString("gameId")))) {
					out.put(new JSONObject(n, new String[] {"id", "gameName", "title", "intro", "releaseDate", "isVideo", "thumbUrl"})
							.put("url", n.optString("url", "http://app.mall.example/appserver/news/" + n.getString("id"))));
				}
			}
			return MallServer.ok("NewsListTO").put("id", c.param("gameIds")).put("news", out);
		});
		s.on("news/:id", c -> {
			JSONObject n = MallServer.find(s.list("news"), "id", c.var("id"));
			return n == null || n.getBoolean("isVideo") ? MallServer.fail(404, "资讯不存在")
					: MallServer.ok(null).put("title", n.getString("title")).put("content", n.getString("content"));
		});
		s.on("shop/startNoGame", c -> MallServer.ok("StartNoGameListTO").put("games", s.list("startNoGames")));
		// a game's first-charge goods, grouped by account kind
		s.on("shop/schGoodsList/:gameId", c -> {
			JSONObject items = new JSONObject();
			for (JSONObject i : each(s.list("schItems"))) {
				if (i.getString("gameId").equals(c.var("gameId"))) {
					if (!items.has(i.getString("account"))) {
						items.put(i.getString("account"), new JSONArray());
					}
					items.getJSONArray(i.getString("account")).put(new JSONObject().put("id", i.getString("id")).put("name", i.getString("name")));
				}
			}
			return MallServer.ok("SchGoodsListTO").put("items", items);
		});
		s.on("shop/schGameItem/:id", c -> {
			JSONObject i = MallServer.find(s.list("schItems"), "id", c.var("id"));
			return i == null ? MallServer.fail(404, "商品不存在")
					: MallServer.ok("SchGameDetailTO").put("itemId", i.getLong("itemId")).put("price", i.getInt("price")).put("htmlcontent", i.getString("htmlcontent"));
		});
	}

	/** The member's games, cnt (20) to a page: the first page, or (page) page number pos, counted from 0. */
	private static Object myGames(MallServer s, MallServer.Call c, boolean page) throws Exception {
		JSONObject m = c.member();
		if (m == null) {
			return MallServer.expired();
		}
		JSONArray out = new JSONArray();
		for (JSONObject g : each(s.list("myGames"))) {
			if (g.getLong("memberId") == m.getLong("id")) {
				out.put(new JSONObject(g, new String[] {"gameId", "gameName", "iconUrl", "desc", "statusText"}));
			}
		}
		int cnt = c.param("cnt").isEmpty() ? 20 : Integer.parseInt(c.param("cnt"));
		int from = page ? Integer.parseInt(c.param("pos")) * cnt : 0;
		JSONArray games = new JSONArray();
		for (int i = from; i < Math.min(out.length(), from + cnt); i++) {
			games.put(out.get(i));
		}
		return MallServer.ok(null).put("games", games);
	}

	private static List<JSONObject> versions(JSONObject apk) throws JSONException {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>(each(apk.getJSONArray("apkList")));
		out.add(0, apk);
		return out;
	}

	private static List<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** The file's bytes: the same for the same name every time. */
	private static byte[] bytes(String name, int size) {
		byte[] b = new byte[size];
		int seed = name.hashCode();
		for (int i = 0; i < size; i++) {
			seed = seed * 1103515245 + 12345;
			b[i] = (byte) (seed >>> 16);
		}
		return b;
	}
}
