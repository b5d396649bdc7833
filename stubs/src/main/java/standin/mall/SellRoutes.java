/* Part of the stand-in for the mall's backend (see MallServer): selling goods, cards and gifts, and the members' orders and bargains. */
package standin.mall;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.mall.MallServer.Call;

class SellRoutes {
	interface Act {
		Object run(Call c, JSONObject m) throws Exception;
	}

	/** The buyer's order tab (the app's "order-type") of each order status 1-9: 0 receiving, 3 inspecting, 1 done, 2 failed. */
	private static final String BUYER_TAB = " 003120030";

	static void register(MallServer s) throws Exception {
		s.seed("sell.json");
		// orders, as buyer and as seller, and what the buyer does with them
		on(s, "order/listBuyerOrders", (c, m) -> orders(s, c, m, false));
		on(s, "order/mySellingList", (c, m) -> orders(s, c, m, true));
		on(s, "order/:id/acceptDifference", (c, m) -> {
			JSONObject o = order(s, c.var("id"), m, 6);
			if (o == null) {
				return MallServer.fail(404, "订单不存在或已处理");
			}
			boolean accept = "true".equals(c.param("accept"));
			o.put("status", accept ? 3 : 5);
			if (!accept) {
				add(m, "availBalance", paid(o));
			}
			return MallServer.ok(null).put("resultMsg", accept ? "已接受差异" : "已拒绝差异，货款已退回");
		});
		on(s, "order/:id/showItem", (c, m) -> {
			JSONObject o = order(s, c.var("id"), m, 2, 3, 4);
			if (o == null || !m.optString("payPwd").equals(c.param("payPwd"))) {
				return MallServer.fail(501, o == null ? "订单不存在" : "支付密码错误");
			}
			if (status(o) == 2) {
				o.put("status", 3);
			}
			return MallServer.ok(null).put("description", o.optString("itemInfo"));
		});
		on(s, "order/approve", (c, m) -> {
			JSONObject o = order(s, c.param("orderId"), m, 2, 3);
			if (o == null || !m.optString("payPwd").equals(c.param("payPwd"))) {
				return MallServer.fail(501, o == null ? "订单不存在或不能确认" : "支付密码错误");
			}
			JSONObject seller = MallServer.find(s.list("members"), "id", o.optLong("sellerId"));
			if (seller != null) {
				add(seller, "availBalance", new BigDecimal(o.optString("itemPrice")));
			}
			o.put("completeDate", now()).put("status", 4);
			return MallServer.ok(null);
		});
		on(s, "order/:id/arbitrate", (c, m) -> {
			JSONObject o = order(s, c.var("id"), m, 3);
			if (o == null || !o.optBoolean("canArbitrate") || c.param("description").isEmpty()) {
				return MallServer.fail(501, o == null || !o.optBoolean("canArbitrate") ? "该订单不能申请仲裁" : "请填写仲裁原因");
			}
			o.put("status", 8).put("arbitrateDesc", c.param("description")).put("canArbitrate", false);
			return MallServer.ok(null);
		});
		on(s, "ibox/showCard", (c, m) -> {
			JSONObject o = order(s, c.param("id"), m, 4);
			if (o == null || !"3".equals(o.optString("type")) || !m.optString("payPwd").equals(c.param("pwd"))) {
				return MallServer.fail(501, o == null ? "订单不存在" : "支付密码错误");
			}
			return MallServer.ok("BoxItemTO").put("content", o.optString("itemInfo"));
		});
		// bargains: the buyer's offers, and the offers on the seller's goods
		on(s, "ibox/bargainNew", (c, m) -> MallServer.ok("BargainListTO").put("bargains", MallServer.page(mine(s, "bargains", "buyerId", m), c)));
		on(s, "ibox/sellerBargainNew", (c, m) -> MallServer.ok("BargainListTO").put("bargains", MallServer.page(mine(s, "bargains", "sellerId", m), c)));
		on(s, "member/doBargain", (c, m) -> {
			JSONObject b = bargain(s, c, m, "sellerId");
			if (b == null) {
				return MallServer.fail(404, "议价不存在");
			}
			boolean accept = "true".equals(c.param("choose"));
			if (accept && !m.optString("payPwd").equals(c.param("payPwd"))) {
				return MallServer.fail(501, "支付密码错误");
			}
			if (accept) {
				JSONObject game = gameOf(s, b.optString("itemId"));
				newOrder(s, b.optLong("buyerId"), m.optLong("id"), "1", b.optString("title"), b.optString("payPrice"))
						.put("itemId", b.optString("itemId")).put("status", 1)
						.put("gameId", game.optString("gameId")).put("gameName", game.optString("gameName"));
			}
			unfreeze(s, b, !accept);
			remove(s.list("bargains"), b);
			return MallServer.ok(null);
		});
		on(s, "ibox/delBargain", (c, m) -> {
			JSONObject b = bargain(s, c, m, "buyerId");
			if (b == null) {
				return MallServer.fail(404, "议价不存在");
			}
			unfreeze(s, b, true);
			remove(s.list("bargains"), b);
			return MallServer.ok(null);
		});
		on(s, "sms/sendBargainInfo", (c, m) -> {
			JSONObject b = bargain(s, c, m, "buyerId");
			if (b == null) {
				return MallServer.fail(404, "议价不存在");
			}
			b.put("remindedDate", now());
			return MallServer.ok(null);
		});
		// the seller's goods
		on(s, "goods/mySellingListNew", (c, m) -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("sellingGoods").length(); i++) {
				JSONObject g = s.list("sellingGoods").getJSONObject(i);
				if (g.optLong("sellerId") == m.optLong("id") && (g.optInt("status") == 1) == "0".equals(c.param("type"))) {
					out.put(g);
				}
			}
			return MallServer.ok("SellingListTO").put("items", MallServer.page(out, c));
		});
		on(s, "goods/selling", (c, m) -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < s.list("sellingGoods").length(); i++) {
				JSONObject g = s.list("sellingGoods").getJSONObject(i);
				if (g.optLong("sellerId") == m.optLong("id") && g.optInt("status") == 1) {
					out.put(new JSONObject().put("id", g.opt("id")).put("title", g.opt("title")).put("price", g.opt("price")));
				}
			}
			return MallServer.ok(null).put("items", MallServer.page(out, c));
		});
		on(s, "goods/delete", (c, m) -> {
			JSONObject g = goods(s, c.param("id"), m);
			if (g == null || g.optInt("status") != 1) {
				return MallServer.fail(404, "商品不在出售中");
			}
			g.put("status", -1).put("statusTitle", "已下架");
			return MallServer.ok(null);
		});
		on(s, "goods/setPrice", (c, m) -> {
			JSONObject g = goods(s, c.param("id"), m);
			if (g == null || !c.param("price").matches("\\d{1,6}")) {
				return MallServer.fail(501, g == null ? "商品不存在" : "价格不正确");
			}
			g.put("price", Integer.parseInt(c.param("price")));
			g.getJSONObject("values").put("price", c.param("price"));
			return MallServer.ok(null);
		});
		s.on("goods/goodsExpenses", c -> {
			if (!c.param("price").matches("\\d{1,6}")) {
				return MallServer.fail(501, "价格不正确");
			}
			BigDecimal price = new BigDecimal(c.param("price"));
			BigDecimal fee = price.multiply(new BigDecimal("0.05")).setScale(2, RoundingMode.HALF_UP);
			return MallServer.ok(null).put("notice", "手续费按成交价的5%收取")
					.put("expenses", "手续费" + fee + "元，预计到账" + price.subtract(fee) + "元");
		});
		// the sell form: goAdd gives the fields of the step after groupType, checkInfo checks a step, add lists the goods
		on(s, "goods/goAdd", (c, m) -> {
			JSONObject g = c.param("sgId").isEmpty() ? null : goods(s, c.param("sgId"), m);
			JSONArray form = s.store.getJSONObject("sellForms").optJSONArray(c.param("groupType"));
			if (form == null || !c.param("sgId").isEmpty() && g == null) {
				return MallServer.fail(404, "商品信息不存在");
			}
			String goodsId = g == null ? c.param("goodsId") : g.optString("goodsId");
			return form(s, form, g).put("goodsId", goodsId).put("sgId", g == null ? "" : g.optString("id")).put("groupType", c.param("groupType"))
					.put("goodsPath", g == null ? "" : g.optString("gameName") + " > " + g.optString("type"));
		});
		on(s, "goods/goAddResume", (c, m) -> {
			JSONObject g = goods(s, c.param("sgId"), m);
			if (g == null) {
				return MallServer.fail(404, "商品信息不存在");
			}
			JSONArray all = new JSONArray();
			for (String k : new String[] {"1", "2", "3"}) {
				JSONArray f = s.store.getJSONObject("sellForms").getJSONArray(k);
				for (int i = 0; i < f.length(); i++) {
					all.put(f.get(i));
				}
			}
			return form(s, all, g).put("goodsId", g.optString("goodsId")).put("sgId", g.optString("id")).put("groupType", "4");
		});
		on(s, "goods/checkInfo", (c, m) -> {
			if ("3".equals(c.param("groupType"))) {
				return goodsType(s, c.param("goodsId")) == null ? MallServer.fail(501, "商品信息无效") : MallServer.ok(null);
			}
			String err = check(s, c, c.param("groupType"));
			return err == null ? MallServer.ok(null) : MallServer.fail(501, err);
		});
		on(s, "goods/add", (c, m) -> {
			JSONObject type = goodsType(s, c.param("goodsId"));
			String err = type == null ? "商品信息无效" : check(s, c, "1", "2", "3");
			JSONObject g = c.param("sgId").isEmpty() ? null : goods(s, c.param("sgId"), m);
			if (err == null && !c.param("sgId").isEmpty() && (g == null || g.optInt("status") == 1)) {
				err = "该商品不能重新上架";
			}
			if (err != null) {
				return MallServer.fail(501, err);
			}
			if (g == null) {
				g = new JSONObject().put("id", s.nextId("sellingGoods")).put("sellerId", m.optLong("id")).put("goodsId", c.param("goodsId"))
						.put("gameId", type.opt("gameId")).put("gameName", type.opt("gameName")).put("type", type.opt("type"))
						.put("isOnlineTrade", false).put("sellStatus", 0).put("snapshotCnt", 0).put("goodsIcons", new JSONArray());
				s.list("sellingGoods").put(g);
			}
			JSONObject values = new JSONObject();
			for (String k : c.params.keySet()) {
				if (!k.matches("token|groupType|goodsId|sgId")) {
					values.put(k, c.param(k));
				}
			}
			g.put("values", values).put("title", c.param("title")).put("price", Integer.parseInt(c.param("price")))
					.put("server", choice(s, "serverId", c.param("serverId"))).put("status", 1).put("statusTitle", "出售中")
					.put("createdDate", now());
			return MallServer.ok(null).put("resultMsg", "上架成功");
		});
		// cards, QQ cards, gifts and mobile fee: the price lists, and buying with the balance and the pay password
		s.on("buy/toMobileFee", c -> MallServer.ok(null).put("notice", s.store.getJSONObject("mobileFee").opt("notice"))
				.put("facePrices", s.store.getJSONObject("mobileFee").opt("facePrices")));
		s.on("buy/toCard", c -> MallServer.ok("CardListTO").put("cards", s.list("cards")));
		s.on("buy/toQqCard", c -> MallServer.ok("QQCardTO").put("notice", s.store.getJSONObject("qqCard").opt("notice"))
				.put("facePrices", s.store.getJSONObject("qqCard").opt("facePrices")));
		s.on("buy/toGift", c -> MallServer.ok("GiftListTO").put("gifts", MallServer.page(s.list("gifts"), c)));
		// the outside number check (api2.ofpay.com) the app asks before a mobile fee: "1" when phoneno is a mobile
		// number (11 digits, 13x to 19x) and price a face value sold here, "0" otherwise
		s.on("api2.ofpay.com/telcheck.do", c -> c.param("phoneno").matches("1[3-9]\\d{9}")
				&& MallServer.find(s.store.getJSONObject("mobileFee").getJSONArray("facePrices"), "facePrice", c.param("price")) != null ? "1" : "0");
		on(s, "buy/mobileFee", (c, m) -> {
			JSONObject p = MallServer.find(s.store.getJSONObject("mobileFee").getJSONArray("facePrices"), "facePrice", c.param("money"));
			String err = p == null ? "充值面额不存在" : !c.param("phoneNum").matches("1\\d{10}") ? "手机号码不正确" : pay(m, c.param("pwd"), p.optString("realPrice"));
			if (err != null) {
				return MallServer.fail(501, err);
			}
			newOrder(s, m.optLong("id"), 0, "6", "话费直充" + c.param("money") + "元", p.optString("realPrice")).put("status", 1)
					.put("directChargePrice", p.optString("realPrice")).put("notice", c.param("phoneNum")).put("gameName", "便民中心");
			return MallServer.ok(null);
		});
		on(s, "buy/card", (c, m) -> {
			for (int i = 0; i < s.list("cards").length(); i++) {
				JSONObject card = s.list("cards").getJSONObject(i);
				JSONObject p = MallServer.find(card.getJSONArray("facePrices"), "repositoryId", c.param("repositoryId"));
				if (p != null) {
					return buyCode(s, c, m, p.optString("realPrice"), card.optString("title") + p.optString("facePrice") + "元");
				}
			}
			return MallServer.fail(404, "该面额已售完");
		});
		on(s, "buy/qqCard", (c, m) -> {
			JSONObject p = MallServer.find(s.store.getJSONObject("qqCard").getJSONArray("facePrices"), "repositoryId", c.param("repositoryId"));
			return p == null ? MallServer.fail(404, "该面额已售完") : buyCode(s, c, m, p.optString("realPrice"), "QQ币" + p.optString("facePrice") + "元");
		});
		on(s, "buy/gift", (c, m) -> {
			JSONObject g = MallServer.find(s.list("gifts"), "id", c.param("id"));
			return g == null ? MallServer.fail(404, "礼包不存在") : buyCode(s, c, m, g.optString("price"), g.optString("title"));
		});
	}

	private static void on(MallServer s, String path, Act a) {
		s.on(path, auth(a));
	}

	/** A route for members only: without a session the app is told to log in again. */
	private static MallServer.Route auth(Act a) {
		return c -> {
			JSONObject m = c.member();
			return m == null ? MallServer.expired() : a.run(c, m);
		};
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Object orders(MallServer s, Call c, JSONObject m, boolean seller) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = s.list("orders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			int st = status(o);
			String tab = seller ? (st == 4 || st == 5 ? "1" : "0") : String.valueOf(BUYER_TAB.charAt(st));
			if (o.optLong(seller ? "sellerId" : "buyerId") != m.optLong("id") || !tab.equals(c.param("type"))
					|| !seller && o.optBoolean("isHistory") != "true".equals(c.param("isHistory"))) {
				continue;
			}
			JSONObject v = new JSONObject(o.toString());
			v.remove("itemInfo");
			out.put(v.put("orderId", o.opt("id")).put("isSeller", seller).put("orderStatus",
					new JSONObject().put("id", String.valueOf(st)).put("description", s.store.getJSONObject("orderStates").optString(String.valueOf(st)))));
		}
		return MallServer.ok("OrderListTO").put("items", MallServer.page(out, c));
	}

	/** An order's state 1-9; orders made by buying elsewhere may carry it only as orderStatus. */
	private static int status(JSONObject o) throws JSONException {
		return o.optInt("status", o.has("orderStatus") ? o.getJSONObject("orderStatus").optInt("id") : 1);
	}

	/** The member's order as buyer, if it is in one of the given states. */
	private static JSONObject order(MallServer s, String id, JSONObject m, int... states) throws JSONException {
		JSONObject o = MallServer.find(s.list("orders"), "id", id);
		if (o != null && o.optLong("buyerId") == m.optLong("id")) {
			for (int st : states) {
				if (status(o) == st) {
					return o;
				}
			}
		}
		return null;
	}

	private static BigDecimal paid(JSONObject o) {
		return new BigDecimal(o.optString("itemPrice")).subtract(new BigDecimal(o.optString("couponPrice", "0")));
	}

	private static void add(JSONObject member, String key, BigDecimal amount) throws JSONException {
		member.put(key, new BigDecimal(member.optString(key, "0")).add(amount).setScale(2).toPlainString());
	}

	private static JSONObject newOrder(MallServer s, long buyer, long seller, String type, String title, String price) throws JSONException {
		long id = s.nextId("orders");
		JSONObject o = new JSONObject().put("id", id).put("orderNo", "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
				.put("buyerId", buyer).put("sellerId", seller).put("type", type).put("orderType", "1").put("itemTitle", title)
				.put("itemPrice", price).put("couponPrice", 0).put("createdDate", now()).put("goodsIcons", new JSONArray());
		s.list("orders").put(o);
		return o;
	}

	/** Why the member can't pay price with this pay password, or null once it is paid from the balance. */
	private static String pay(JSONObject m, String pwd, String price) throws JSONException {
		BigDecimal p = new BigDecimal(price);
		if (!m.optString("payPwd").equals(pwd)) {
			return "支付密码错误";
		}
		if (new BigDecimal(m.optString("availBalance", "0")).compareTo(p) < 0) {
			return "账户余额不足";
		}
		add(m, "availBalance", p.negate());
		return null;
	}

	/** Buys a card or gift: a finished order of type 3 whose card number and password the buyer reads with ibox/showCard. */
	private static JSONObject buyCode(MallServer s, Call c, JSONObject m, String price, String title) throws JSONException {
		String err = pay(m, c.param("pwd"), price);
		if (err != null) {
			return MallServer.fail(501, err);
		}
		JSONObject o = newOrder(s, m.optLong("id"), 0, "3", title, price);
		long n = o.optLong("id") * 7919L;
		o.put("status", 4).put("completeDate", now()).put("gameName", "便民中心")
				.put("itemInfo", "卡号:" + (880000000000L + n) + " 密码:" + (100000 + n * 104729L % 900000));
		return MallServer.ok(null).put("resultMsg", "购买成功，请在订单中查看卡密");
	}

	private static JSONArray mine(MallServer s, String list, String key, JSONObject m) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < s.list(list).length(); i++) {
			if (s.list(list).getJSONObject(i).optLong(key) == m.optLong("id")) {
				out.put(s.list(list).getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject bargain(MallServer s, Call c, JSONObject m, String role) throws JSONException {
		JSONArray mine = mine(s, "bargains", role, m);
		return MallServer.find(mine, "itemId", c.param("itemId"));
	}

	/** Ends what order/bargain froze for an offer (its "frozen"): back to the buyer's balance, or (accepted) paid into the order. */
	private static void unfreeze(MallServer s, JSONObject b, boolean back) throws JSONException {
		JSONObject buyer = MallServer.find(s.list("members"), "id", b.optLong("buyerId"));
		BigDecimal frozen = new BigDecimal(b.optString("frozen", "0"));
		add(buyer, "unavailBalance", frozen.negate());
		if (back) {
			add(buyer, "availBalance", frozen);
		}
	}

	/** The game (gameId, gameName) of the seller's goods or of a shop item; none when neither has the id. */
	private static JSONObject gameOf(MallServer s, String itemId) throws JSONException {
		JSONObject g = MallServer.find(s.list("sellingGoods"), "id", itemId);
		if (g != null) {
			return new JSONObject().put("gameId", g.optString("gameId")).put("gameName", g.optString("gameName"));
		}
		JSONObject it = MallServer.find(s.list("items"), "id", itemId);
		JSONObject game = it == null ? null : MallServer.find(s.list("games"), "id", it.opt("gameId"));
		return game == null ? new JSONObject() : new JSONObject().put("gameId", game.optString("id")).put("gameName", game.optString("title"));
	}

	private static void remove(JSONArray a, Object o) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	private static JSONObject goods(MallServer s, String id, JSONObject m) throws JSONException {
		JSONObject g = MallServer.find(s.list("sellingGoods"), "id", id);
		return g != null && g.optLong("sellerId") == m.optLong("id") ? g : null;
	}

	/** The goods of the category tree (the leaf whose goodsId it is): its game and type, or null. */
	private static JSONObject goodsType(MallServer s, String goodsId) throws JSONException {
		JSONArray cats = s.list("goodsCategories");
		JSONObject leaf = goodsId.isEmpty() ? null : MallServer.find(cats, "goodsId", goodsId);
		JSONObject game = leaf == null ? null : MallServer.find(cats, "cid", leaf.opt("parent"));
		return game == null ? null : new JSONObject().put("gameId", leaf.optString("gameId")).put("gameName", game.opt("name")).put("type", leaf.opt("name"));
	}

	/** A form reply: the fields, filled with the goods' values when there are goods. */
	private static JSONObject form(MallServer s, JSONArray fields, JSONObject g) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = new JSONObject(fields.getJSONObject(i).toString());
			String v = g == null ? null : g.getJSONObject("values").optString(f.optString("name"), null);
			if (v != null && f.has("values")) {
				for (int j = 0; j < f.getJSONArray("values").length(); j++) {
					JSONObject o = f.getJSONArray("values").getJSONObject(j);
					o.put("isSelected", v.equals(o.optString("id")));
				}
			} else if (v != null) {
				f.put("innerValue", v);
			}
			out.put(f);
		}
		return MallServer.ok("ModelViewTO").put("ModelView", out).put("agreement", s.store.getJSONObject("sellTips").opt("agreement"));
	}

	/** The first field of the given groups that the request lacks or fills wrongly, as a message; null when all are right. */
	private static String check(MallServer s, Call c, String... groups) throws JSONException {
		for (String group : groups) {
			JSONArray f = s.store.getJSONObject("sellForms").optJSONArray(group);
			for (int i = 0; f != null && i < f.length(); i++) {
				JSONObject field = f.getJSONObject(i);
				String v = c.param(field.optString("name"));
				if (field.optBoolean("required") && (v.isEmpty() || "-1".equals(v))) {
					return field.optString("title") + "不能为空";
				}
				if ("price".equals(field.optString("name")) && (!v.matches("\\d{1,6}") || Integer.parseInt(v) < 5)) {
					return "出售价格须为不低于5元的整数";
				}
			}
		}
		return null;
	}

	/** The name of the option id of a choice field of the sell form. */
	private static String choice(MallServer s, String name, String id) throws JSONException {
		for (Iterator<String> it = s.store.getJSONObject("sellForms").keys(); it.hasNext();) {
			JSONArray f = s.store.getJSONObject("sellForms").getJSONArray(it.next());
			JSONObject field = MallServer.find(f, "name", name);
			JSONObject o = field == null || !field.has("values") ? null : MallServer.find(field.getJSONArray("values"), "id", id);
			if (o != null) {
				return o.optString("name");
			}
		}
		return "";
	}
}
