/* Part of the stand-in for the mall's backend (see MallServer): the paths the app's start calls, from the splash to the home tabs. */
package standin.mall;

import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class StartRoutes {
	static void register(MallServer s) throws Exception {
		s.seed("start.json");
		// the newest version of the app asked about
		s.on("upgrade/info", c -> {
			JSONObject u = s.store.getJSONObject("upgrade");
			if (!u.getString("pack").equals(c.param("pack"))) {
				return MallServer.fail(404, "没有这个应用");
			}
			return ok("UpgradeTO").put("versionCode", u.getInt("versionCode")).put("versionName", u.getString("versionName"))
					.put("info", u.getString("info")).put("upgradeUrl", u.getString("upgradeUrl")).put("updateMode", u.getInt("updateMode"))
					.put("isForceUpdate", u.getInt("updateMode") == 1 ? 1 : 0);
		});
		// the home entrance page: its URL only when the app's page is older
		s.on("upgrade/check/h5", c -> {
			JSONObject h5 = s.store.getJSONObject("entranceH5");
			int have = c.param("h5Version").matches("\\d+") ? Integer.parseInt(c.param("h5Version")) : 0;
			return have < h5.getInt("version") ? ok(null).put("url", h5.getString("url")) : ok(null);
		});
		s.on("h5/entrance.html", c -> s.store.getJSONObject("entranceH5").getString("html"));
		// the device the app runs on, kept once per imei
		s.on("member/addDeviceInfo", c -> {
			if (find(s.list("devices"), "imei", c.param("imei")) == null) {
				s.list("devices").put(new JSONObject().put("imei", c.param("imei")).put("mac", c.param("mac")).put("ccid", c.param("ccid")));
			}
			return ok(null);
		});
		// games: those a customised app is made for, the platform's defaults or the ones asked by id, and a package's game
		s.on("shop/customGame", c -> games(s, s.store.getJSONObject("customGamePacks").optJSONArray(c.param("pack"))));
		s.on("shop/listCustomGames", c -> games(s, c.params.containsKey("gameIds")
				? new JSONArray(c.param("gameIds").isEmpty() ? new String[0] : c.param("gameIds").split(",")) : s.list("platformCustomGames")));
		s.on("shop/checkGameExists", c -> {
			JSONObject g = find(s.list("homeGames"), "package", c.param("gamePack"));
			return g == null ? MallServer.fail(404, "平台没有这个游戏") : ok(null).put("gameId", String.valueOf(g.getInt("id")));
		});
		s.on("index/cardList", c -> ok("IndexCardListTO").put("currentTime", now()).put("cards", MallServer.page(s.list("indexCards"), c)));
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

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
