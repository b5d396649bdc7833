/* Part of the stand-in for the mall's backend (see MallServer): the wallet (balances, history, points, recharge, remittance, withdrawal, transfer). */
package standin.mall;

import static standin.mall.MallServer.fail;
import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Balances live on the members (availBalance, unavailBalance, score); only a withdrawal or a transfer
 * moves money, and each move adds a row to "balanceHistory". Every recharge (Alipay, payment plug-in,
 * phone card, bank remittance) is recorded and stays UNPAID: nothing here credits a balance.
 */
class WalletRoutes {
	interface Op {
		Object run(MallServer.Call c, JSONObject m) throws Exception;
	}

	static final BigDecimal LABOUR_FEE = new BigDecimal("1.00");
	static final String[] REMIT_TYPES = {"网银转账", "柜台汇款", "ATM转账", "手机银行"};

	static void register(MallServer s) throws Exception {
		s.seed("wallet.json");
		// the account overview; selling reads canSell and the selling area's tips and agreement (its "sellTips")
		on(s, "account/my", (c, m) -> ok("AccountTO").put("availBalance", m.optString("availBalance"))
				.put("unavailBalance", m.optString("unavailBalance")).put("score", m.optString("score"))
				.put("remitStep", remit(s, m) == null ? 2 : remit(s, m).getInt("step"))
				.put("hasWithdraw", withdrawal(s, m, "pending") != null).put("hasTodayWithdraw", withdrawal(s, m, now().substring(0, 10)) != null)
				.put("canSell", true).put("sellingTips", tips(s, "sellingTips")).put("agreement", tips(s, "agreement")));
		on(s, "account/balanceHistory", (c, m) -> ok("BalanceHistoryTO").put("balanceAmount", m.optString("availBalance"))
				.put("frozenAmount", m.optString("unavailBalance")).put("list", MallServer.page(mine(s, "balanceHistory", m), c)));
		on(s, "account/scoreHistory", (c, m) -> ok("ScoreTO").put("point", m.optLong("score")).put("list", MallServer.page(mine(s, "scoreHistory", m), c)));

		// recharge: an order the payment then answers, unpaid
		on(s, "recharge/ppPaySwitch", (c, m) -> ok(null).put("ppPaySwitch", true));
		on(s, "recharge/toAlipay", (c, m) -> ok(null).put("orderId", order(s, m, "alipay")).put("notice", "单笔充值最低30元，支付完成后到账。"));
		on(s, "recharge/toPPpay", (c, m) -> ok(null).put("orderId", order(s, m, "pppay")).put("notice", "单笔充值30-10000元，支付完成后到账。")
				.put("safeNotice", "<font color='#f76363'>请勿向任何人透露银行卡密码和短信验证码</font>"));
		on(s, "recharge/toCard", (c, m) -> ok(null).put("notice", "请选择与充值卡面值相同的金额，充值卡验证通过后到账。"));
		on(s, "recharge/card", (c, m) -> {
			if (!c.param("cardNo").matches("\\d{10,20}") || c.param("cardPwd").isEmpty()) {
				return fail(500, "卡号或密码不正确").put("CLZ", "RechargeResultTO");
			}
			if (find(s.list("cardRecharges"), "cardNo", c.param("cardNo")) != null) {
				return fail(500, "该充值卡已提交过").put("CLZ", "RechargeResultTO");
			}
			s.list("cardRecharges").put(new JSONObject().put("memberId", m.getLong("id")).put("cardNo", c.param("cardNo"))
					.put("cardMoney", c.param("cardMoney")).put("status", "UNPAID").put("createdDate", now()));
			return ok("RechargeResultTO").put("resultMsg", "充值卡已提交，验证通过后到账");
		});

		// bank remittance: step 0 applied (the account to remit to), 1 slip submitted; customer service confirms the money
		on(s, "recharge/toRemit", (c, m) -> ok(null).put("remitStep", remit(s, m) == null ? 2 : remit(s, m).getInt("step")));
		on(s, "recharge/banksInfo", (c, m) -> ok("BankTO").put("list", s.list("banks")));
		on(s, "recharge/remit", (c, m) -> {
			JSONObject r = remit(s, m);
			if (c.params.containsKey("bankId")) {
				if (r != null || find(s.list("banks"), "id", c.param("bankId")) == null || !c.param("money").matches("[1-9]\\d{0,5}")) {
					return fail(500, r != null ? "您有未完成的汇款" : "申请汇款失败").put("CLZ", "RemitTO");
				}
				s.list("remits").put(r = new JSONObject().put("memberId", m.getLong("id")).put("bankId", c.param("bankId"))
						.put("money", c.param("money") + ".00").put("step", 0));
			} else if (r == null) {
				return fail(500, "没有未完成的汇款").put("CLZ", "RemitTO");
			}
			JSONObject b = find(s.list("banks"), "id", r.get("bankId"));
			return ok("RemitTO").put("bankName", b.getString("name")).put("money", r.getString("money")).put("status", r.getInt("step") == 0 ? "待汇款" : "待确认")
					.put("remitBank", b.getString("remitBank")).put("remitBankOfDeposit", b.getString("remitBankOfDeposit"))
					.put("remitAccountNo", b.getString("remitAccountNo")).put("remitAccountName", b.getString("remitAccountName"));
		});
		on(s, "recharge/remittanceSlip", (c, m) -> {
			JSONObject r = remit(s, m);
			int type = c.param("type").matches("[3-6]") ? Integer.parseInt(c.param("type")) - 3 : -1;
			if (r == null || r.getInt("step") != 0 || type < 0 || money(c.param("money")) == null || c.param("date").isEmpty()) {
				return fail(500, r == null ? "没有未完成的汇款" : "汇款凭证有误").put("CLZ", "RechargeResultTO");
			}
			r.put("step", 1).put("slipMoney", money(c.param("money")).toPlainString()).put("type", REMIT_TYPES[type]).put("date", c.param("date"))
					.put("address", c.param("address")).put("name", c.param("name"));
			return ok("RechargeResultTO").put("resultMsg", "汇款凭证已提交");
		});
		on(s, "recharge/getRemittanceSlip", (c, m) -> {
			JSONObject r = remit(s, m);
			if (r == null || r.getInt("step") != 1) {
				return fail(500, "没有已提交的汇款凭证");
			}
			return ok(null).put("money", r.getString("slipMoney")).put("bank", find(s.list("banks"), "id", r.get("bankId")).getString("name"))
					.put("type", r.getString("type")).put("date", r.getString("date")).put("name", r.getString("name")).put("address", r.getString("address"));
		});
		on(s, "recharge/cancelRemit", (c, m) -> {
			JSONObject r = remit(s, m);
			if (r == null || !m.optString("payPwd").equals(c.param("pwd"))) {
				return fail(500, r == null ? "没有未完成的汇款" : "支付密码错误");
			}
			remove(s.list("remits"), r);
			return ok(null);
		});

		// withdrawal: toWithdraw makes a pending request, withdraw confirms it with the pay password and freezes the money
		on(s, "account/getWithdrawAccount", (c, m) -> {
			JSONArray list = mine(s, "withdrawAccounts", m);
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				list.put(i, new JSONObject(a.toString()).put("feeNotice", "手续费" + fee(a) + "元，人工费" + LABOUR_FEE + "元"));
			}
			return ok("WithdrawAccountTO").put("list", list);
		});
		on(s, "account/addWithdrawAccount", (c, m) -> {
			JSONObject b = find(s.list("banks"), "id", c.param("bankId"));
			if (b == null || !c.param("account").matches("\\d{12,19}") || c.param("name").isEmpty() || c.param("province").isEmpty() || c.param("city").isEmpty()) {
				return fail(500, "银行账号或开户信息有误");
			}
			if (account(s, m, "account", c.param("account")) != null) {
				return fail(500, "该账号已添加");
			}
			long id = s.nextId("withdrawAccounts");
			s.list("withdrawAccounts").put(new JSONObject().put("id", id).put("memberId", m.getLong("id")).put("type", "bank").put("bankId", b.getInt("id"))
					.put("bankName", b.getString("name")).put("account", c.param("account")).put("name", c.param("name")).put("province", c.param("province")).put("city", c.param("city")));
			return ok(null).put("withdrawId", id);
		});
		// the Alipay authorization page, opened in the app's web view: the form adds the account and sends the browser back to the app's address
		on(s, "account/addAlipayWithdrawAccount", (c, m) -> {
			if (!c.method.equals("POST")) {
				return "<html><body><h3>支付宝授权</h3><form method='post' action='addAlipayWithdrawAccount?token=" + c.param("token")
						+ "'>支付宝账号<input name='account'/>真实姓名<input name='name'/><input type='submit' value='授权'/></form></body></html>";
			}
			boolean added = !c.param("account").isEmpty() && m.optString("realname").equals(c.param("name")) && account(s, m, "account", c.param("account")) == null;
			if (added) {
				s.list("withdrawAccounts").put(new JSONObject().put("id", s.nextId("withdrawAccounts")).put("memberId", m.getLong("id")).put("type", "alipay")
						.put("bankName", "支付宝").put("account", c.param("account")).put("name", c.param("name")).put("amount", 200000));
			}
			return new MallServer.Reply(302, "text/plain", new byte[0]).header("Location", "http://app.mall.example/alipayUserinfoAuthorize?isSuccess="
					+ (added ? 1 : 0) + "&msg=" + URLEncoder.encode(added ? "授权成功" : "授权失败，账号与实名不符", "UTF-8"));
		});
		on(s, "account/deleteWithdrawAccount", (c, m) -> {
			JSONObject a = account(s, m, "id", c.param("id"));
			if (a == null || withdrawal(s, m, "pending") != null) {
				return fail(500, "删除失败");
			}
			remove(s.list("withdrawAccounts"), a);
			return ok(null);
		});
		on(s, "account/balance", (c, m) -> {
			JSONObject a = account(s, m, "id", c.param("withdrawId"));
			return a == null ? fail(500, "提现账户不存在")
					: ok(null).put("balance", m.getDouble("availBalance")).put("labourFee", LABOUR_FEE.doubleValue()).put("bankFee", fee(a).doubleValue());
		});
		on(s, "account/toWithdraw", (c, m) -> {
			JSONObject w = withdrawal(s, m, "pending");
			if (c.params.containsKey("withdrawId")) {
				JSONObject a = account(s, m, "id", c.param("withdrawId"));
				if (a == null || !c.param("money").matches("[1-9]\\d{1,4}") || Integer.parseInt(c.param("money")) < 50 || Integer.parseInt(c.param("money")) > 50000) {
					return fail(500, "提现金额或账户有误");
				}
				if (withdrawal(s, m, now().substring(0, 10)) != null) {
					return fail(500, "您今天已经提交过提现申请了");
				}
				BigDecimal money = new BigDecimal(c.param("money")).setScale(2);
				if (money.add(fee(a)).add(LABOUR_FEE).compareTo(new BigDecimal(m.getString("availBalance"))) > 0) {
					return fail(500, "提现余额不足");
				}
				if (w != null) {
					remove(s.list("withdrawals"), w);
				}
				s.list("withdrawals").put(w = new JSONObject().put("memberId", m.getLong("id")).put("withdrawId", a.getLong("id")).put("money", money.toPlainString())
						.put("bankFee", fee(a).toPlainString()).put("labourFee", LABOUR_FEE.toPlainString()).put("status", "pending"));
			} else if (w == null) {
				return fail(500, "没有未完成的提现申请");
			}
			JSONObject a = account(s, m, "id", w.get("withdrawId"));
			return ok(null).put("money", w.getString("money")).put("bankFee", w.getString("bankFee")).put("labourFee", w.getString("labourFee"))
					.put("withdrawType", a.getString("type")).put("cardNo", a.getString("account")).put("cardAddress", a.optString("province") + a.optString("city"))
					.put("name", a.getString("name")).put("phoneNum", m.optString("phoneNum")).put("notice", "提现申请确认后<font color='#f76363'>1-3个工作日</font>内到账。");
		});
		on(s, "account/withdraw", (c, m) -> {
			JSONObject w = withdrawal(s, m, "pending");
			if (w == null || !m.optString("payPwd").equals(c.param("pwd"))) {
				return fail(500, w == null ? "没有未完成的提现申请" : "支付密码错误");
			}
			BigDecimal total = new BigDecimal(w.getString("money")).add(new BigDecimal(w.getString("bankFee"))).add(new BigDecimal(w.getString("labourFee")));
			if (total.compareTo(new BigDecimal(m.getString("availBalance"))) > 0) {
				return fail(500, "提现余额不足");
			}
			move(s, m, total.negate(), total, "提现到" + account(s, m, "id", w.get("withdrawId")).getString("bankName"));
			w.put("status", now().substring(0, 10));
			return ok(null).put("resultMsg", "提现申请已提交");
		});
		on(s, "account/cancelWithdraw", (c, m) -> {
			JSONObject w = withdrawal(s, m, "pending");
			if (w == null) {
				return fail(500, "没有未完成的提现申请");
			}
			remove(s.list("withdrawals"), w);
			return ok(null);
		});

