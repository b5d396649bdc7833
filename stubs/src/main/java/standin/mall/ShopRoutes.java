/* Part of the stand-in for the mall's backend (see MallServer): games and goods, item detail, buying, bargaining, coupons and favourites. */
package standin.mall;

import static standin.mall.MallServer.fail;
import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopRoutes {
	private static final String ICONS = "http://img.mall.example/icon/";

	static void register(MallServer s) throws Exception {
		s.seed("shop.json");
		s.on("shop/game", c -> games(s, g -> true, "GameListTO"));
		s.on("shop/schGame", c -> games(s, g -> g.optBoolean("isSch"), "SchGameListTO"));
		s.on("shop/game/:gameId/platform", c -> {
			JSONObject g = find(s.list("games"), "id", c.var("gameId"));
			if (g == null) {
				return fail(404, "游戏不存在");
			}
			return ok("PlatformListTO").put("platforms", select(s.list("platforms"), p -> has(g.optJSONArray("platforms"), p.opt("id"))));
		});
		s.on("shop/game/:gameId/type", c -> {
			JSONArray types = select(s.list("itemTypes"), t -> t.optString("gameId").equals(c.var("gameId")));
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				t.put("num", String.valueOf(onSale(s, it -> it.optString("typeId").equals(t.optString("id"))
						&& it.optString("platformId").equals(c.param("platformId"))).length()));
			}
			return ok("ItemTypeListTO").put("types", types);
		});
		s.on("shop/game/:gameId/serverNew", c -> {
			JSONArray groups = select(s.list("servers"), g -> g.optString("gameId").equals(c.var("gameId"))
					&& g.optString("platformId").equals(c.param("platformId")));
			boolean tree = false;
			for (int i = 0; i < groups.length(); i++) {
				String id = groups.getJSONObject(i).optString("id");
				JSONArray items = select(s.list("servers"), v -> v.optString("parentId").equals(id));
				tree |= items.length() > 0;
				groups.getJSONObject(i).put("items", items);
			}
			return ok("ServerListTO").put(tree ? "serverGroup" : "server", groups);
		});
		s.on("shop/searchSellingGoods", c -> {
			// the app always sends pos=20 with cnt=20 and asks for one page: the first cnt matches
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray all = onSale(s, it -> has(csv(c.param("gameIds")), it.opt("gameId")) && matches(s, it, c));
			for (int i = 0; i < all.length(); i++) {
				found.add(all.getJSONObject(i));
			}
			String order = c.param("order");
			found.sort((a, b) -> "1".equals(order) ? b.optString("createdDate").compareTo(a.optString("createdDate"))
					: "2".equals(order) ? Double.compare(b.optDouble("price"), a.optDouble("price"))
					: "3".equals(order) ? Double.compare(a.optDouble("price"), b.optDouble("price")) : 0);
			JSONArray items = new JSONArray();
			for (JSONObject it : found.subList(0, Math.min(found.size(), c.param("cnt").isEmpty() ? 20 : Integer.parseInt(c.param("cnt"))))) {
				JSONArray icons = new JSONArray();
				for (String flag : new String[] {"isRepay", "isIDCard"}) {
					if (it.optBoolean(flag)) {
						icons.put(ICONS + flag + ".png");
					}
				}
				items.put(new JSONObject().put("id", it.getInt("id")).put("title", it.opt("title")).put("price", it.opt("price"))
						.put("icons", icons).put("typeId", it.getInt("typeId")).put("type", title(s, "itemTypes", it.opt("typeId")))
						.put("serverId", it.getInt("serverId")).put("server", server(s, it)).put("itemIntro", it.opt("itemIntro"))
						.put("gameName", title(s, "games", it.opt("gameId"))).put("goodsIcons", it.opt("goodsIcons")));
			}
			JSONObject g = find(s.list("games"), "id", csv(c.param("gameIds")).opt(0));
			return ok("ItemListTO").put("items", items).put("num", found.size()).put("isNoSelling", false)
					.put("hasPriceRatio", false).put("gameLogo", g == null ? "" : g.opt("gameLogo"));
		});
		s.on("shop/item/:itemId", c -> {
			JSONObject it = find(s.list("items"), "id", c.var("itemId"));
			return it == null ? fail(404, "商品不存在") : itemTO(s, it, c.member());
		});
		s.on("goods/sameTradeGoods", c -> {
			JSONObject it = find(s.list("items"), "id", c.param("sgId"));
			JSONArray ids = new JSONArray();
			JSONArray orders = s.list("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject d = orders.getJSONObject(i);
				if (it != null && !d.optString("itemId").equals(c.param("sgId")) && d.optString("gameId").equals(it.optString("gameId"))
						&& d.optString("typeId").equals(it.optString("typeId"))) {
					ids.put(new JSONObject().put("ORDER_ID", d.optString("id")));
				}
			}
			return ok(null).put("orderIds", ids);
		});
		s.on("shop/sameTradeGoodsDetail/:orderId", c -> {
			JSONObject d = find(s.list("orders"), "id", c.var("orderId"));
			JSONObject it = d == null ? null : find(s.list("items"), "id", d.opt("itemId"));
			// a deal shows when it was made
			return it == null ? fail(404, "订单不存在") : itemTO(s, it, c.member()).put("expireDate", d.optString("createdDate", it.optString("createdDate")));
		});
		s.on("goods/getGoodsCategory", c -> {
			JSONArray cats = s.list("goodsCategories");
			if (!c.param("goodsId").isEmpty()) {
				// the path from the top level down to the chosen goods
				List<JSONObject> path = new ArrayList<JSONObject>();
				for (JSONObject n = find(cats, "goodsId", c.param("goodsId")); n != null; n = find(cats, "cid", n.opt("parent"))) {
					path.add(0, new JSONObject().put("name", n.opt("name")).put("cid", n.opt("cid")));
				}
				return path.isEmpty() ? fail(404, "商品分类不存在") : ok(null).put("goodsPath", new JSONArray(path));
			}
			Object parent = c.param("gameId").isEmpty() ? c.param("categoryId") : find(cats, "gameId", c.param("gameId")).opt("cid");
			return ok(null).put("goodsCategories", select(cats, n -> n.optString("parent").equals(String.valueOf(parent))));
		});
		s.on("game/server", c -> {
			JSONObject type = find(s.list("itemTypes"), "id", c.param("goodsId"));
			if (type == null) {
				return fail(404, "商品不存在");
			}
			JSONArray areas = select(s.list("servers"), g -> g.optString("gameId").equals(type.optString("gameId")));
			for (int i = 0; i < areas.length(); i++) {
				String id = areas.getJSONObject(i).optString("id");
				areas.getJSONObject(i).put("serverGroups", select(s.list("servers"), v -> v.optString("parentId").equals(id)));
			}
			return ok(null).put("areas", areas);
		});

		// buying
		s.on("order/toBuy", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			String err = unbuyable(find(s.list("items"), "id", c.param("itemId")), m, quantity(c.param("quantity")));
			return err != null ? fail(500, err) : ok(null).put("needCheckCode", false);
		});
		s.on("order/coupon", c -> {
			JSONObject m = c.member();
			JSONObject it = find(s.list("items"), "id", c.param("itemId"));
			if (m == null || it == null) {
				return m == null ? MallServer.expired() : fail(404, "商品不存在");
			}
			double amount = it.optDouble("price") * quantity(c.param("quantity"));
			JSONArray coupons = usable(s, m, amount);
			for (int i = 0; i < coupons.length(); i++) {
				// how many of the coupon this order may use: one per minAmount of the amount
				JSONObject p = coupons.getJSONObject(i);
				int most = p.optDouble("minAmount") > 0 ? (int) (amount / p.optDouble("minAmount")) : Integer.MAX_VALUE;
				p.put("validCnt", String.valueOf(Math.min(p.optInt("remainCnt"), most)));
			}
			return ok("CouponListTO").put("coupons", coupons);
		});
		s.on("order/toSetContactInfo", c -> {
			JSONObject m = c.member();
			JSONObject it = find(s.list("items"), "id", c.param("itemId"));
			if (m == null || it == null) {
				return m == null ? MallServer.expired() : fail(404, "商品不存在");
			}
			JSONArray form = new JSONArray().put(new JSONObject().put("view", "TextView").put("title", "区服").put("value", server(s, it)));
			form.put(it.optBoolean("isOnlineTrade")
					? new JSONObject().put("view", "EditText").put("name", "roleName").put("title", "角色名").put("maxLength", "20").put("required", true)
					: new JSONObject().put("view", "EditText").put("name", "phoneNum").put("title", "联系手机").put("maxLength", "11")
							.put("innerValue", m.opt("phoneNum")).put("required", true));
			return ok("ModelViewTO").put("ModelView", form);
		});
		s.on("order/validateCouponCode", c -> {
			JSONObject code = find(s.list("couponCodes"), "code", c.param("code"));
			if (code == null || code.optBoolean("used") || parse(c.param("amount")) < code.optDouble("minAmount")) {
				return fail(500, "优惠码无效");
			}
			return ok(null).put("price", code.opt("price")).put("resultMsg", "优惠码可用");
		});
		MallServer.Route payPwd = c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			return m.optString("payPwd").equals(c.param("payPwd")) ? ok(null) : fail(500, "支付密码错误");
		};
		s.on("member/verifyPayPwd", payPwd);
		s.on("account/moneyInfo", c -> c.member() == null ? MallServer.expired() : ok(null).put("availBalance", c.member().opt("availBalance")));
		s.on("order/buy", c -> buy(s, c));
		s.on("order/couponBuy", c -> buy(s, c));

		// bargaining
		s.on("order/toBargain", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONObject it = find(s.list("items"), "id", c.param("itemId"));
			String err = unbuyable(it, m, 1);
			if (err == null && !it.optBoolean("canBargain")) {
				err = "该商品不接受议价";
			}
			return err != null ? fail(500, err) : ok("BargainTO").put("itemId", it.optString("id")).put("minPrice", it.opt("minPrice"))
					.put("maxPrice", it.opt("price")).put("notice", "议价提交后冻结议价金额，卖家拒绝或超时后退回余额");
		});
		s.on("order/bargain", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONObject it = find(s.list("items"), "id", c.param("itemId"));
			String err = !m.optString("payPwd").equals(c.param("payPwd")) ? "支付密码错误" : unbuyable(it, m, 1);
			double price = parse(c.param("payPrice"));
			if (err == null && (!it.optBoolean("canBargain") || price < it.optDouble("minPrice") || price > it.optDouble("price"))) {
				err = "议价超出范围";
			}
			if (err == null && parse(m.optString("availBalance")) < price) {
				err = "余额不足";
			}
			if (err != null) {
				return fail(500, err);
			}
			m.put("availBalance", money(parse(m.optString("availBalance")) - price)).put("unavailBalance", money(parse(m.optString("unavailBalance")) + price));
			s.list("bargains").put(new JSONObject().put("id", s.nextId("bargains")).put("itemId", it.optString("id")).put("title", it.opt("title"))
					.put("oriPrice", it.opt("price")).put("payPrice", c.param("payPrice")).put("buyerId", m.opt("id")).put("sellerId", it.opt("sellerId"))
					.put("frozen", money(price)).put("status", 0).put("createdDate", now()).put("goodsIcons", it.opt("goodsIcons")));
			return ok(null).put("resultMsg", "议价成功");
		});

		// coupons and favourites
		s.on("ibox/coupon", c -> {
			JSONObject m = c.member();
			return m == null ? MallServer.expired()
					: ok("CouponListTO").put("coupons", MallServer.page(select(s.list("coupons"), o -> o.opt("memberId").equals(m.opt("id"))), c));
		});
		s.on("order/exchangeCoupon", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONObject code = find(s.list("couponCodes"), "code", c.param("code"));
			if (code == null || code.optBoolean("used")) {
				return fail(500, "优惠码无效或已使用");
			}
			code.put("used", true);
			JSONObject coupon = new JSONObject(code.toString()).put("id", s.nextId("coupons")).put("memberId", m.opt("id")).put("validCnt", "1").put("remainCnt", "1");
			coupon.remove("code");
			coupon.remove("used");
			s.list("coupons").put(coupon);
			return ok(null).put("resultMsg", "兑换成功");
		});
		s.on("coupon/list", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONObject it = find(s.list("items"), "id", c.param("itemId"));
			JSONArray coupons = new JSONArray();
			JSONArray mine = usable(s, m, it == null ? Double.MAX_VALUE : it.optDouble("price") * quantity(c.param("quantity")));
			for (int i = 0; i < mine.length(); i++) {
				JSONObject p = mine.getJSONObject(i);
				coupons.put(new JSONObject().put("id", p.opt("id")).put("amount", p.opt("price")).put("count", p.opt("remainCnt")).put("description", p.opt("title")));
			}
			return ok(null).put("coupons", coupons);
		});
		s.on("coupon/check", c -> {
			JSONObject code = find(s.list("couponCodes"), "code", c.param("code"));
			if (code == null || code.optBoolean("used") || parse(c.param("amount")) < code.optDouble("minAmount")) {
				return fail(500, "优惠码无效");
			}
			return ok(null).put("amount", code.opt("price"));
		});
		s.on("order/payConfirm", c -> {
			JSONObject it = find(s.list("items"), "id", c.param("itemId"));
			return it == null ? fail(404, "商品不存在") : ok(null).put("notice", "请确认区服：" + server(s, it));
		});
		s.on("order/create", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			String err = unbuyable(find(s.list("items"), "id", c.param("itemId")), m, 1);
			return err != null ? fail(500, err) : ok(null);
		});
		s.on("ibox/favorNew", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONArray favors = new JSONArray();
			JSONArray mine = select(s.list("favors"), f -> f.opt("memberId").equals(m.opt("id")));
			for (int i = mine.length() - 1; i >= 0; i--) {
				JSONObject it = find(s.list("items"), "id", mine.getJSONObject(i).opt("itemId"));
				boolean sale = it.optInt("status") == 1 && it.optInt("sellStatus") == 0;
				favors.put(new JSONObject().put("id", mine.getJSONObject(i).opt("id")).put("itemId", it.optString("id")).put("title", it.opt("title"))
						.put("gameId", it.optString("gameId")).put("gameName", title(s, "games", it.opt("gameId")))
						.put("gameLogo", find(s.list("games"), "id", it.opt("gameId")).opt("gameLogo")).put("price", it.opt("price"))
						.put("server", server(s, it)).put("type", title(s, "itemTypes", it.opt("typeId"))).put("goodsIcons", it.opt("goodsIcons"))
						.put("status", new JSONObject().put("id", sale ? "1" : "2").put("description", sale ? "出售中" : "已售出")));
			}
			return ok("FavorListTO").put("favors", MallServer.page(favors, c));
		});
		s.on("ibox/addFavor", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			if (find(s.list("items"), "id", c.param("itemId")) == null || favor(s, m, c.param("itemId")) >= 0) {
				return fail(500, "收藏失败");
			}
			s.list("favors").put(new JSONObject().put("id", s.nextId("favors")).put("memberId", m.opt("id")).put("itemId", Long.parseLong(c.param("itemId"))));
			return ok(null);
		});
		s.on("ibox/delFavor", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			int i = favor(s, m, c.param("itemId"));
			if (i < 0) {
				return fail(500, "该商品未收藏");
			}
			s.list("favors").remove(i);
			return ok(null);
		});
	}

	/**
	 * goods/addSellingGoodsPic?token&id, which the upload server calls back at rd: the seller's picture joins the snapshots
	 * of the goods, a shop item or the seller's goods on sale (which count theirs in snapshotCnt).
	 */
	static JSONObject addSellingGoodsPic(MallServer s, String rd, String url) throws JSONException {
		Long member = s.tokens.get(query(rd, "token"));
		JSONObject it = find(s.list("items"), "id", query(rd, "id"));
		if (it == null) {
			it = find(s.list("sellingGoods"), "id", query(rd, "id"));
		}
		if (member == null || it == null || it.optLong("sellerId") != member) {
			return fail(500, "商品不存在");
		}
		if (!it.has("snapshots")) {
			it.put("snapshots", new JSONArray());
		}
		it.getJSONArray("snapshots").put(url);
		if (it.has("snapshotCnt")) {
			it.put("snapshotCnt", it.optInt("snapshotCnt") + 1);
		}
		return ok(null);
	}

	private static String query(String url, String name) {
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
		return m.find() ? m.group(1) : "";
	}

	/** A purchase (order/buy and order/couponBuy): checks the pay password, the goods and the balance, takes the money and records the order. */
	private static Object buy(MallServer s, MallServer.Call c) throws JSONException {
		JSONObject m = c.member();
		if (m == null) {
			return MallServer.expired();
		}
		JSONObject it = find(s.list("items"), "id", c.param("itemId"));
		int qty = quantity(c.param("quantity"));
		String err = !m.optString("payPwd").equals(c.param("payPwd")) ? "支付密码错误" : unbuyable(it, m, qty);
		if (err == null && it.optBoolean("isOnlineTrade") && c.param("roleName").isEmpty() && c.path.equals("order/buy")) {
			err = "请填写角色名";
		}
		if (err != null) {
			return fail(500, err);
		}
		double total = it.optDouble("price") * qty, discount = 0;
		JSONObject coupon = find(s.list("coupons"), "id", c.param("couponId"));
		if (coupon != null && !coupon.opt("memberId").equals(m.opt("id"))) {
			coupon = null;
		}
		JSONObject code = find(s.list("couponCodes"), "code", c.param("couponCode"));
		int couponQty = c.param("couponQuantity").matches("\\d+") ? Integer.parseInt(c.param("couponQuantity")) : 1;
		if (coupon != null && coupon.optInt("remainCnt") >= couponQty && total >= coupon.optDouble("minAmount") * couponQty) {
			discount = coupon.optDouble("price") * couponQty;
		} else if (code != null && !code.optBoolean("used") && total >= code.optDouble("minAmount")) {
			discount = code.optDouble("price");
		} else if (coupon != null || code != null) {
			return fail(500, "优惠券不可用");
		}
		double pay = Math.max(0, total - discount);
		if (parse(m.optString("availBalance")) < pay) {
			return fail(500, "余额不足");
		}
		m.put("availBalance", money(parse(m.optString("availBalance")) - pay));
		if (discount > 0 && coupon != null) {
			coupon.put("remainCnt", String.valueOf(coupon.optInt("remainCnt") - couponQty));
		} else if (discount > 0) {
			code.put("used", true);
		}
		int left = it.optInt("stockCnt", 1) - qty;
		it.put("stockCnt", String.valueOf(left));
		if (!it.optBoolean("isStock") || left <= 0) {
			it.put("sellStatus", 1);
		}
		long id = s.nextId("orders");
		JSONObject g = find(s.list("games"), "id", it.opt("gameId"));
		s.list("orders").put(new JSONObject().put("id", id).put("orderId", id).put("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
				.put("orderType", "1").put("type", title(s, "itemTypes", it.opt("typeId"))).put("typeId", it.opt("typeId"))
				.put("itemId", it.optString("id")).put("itemTitle", it.opt("title")).put("quantity", qty)
				.put("itemPrice", (int) total).put("couponPrice", (int) discount).put("itemFee", "0.00").put("payAmount", money(pay))
				.put("gameId", it.optString("gameId")).put("gameName", g.opt("title")).put("gameIcon", g.opt("gameLogo"))
				.put("buyerId", m.opt("id")).put("sellerId", it.opt("sellerId")).put("roleName", c.param("roleName")).put("aliOrderId", c.param("aliOrderId"))
				.put("createdDate", now()).put("isHistory", false).put("goodsIcons", it.opt("goodsIcons"))
				.put("orderStatus", new JSONObject().put("id", "1").put("description", "等待卖家发货")));
		return ok(null).put("resultMsg", "购买成功").put("orderId", id);
	}

	private static String unbuyable(JSONObject it, JSONObject m, int qty) {
		if (it == null || it.optInt("status") != 1 || it.optInt("sellStatus") != 0) {
			return "商品已下架";
		}
		if (it.opt("sellerId").equals(m.opt("id"))) {
			return "不能购买自己的商品";
		}
		return qty < 1 || qty > it.optInt("stockCnt", 1) ? "库存不足" : null;
	}

	private static JSONObject itemTO(MallServer s, JSONObject it, JSONObject m) throws JSONException {
		JSONObject t = ok("ItemTO");
		for (String k : new String[] {"id", "status", "sellStatus", "isOnlineTrade", "isStock", "canBargain", "title", "price", "stockCnt", "itemIntro", "sallerDesc", "expireDate"}) {
			t.put(k, it.opt(k));
		}
		JSONArray views = new JSONArray();
		JSONArray snaps = it.optJSONArray("snapshots");
		for (int i = 0; i < snaps.length(); i++) {
			views.put(new JSONObject().put("url", snaps.get(i)).put("originalUrl", snaps.get(i)));
		}
		long memberId = m == null ? -1 : m.optLong("id");
		return t.put("gameId", it.optString("gameId")).put("gameLogo", find(s.list("games"), "id", it.opt("gameId")).opt("gameLogo"))
				.put("type", title(s, "itemTypes", it.opt("typeId"))).put("server", server(s, it)).put("snapshots", snaps)
				.put("snapshotCnt", snaps.length()).put("viewSnapshots", views).put("isMyGoods", it.optLong("sellerId") == memberId)
				.put("isFavor", m != null && favor(s, m, it.optString("id")) >= 0).put("tradeCnt", "0")
				.put("sallerDescHTML", html(it.optString("sallerDesc")))
				.put("platforms", select(s.list("platforms"), p -> p.opt("id").equals(it.opt("platformId"))));
	}

	/** The seller's description as the HTML the detail shows: the text escaped, its lines broken with <br/>. */
	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}

	private static JSONObject games(MallServer s, Predicate<JSONObject> which, String clz) throws JSONException {
		JSONArray games = select(s.list("games"), which);
		for (int i = 0; i < games.length(); i++) {
			Object id = games.getJSONObject(i).opt("id");
			games.getJSONObject(i).put("sellingGoodsCnt", onSale(s, it -> it.opt("gameId").equals(id)).length());
		}
		return ok(clz).put("games", games);
	}

	private static boolean matches(MallServer s, JSONObject it, MallServer.Call c) {
		JSONObject sv = find(s.store.optJSONArray("servers"), "id", it.opt("serverId"));
		double price = it.optDouble("price");
		return (c.param("platformId").isEmpty() || c.param("platformId").equals(it.optString("platformId")))
				&& (c.param("typeId").isEmpty() || c.param("typeId").equals(it.optString("typeId")))
				&& (c.param("serverId").isEmpty() || c.param("serverId").equals(it.optString("serverId")) || c.param("serverId").equals(sv.optString("parentId")))
				&& (c.param("minPrice").isEmpty() || price >= parse(c.param("minPrice"))) && (c.param("maxPrice").isEmpty() || price <= parse(c.param("maxPrice")))
				&& it.optString("title").contains(c.param("key")) && (!"1".equals(c.param("isRepay")) || it.optBoolean("isRepay"))
				&& (!"1".equals(c.param("isIDCard")) || it.optBoolean("isIDCard")) && (!"1".equals(c.param("isUploadPic")) || it.optJSONArray("snapshots").length() > 0);
	}

	/** The member's coupons that still have uses and suit an amount. */
	private static JSONArray usable(MallServer s, JSONObject m, double amount) throws JSONException {
		return select(s.list("coupons"), p -> p.opt("memberId").equals(m.opt("id")) && p.optInt("remainCnt") > 0 && amount >= p.optDouble("minAmount"));
	}

	private static int favor(MallServer s, JSONObject m, String itemId) throws JSONException {
		JSONArray favors = s.list("favors");
		for (int i = 0; i < favors.length(); i++) {
			JSONObject f = favors.optJSONObject(i);
			if (f.opt("memberId").equals(m.opt("id")) && f.optString("itemId").equals(itemId)) {
				return i;
			}
		}
		return -1;
	}

	/** Full server name: "group/server", or the server alone. */
	private static String server(MallServer s, JSONObject it) throws JSONException {
		JSONObject sv = find(s.list("servers"), "id", it.opt("serverId"));
		JSONObject group = find(s.list("servers"), "id", sv.opt("parentId"));
		return (group == null ? "" : group.optString("title") + "/") + sv.optString("title");
	}

	private static String title(MallServer s, String list, Object id) throws JSONException {
		JSONObject o = find(s.list(list), "id", id);
		return o == null ? "" : o.optString("title");
	}

	private static JSONArray onSale(MallServer s, Predicate<JSONObject> which) throws JSONException {
		return select(s.list("items"), it -> it.optInt("status") == 1 && it.optInt("sellStatus") == 0 && which.test(it));
	}

	/** Copies of the entries that match. */
	private static JSONArray select(JSONArray a, Predicate<JSONObject> which) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (which.test(o)) {
				try {
					out.put(new JSONObject(o.toString()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return out;
	}

	private static boolean has(JSONArray a, Object v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (String.valueOf(a.opt(i)).equals(String.valueOf(v))) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray csv(String v) {
		JSONArray a = new JSONArray();
		for (String p : v.split(",")) {
			a.put(p.trim());
		}
		return a;
	}

	private static int quantity(String q) {
		return q.matches("\\d+") ? Integer.parseInt(q) : 1;
	}

	private static double parse(String v) {
		return v.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(v) : 0;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
