/*
 * Stand-in for the payment plug-in's server (cn.alrovan), which can't be had: a small HTTP server on
 * this machine (JDK's com.sun.net.httpserver). It answers the plug-in's commands, POST <server><cmd>
 * with the form field transdata, with the JSON their parsers read. The stand-in cipher (stubs/native)
 * passes messages through as they are, so transdata is the command's JSON and so is the reply.
 * exchange opens a session (cookie); init records the merchant's order, UNPAID, and only a test's own
 * call to pay() marks it paid. use() points the plug-in at it (GlobalConfig.serverUrl).
 */
package standin.pay;

import cn.alrovan.pppayment.global.GlobalConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer {
	public static final String COOKIE = "PPSESSION";
	/** Orders by merchant order number: orderno, merid, money (fen), meruserid, productid, status. */
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	/** Every command seen, "cmd transdata", for tests that check what was sent. */
	public final List<String> log = new ArrayList<String>();
	/** Session id -> number of the order its init named ("" before init). */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private HttpServer http;

	public PayServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Points the plug-in at this server: the setting pppay.server.url and the value read from it. */
	public PayServer use() {
		System.setProperty("pppay.server.url", url());
		GlobalConfig.serverUrl = url();
		return this;
	}

	public void stop() {
		System.clearProperty("pppay.server.url");
		http.stop(0);
	}

	/** Marks an order paid; nothing but a test's call does. */
	public synchronized void pay(String orderNumber) throws JSONException {
		orders.get(orderNumber).put("status", "PAID");
	}

	public synchronized String status(String orderNumber) {
		JSONObject o = orders.get(orderNumber);
		return o == null ? null : o.optString("status");
	}

	private void serve(HttpExchange ex) throws IOException {
		String cmd = ex.getRequestURI().getPath().replaceFirst("^.*/", "");
		String transdata = "";
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith("transdata=")) {
				transdata = URLDecoder.decode(pair.substring(10), "UTF-8");
			}
		}
		synchronized (this) {
			log.add(cmd + " " + transdata);
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replaceFirst("^.*" + COOKIE + "=([^;]*).*$", "$1");
		JSONObject reply;
		try {
			if (cmd.equals("exchange")) {
				session = newSession();
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
				reply = result("000000", "");
			} else {
				reply = answer(cmd, session, new JSONObject(transdata));
			}
		} catch (JSONException e) {
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 400 : 200, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private synchronized String newSession() {
		String id = String.valueOf(sessions.size() + 1);
		sessions.put(id, "");
		return id;
	}

	private synchronized JSONObject answer(String cmd, String session, JSONObject req) throws JSONException {
		if (session == null || !sessions.containsKey(session)) {
			return result("2S9000", "会话超时");
		}
		JSONObject order = orders.get(sessions.get(session));
		if (cmd.equals("init")) {
			String no = req.optString("merchantordernumber");
			if (no.isEmpty() || req.optString("merchantid").isEmpty()
					|| !req.optString("merchantordermoney").matches("[1-9][0-9]*")) {
				return result("P00010", "订单入库失败！");
			}
			order = orders.get(no);
			if (order == null) {
				order = new JSONObject().put("orderno", no).put("merid", req.optString("merchantid"))
						.put("money", req.optString("merchantordermoney")).put("meruserid", req.optString("meruserid"))
						.put("productid", req.optString("merchantproductid")).put("status", "UNPAID");
				orders.put(no, order);
			}
			sessions.put(session, no);
			return result("000000", "").put("smsNumList", "").put("payprotocolurl", "").put("sdkflag", "0")
					.put("sysflag", "0").put("sensflag", "0").put("recommendflag", "0");
		}
		if (cmd.equals("home")) {
			String type = req.optString("paytypeid");
			return result("000000", "").put("home", new JSONArray().put(new JSONObject().put("paytypeid", type)
					.put("payname", type).put("payflag", "1").put("endflag", "1")));
		}
		if (cmd.equals("paySerialRecords")) {
			return result("000000", "").put("records", order == null ? new JSONArray() : new JSONArray().put(order));
		}
		return null;
	}

	private static JSONObject result(String code, String info) throws JSONException {
		return new JSONObject().put("tranresult", code).put("resultinfo", info);
	}
}