		// flash withdrawal to an Alipay account: amounts in fen, each account with a quota ("amount")
		on(s, "withdraw/accounts", (c, m) -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : each(mine(s, "withdrawAccounts", m))) {
				if (a.getString("type").equals("alipay")) {
					list.put(new JSONObject().put("account", a.getString("account")).put("name", a.getString("name"))
							.put("phoneNum", m.optString("phoneNum")).put("amount", a.getLong("amount")));
				}
			}
			return ok(null).put("list", list);
		});
		on(s, "withdraw/flashInfo", (c, m) -> ok(null).put("minAmount", 1000).put("minTip", "闪提金额最低10元")
				.put("balance", new BigDecimal(m.getString("availBalance")).movePointRight(2).longValue()).put("notice", "闪提到支付宝，<b>2小时内</b>到账，免手续费。"));
		on(s, "withdraw/flash", (c, m) -> {
			JSONObject a = account(s, m, "account", c.param("cardNO"));
			long fen = c.param("money").matches("\\d{1,9}") ? Long.parseLong(c.param("money")) : 0;
			BigDecimal money = BigDecimal.valueOf(fen, 2);
			if (a == null || !a.getString("type").equals("alipay") || fen < 1000) {
				return fail(500, "闪提账户或金额有误");
			}
			if (!m.optString("payPwd").equals(c.param("pwd"))) {
				return fail(500, "支付密码错误");
			}
			if (fen > a.getLong("amount") || money.compareTo(new BigDecimal(m.getString("availBalance"))) > 0) {
				return fail(500, "提现余额不足");
			}
			a.put("amount", a.getLong("amount") - fen);
			move(s, m, money.negate(), money, "闪提到支付宝" + a.getString("account"));
			return ok(null).put("resultMsg", "提现申请已提交");
		});

		// transfer to another member, named by nickname and the last 4 digits of the phone; needs a check code (type 72) and the pay password
		on(s, "account/toTransfer", (c, m) -> ok(null).put("notice", "转账前请核实对方身份，转账成功后不可撤回，每日转账上限2000元。").put("phoneNum", m.optString("phoneNum")));
		on(s, "account/checkTransfer", (c, m) -> {
			String why = receiverError(receiver(s, c), m);
			return why == null ? ok(null) : fail(500, why);
		});
		on(s, "account/transfer", (c, m) -> {
			JSONObject r = receiver(s, c);
			BigDecimal money = money(c.param("money"));
			BigDecimal today = BigDecimal.ZERO;
			for (JSONObject h : each(mine(s, "balanceHistory", m))) {
				if (h.getString("createdDate").startsWith(now().substring(0, 10)) && h.getString("memo").startsWith("转账给")) {
					today = today.subtract(new BigDecimal(h.getString("modifiedBalanceAmount")));
				}
			}
			String why = receiverError(r, m);
			if (why == null && !m.optString("payPwd").equals(c.param("password"))) {
				why = "支付密码错误";
			} else if (why == null && !codeOk(s, m.optString("phoneNum"), "72", c.param("checkCode"))) {
				why = "校验码错误";
			} else if (why == null && (money == null || money.compareTo(new BigDecimal(2)) < 0 || today.add(money).compareTo(new BigDecimal(2000)) > 0)) {
				why = "转账金额为2-2000元，每日转账上限2000元";
			} else if (why == null && money.compareTo(new BigDecimal(m.getString("availBalance"))) > 0) {
				why = "余额不足";
			}
			if (why != null) {
				return fail(500, why).put("CLZ", "TransferResultTO");
			}
			move(s, m, money.negate(), BigDecimal.ZERO, "转账给" + r.getString("nickname"));
			move(s, r, money, BigDecimal.ZERO, "收到" + m.getString("nickname") + "的转账");
			return ok("TransferResultTO");
		});
	}

	/** Registers a path for a logged-in member; without a valid token the answer is 555. */
	private static void on(MallServer s, String path, Op op) {
		s.on(path, c -> {
			JSONObject m = c.member();
			return m == null ? MallServer.expired() : op.run(c, m);
		});
	}

	/** The member's rows of a list, newest first. */
	private static JSONArray mine(MallServer s, String list, JSONObject m) throws JSONException {
		JSONArray all = s.list(list), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getLong("memberId") == m.getLong("id")) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	private static Object tips(MallServer s, String key) {
		JSONObject tips = s.store.optJSONObject("sellTips");
		return tips == null ? null : tips.opt(key);
	}

	private static JSONObject remit(MallServer s, JSONObject m) throws JSONException {
		return find(s.list("remits"), "memberId", m.getLong("id"));
	}

	/** The member's withdrawal with this status: "pending", or the day it was confirmed. */
	private static JSONObject withdrawal(MallServer s, JSONObject m, String status) throws JSONException {
		for (JSONObject w : each(mine(s, "withdrawals", m))) {
			if (w.getString("status").equals(status)) {
				return w;
			}
		}
		return null;
	}

	private static JSONObject account(MallServer s, JSONObject m, String key, Object value) throws JSONException {
		return find(mine(s, "withdrawAccounts", m), key, value);
	}

	private static BigDecimal fee(JSONObject account) throws JSONException {
		return new BigDecimal(account.getString("type").equals("bank") ? "2.00" : "1.00");
	}

	private static String order(MallServer s, JSONObject m, String channel) throws JSONException {
		String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", s.list("rechargeOrders").length() + 1);
		s.list("rechargeOrders").put(new JSONObject().put("orderId", id).put("memberId", m.getLong("id")).put("channel", channel).put("status", "UNPAID"));
		return id;
	}

	/** Moves money on a member's balances and writes the history row. */
	private static void move(MallServer s, JSONObject m, BigDecimal avail, BigDecimal frozen, String memo) throws JSONException {
		m.put("availBalance", new BigDecimal(m.getString("availBalance")).add(avail).setScale(2).toPlainString());
		m.put("unavailBalance", new BigDecimal(m.getString("unavailBalance")).add(frozen).setScale(2).toPlainString());
		s.list("balanceHistory").put(new JSONObject().put("id", s.nextId("balanceHistory")).put("memberId", m.getLong("id")).put("createdDate", now())
				.put("modifiedBalanceAmount", avail.setScale(2).toPlainString()).put("modifiedFrozenAmount", frozen.setScale(2).toPlainString()).put("memo", memo));
	}

	private static JSONObject receiver(MallServer s, MallServer.Call c) throws JSONException {
		JSONObject r = find(s.list("members"), "nickname", c.param("receiver"));
		return r != null && c.param("receiverPhone").length() == 4 && r.optString("phoneNum").endsWith(c.param("receiverPhone")) ? r : null;
	}

	private static String receiverError(JSONObject r, JSONObject m) throws JSONException {
		return r == null ? "收款人昵称与手机号不符" : r.getLong("id") == m.getLong("id") ? "不能转账给自己" : null;
	}

	private static boolean codeOk(MallServer s, String phone, String type, String code) throws JSONException {
		for (JSONObject k : each(s.list("smsCodes"))) {
			if (k.optString("phoneNum").equals(phone) && k.optString("type").equals(type) && k.optString("code").equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** A positive amount in yuan with at most two decimals, or null. */
	private static BigDecimal money(String v) {
		return v.matches("\\d+(\\.\\d{1,2})?") && new BigDecimal(v).signum() > 0 ? new BigDecimal(v).setScale(2) : null;
	}

	private static List<JSONObject> each(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	private static void remove(JSONArray a, Object o) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
