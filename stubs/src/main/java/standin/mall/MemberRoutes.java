/* Part of the stand-in for the mall's backend (see MallServer): members, login, registration and SMS check codes. */
package standin.mall;

import static standin.mall.MallServer.fail;
import static standin.mall.MallServer.find;
import static standin.mall.MallServer.ok;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every check code "sent" is kept in the store's "smsCodes" ({phoneNum, type, code, memberId}), the
 * last one per phone and type; the paths that take a code compare with it. Typed replies carry their
 * CLZ on errors too where the caller reads resultCode/resultMsg from the typed result.
 */
public class MemberRoutes {
	/** Where the user texts the code of sms/sendMOCheckCode. */
	static final String MO_NUMBER = "1069012345";
	private static final Random RANDOM = new Random();
	private static final String[] INFO = {"id", "username", "nickname", "gender", "realname", "phoneNum", "availBalance",
			"hasIdCardNo", "hasPayPwd", "autoRegisteredUser", "idCardPicStatus"};

	static void register(MallServer s) throws Exception {
		s.seed("member.json");
		s.on("sms/sendCheckCode", MemberRoutes::sendCheckCode);
		s.on("sms/sendMOCheckCode", c -> ok(null).put("checkCode", keepCode(s, c.param("phoneNum"), "82", null))
				.put("moNumber", MO_NUMBER));
		s.on("member/checkRegistPhoneNum", c -> ok(null).put("isExist", codeOk(s, c.param("phoneNum"), "70", c.param("checkCode"))));
		s.on("member/nameIsExist", c -> ok(null).put("isExist", find(s.list("members"), "username", c.param("nickname")) != null
				|| find(s.list("members"), "nickname", c.param("nickname")) != null));
		s.on("member/registWithPhoneNum", c -> {
			if (!codeOk(s, c.param("phoneNum"), "70", c.param("checkCode"))) {
				return fail(500, "校验码错误").put("CLZ", "RegistResultTO");
			}
			if (find(s.list("members"), "phoneNum", c.param("phoneNum")) != null) {
				return fail(505, "该手机号已注册").put("CLZ", "RegistResultTO");
			}
			return signedIn(s, addMember(s, c.param("phoneNum"), c.param("password"), c.param("payPassword")), "RegistResultTO");
		});
		s.on("member/login", c -> {
			JSONObject m = byName(s, c.param("username"));
			return m != null && m.optString("password").equals(c.param("pwd")) ? signedIn(s, m, "LoginTO")
					: fail(500, "用户名或密码错误").put("CLZ", "LoginTO");
		});
		s.on("member/loginByPhone", c -> {
			String phone = c.param("phoneNum");
			if (!codeOk(s, phone, "81", c.param("checkCode"))) {
				return fail(500, "校验码错误").put("CLZ", "LoginTO");
			}
			JSONObject m = find(s.list("members"), "phoneNum", phone);
			if (m == null && "true".equals(c.param("onlyLogin"))) {
				return fail(500, "该手机号未注册").put("CLZ", "LoginTO");
			}
			if (m == null) {
				m = addMember(s, phone, String.valueOf(100000 + RANDOM.nextInt(900000)), "")
						.put("autoRegisteredUser", true).put("isInitPhoneMember", true);
			}
			return signedIn(s, m, "LoginTO");
		});
		s.on("member/bindDeviceId", c -> {
			JSONObject m = find(s.list("members"), "id", c.param("uid"));
			if (m == null || !m.optString("password").equals(c.param("pwd"))
					|| !codeOk(s, m.optString("phoneNum"), "73", c.param("checkCode"))) {
				return fail(500, "校验码无效").put("CLZ", "LoginTO");
			}
			m.append("devices", c.param("deviceId"));
			return signedIn(s, m, "LoginTO");
		});
		s.on("member/checkBindedNum", c -> find(s.list("members"), "phoneNum", c.param("phoneNum")) != null ? ok(null)
				: fail(500, "该手机号未绑定账号"));
		s.on("member/findPassword", c -> {
			JSONObject m = find(s.list("members"), "phoneNum", c.param("phoneNum"));
			if (m == null || !codeOk(s, c.param("phoneNum"), "80", c.param("checkCode"))) {
				return fail(500, "校验码错误");
			}
			m.put("password", c.param("pwd"));
			return ok(null);
		});
		s.on("member/my", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONObject o = ok("MemberInfoTO");
			for (String k : INFO) {
				o.put(k, m.opt(k));
			}
			return o;
		});
		s.on("member/getAddress", c -> {
			if (c.member() == null) {
				return MallServer.expired();
			}
			JSONObject a = find(s.list("addresses"), "memberId", c.member().optLong("id"));
			return a == null ? fail(404, "未设置邮寄地址").put("CLZ", "AddressTO") : address(a);
		});
		s.on("member/setAddress", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired();
			}
			JSONObject a = find(s.list("addresses"), "memberId", m.optLong("id"));
			if (a == null) {
				a = new JSONObject().put("id", s.nextId("addresses")).put("memberId", m.optLong("id"));
				s.list("addresses").put(a);
			}
			for (String k : new String[] {"name", "province", "city", "district", "street", "postcode", "phone"}) {
				a.put(k, c.param(k));
			}
			return address(a);
		});
		s.on("member/deleteAddress", c -> {
			if (c.member() == null) {
				return MallServer.expired();
			}
			JSONArray all = s.list("addresses");
			for (int i = all.length() - 1; i >= 0; i--) {
				if (all.getJSONObject(i).optLong("memberId") == c.member().optLong("id")) {
					all.remove(i);
				}
			}
			return ok(null);
		});
		s.on("member/bindPhone", MemberRoutes::bindPhone);
		s.on("member/setInfo", c -> edit(c, c.member() != null && c.member().optBoolean("autoRegisteredUser") ? null : "77",
				"payPwd", "realname", "idCardNo"));
		s.on("member/setRealname", c -> edit(c, "75", "realname"));
		s.on("member/setIdCardNo", c -> edit(c, "76", "idCardNo"));
		s.on("member/setPayPwd/byPhoneNum", c -> edit(c, "74", "pwd=payPwd"));
		s.on("member/setPayPwd/byOldPwd", c -> c.member() != null && !c.member().optString("payPwd").equals(c.param("oldPwd"))
				? fail(500, "原支付密码错误") : edit(c, null, "pwd=payPwd"));
		s.on("member/setLoginPwd", c -> c.member() != null && !c.member().optString("password").equals(c.param("oldPwd"))
				? fail(500, "原密码错误") : edit(c, null, "pwd=password"));
		s.on("member/checkPayPwd", c -> c.member() == null ? MallServer.expired()
				: c.member().optString("payPwd").equals(c.param("payPwd")) ? ok(null) : fail(500, "支付密码错误"));
		s.on("member/setNicknameAndGender", c -> edit(c, null, "nickname", "gender"));
		s.on("member/addIDCardPic", c -> {
			JSONObject m = c.member();
			if (m == null) {
				return MallServer.expired().header("resultCode", "502");
			}
			m.put("idCardPicStatus", 2).put("idCardFrontPic", c.param("frontPic")).put("idCardBackPic", c.param("backPic"));
			return ok(null);
		});
	}

	/**
	 * The upstream SMS the user texts to MO_NUMBER (a test hands it over): a matching code registers
	 * the phone, with its last 6 digits as password, as the app tells the user.
	 */
	public static void smsReceived(MallServer s, String from, String to, String text) throws JSONException {
		String phone = from.replaceFirst("^\\+?86", "");
		if (MO_NUMBER.equals(to) && codeOk(s, phone, "82", text.trim()) && find(s.list("members"), "phoneNum", phone) == null) {
			addMember(s, phone, phone.substring(phone.length() - 6), "");
		}
	}

	private static Object sendCheckCode(MallServer.Call c) throws Exception {
		MallServer s = c.server();
		String type = c.param("type");
		JSONObject m = "73".equals(type) ? find(s.list("members"), "id", c.param("uid")) : c.member();
		if (m == null && !"70 73 80 81".contains(type)) {
			return MallServer.expired();
		}
		String phone = c.param("phoneNum").isEmpty() && m != null ? m.optString("phoneNum") : c.param("phoneNum");
		JSONObject owner = find(s.list("members"), "phoneNum", phone);
		if (phone.length() != 11) {
			return fail(500, "手机号码不正确");
		} else if ("70".equals(type) && owner != null) {
			return fail(505, "该手机号已注册");
		} else if (("71".equals(type) || "79".equals(type)) && owner != null && owner != m) {
			return fail(500, "该手机号已绑定其他账号");
		} else if ("80".equals(type) && owner == null) {
			return fail(500, "该手机号未绑定账号");
		}
		keepCode(s, phone, type, m);
		return ok(null);
	}

	/** Binds the phone a type-71 code went to, or (with oldCheckCode) moves to the phone of a type-79 code for a new number. */
	private static Object bindPhone(MallServer.Call c) throws Exception {
		JSONObject m = c.member();
		if (m == null) {
			return MallServer.expired();
		}
		boolean change = !c.param("oldCheckCode").isEmpty();
		if (change && !codeOk(c.server(), m.optString("phoneNum"), "79", c.param("oldCheckCode"))) {
			return fail(500, "原手机校验码错误").put("CLZ", "BindResultTO");
		}
		JSONArray codes = c.server().list("smsCodes");
		for (int i = 0; i < codes.length(); i++) {
			JSONObject k = codes.getJSONObject(i);
			if (k.optLong("memberId") == m.optLong("id") && k.optString("type").equals(change ? "79" : "71")
					&& !k.optString("phoneNum").equals(m.optString("phoneNum")) && k.optString("code").equals(c.param("checkCode"))) {
				m.put("phoneNum", k.optString("phoneNum"));
				return ok("BindResultTO").put("token", c.param("token"));
			}
		}
		return fail(500, "校验码错误").put("CLZ", "BindResultTO");
	}

	/**
	 * Sets fields ("param" or "param=recordKey") of the caller's record, after checking the code of
	 * codeType sent to its phone (null: none).
	 */
	private static Object edit(MallServer.Call c, String codeType, String... fields) throws Exception {
		JSONObject m = c.member();
		if (m == null) {
			return MallServer.expired();
		}
		if (codeType != null && !codeOk(c.server(), m.optString("phoneNum"), codeType, c.param("checkCode"))) {
			return fail(500, "校验码错误");
		}
		for (String f : fields) {
			String[] from = f.split("=");
			if (c.params.containsKey(from[0])) {
				m.put(from[from.length - 1], c.param(from[0])).put("isInitPhoneMember", m.optBoolean("isInitPhoneMember") && !f.endsWith("=password"));
			}
		}
		m.put("hasPayPwd", !m.optString("payPwd").isEmpty()).put("hasIdCardNo", !m.optString("idCardNo").isEmpty());
		if (c.params.containsKey("idCardNo") && m.optInt("idCardPicStatus") == 0) {
			m.put("idCardPicStatus", 1);
		}
		return ok(null);
	}

	private static String keepCode(MallServer s, String phone, String type, JSONObject m) throws JSONException {
		JSONArray codes = s.list("smsCodes");
		for (int i = codes.length() - 1; i >= 0; i--) {
			JSONObject k = codes.getJSONObject(i);
			if (k.optString("phoneNum").equals(phone) && k.optString("type").equals(type)) {
				codes.remove(i);
			}
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		codes.put(new JSONObject().put("phoneNum", phone).put("type", type).put("code", code).put("memberId", m == null ? 0 : m.optLong("id")));
		return code;
	}

	private static boolean codeOk(MallServer s, String phone, String type, String code) throws JSONException {
		JSONArray codes = s.list("smsCodes");
		for (int i = 0; i < codes.length(); i++) {
			JSONObject k = codes.getJSONObject(i);
			if (k.optString("phoneNum").equals(phone) && k.optString("type").equals(type) && k.optString("code").equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject byName(MallServer s, String name) throws JSONException {
		JSONObject m = find(s.list("members"), "username", name);
		return m != null || name.isEmpty() ? m : find(s.list("members"), "phoneNum", name);
	}

	private static JSONObject addMember(MallServer s, String phone, String password, String payPwd) throws JSONException {
		JSONObject m = new JSONObject().put("id", s.nextId("members")).put("username", phone)
				.put("nickname", "用户" + phone.substring(phone.length() - 4)).put("password", password).put("payPwd", payPwd)
				.put("phoneNum", phone).put("gender", 0).put("realname", "").put("idCardNo", "").put("availBalance", "0.00")
				.put("unavailBalance", "0.00").put("score", "0").put("hasIdCardNo", false).put("hasPayPwd", !payPwd.isEmpty())
				.put("autoRegisteredUser", false).put("idCardPicStatus", 0).put("isInitPhoneMember", false);
		s.list("members").put(m);
		return m;
	}

	private static JSONObject signedIn(MallServer s, JSONObject m, String clz) throws JSONException {
		JSONObject o = ok(clz).put("token", s.signIn(m.optLong("id")));
		for (String k : new String[] {"id", "username", "nickname", "phoneNum"}) {
			o.put(k, m.opt(k));
		}
		return "LoginTO".equals(clz) ? o.put("password", m.optString("password")).put("isInitPhoneMember", m.optBoolean("isInitPhoneMember")) : o;
	}

	private static JSONObject address(JSONObject a) throws JSONException {
		JSONObject o = ok("AddressTO");
		for (String k : new String[] {"id", "name", "province", "city", "district", "street", "postcode", "phone"}) {
			o.put(k, a.opt(k));
		}
		return o;
	}
}
