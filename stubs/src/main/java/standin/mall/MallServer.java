/*
 * Stand-in for the mall's backend, which can't be had: a small HTTP server on this machine (JDK's
 * com.sun.net.httpserver) that keeps a little store in memory, seeded from the data files beside it, and
 * answers each path the app calls with what the app's parsers read, computed from the request and the
 * store. use() points the app at it through the JVM's proxy properties, so every host the app names
 * (app.mall.example, m.mall.example, upload.example:28055, ...) lands here without editing its URLs:
 * HTTP through the HTTP proxy properties, and the plain sockets of Apache's client (which ignores them,
 * and resolves the names first: the tests' hosts file maps them to 127.0.0.1) through the SOCKS ones,
 * to a small SOCKS relay that hands each connection to the HTTP port.
 * Replies are flat JSON objects with resultCode/resultMsg, and "CLZ" naming the parser where the app
 * reads a typed reply. Each area of the app registers its paths in a class of its own (see Routes).
 */
package standin.mall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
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

public class MallServer {
	/** One path's answer: a JSONObject (sent as JSON), a Reply, or a String (sent as HTML). */
	public interface Route {
		Object handle(Call c) throws Exception;
	}

	/** A reply with its own status, type and headers. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new HashMap<String, String>();

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	/** A request as the routes see it: host, path (without /appserver/), merged parameters. */
	public class Call {
		public final String method, host, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> vars = new HashMap<String, String>();
		public byte[] body;
		public String contentType;
		com.sun.net.httpserver.Headers headers;

		Call(String method, String host, String path) {
			this.method = method;
			this.host = host;
			this.path = path;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String var(String name) {
			return vars.get(name);
		}

		/** A request header, or null. */
		public String header(String name) {
			return headers.getFirst(name);
		}

		/** The member whose token the request carries, or null. */
		public JSONObject member() throws JSONException {
			Long id = tokens.get(param("token"));
			return id == null ? null : find(list("members"), "id", id);
		}

		public MallServer server() {
			return MallServer.this;
		}
	}

	public final JSONObject store;
	public final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, Route> exact = new HashMap<String, Route>();
	private final List<String[]> patterns = new ArrayList<String[]>();
	private final Map<String, Route> patternRoutes = new HashMap<String, Route>();
	/** Every request seen, "METHOD host/path?params", for tests that check what was sent. */
	public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<String>();
	private HttpServer http;
	private ServerSocket socks;
	/** Answers every request with this HTTP status while set (0: off), to try the app's error paths. */
	public volatile int failWith;
	private boolean held;
	/** Sends reply bodies in 8 KiB pieces this many ms apart while set (0: at once), like a slow link; a change takes effect at once. */
	public volatile int slowMs;

	public MallServer() throws Exception {
		store = new JSONObject();
		Routes.registerAll(this);
	}

	/** Adds the lists and values of a data file beside this class (standin/mall/name) to the store. */
	public void seed(String name) throws Exception {
		try (InputStream in = MallServer.class.getResourceAsStream(name)) {
			JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				store.put(k, o.get(k));
			}
		}
	}

	/** Registers a path, "host:port/path" for another host; ":name" segments match any one segment. Exact paths win over patterns. */
	public void on(String path, Route r) {
		if (path.startsWith(":") || path.contains("/:")) {
			patterns.add(path.split("/"));
			patternRoutes.put(path, r);
		} else {
			exact.put(path, r);
		}
	}

	public MallServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		socks = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!socks.isClosed()) {
				Socket client = socks.accept();
				daemon(() -> relay(client));
			}
		});
		return this;
	}

	private interface Job {
		void run() throws IOException;
	}

	private static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// the relay closed, or a side hung up
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** SOCKS 5 (no authentication, CONNECT): whatever the target, the connection goes on to the HTTP port. */
	private void relay(Socket client) throws IOException {
		try (Socket c = client; Socket up = new Socket(Proxy.NO_PROXY)) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			in.readByte(); // version, then the methods offered
			in.readFully(new byte[in.readUnsignedByte()]);
			out.write(new byte[] {5, 0});
			byte[] head = new byte[4]; // version, CONNECT, 0, address type (1 IPv4, 3 name, 4 IPv6)
			in.readFully(head);
			in.readFully(new byte[(head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte()) + 2]);
			up.connect(new InetSocketAddress("127.0.0.1", port()));
			out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
			daemon(() -> {
				in.transferTo(up.getOutputStream());
				up.shutdownOutput();
			});
			up.getInputStream().transferTo(out);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points the app's HTTP connections (every host), and its plain sockets to named hosts, at this server. */
	public MallServer use() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(socks.getLocalPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("socksProxyHost");
		System.clearProperty("socksProxyPort");
		http.stop(0);
		try {
			socks.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** While held, requests wait for their answer: a screen is drawn before any answer comes, as on a device. */
	public synchronized void hold(boolean held) {
		this.held = held;
		notifyAll();
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			synchronized (this) {
				while (held) {
					wait();
				}
			}
			reply = answer(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().add("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try {
			for (int i = 0; i < reply.body.length; i += 8192) {
				for (int waited = 0; i > 0 && waited < slowMs; waited += 10) {
					Thread.sleep(10);
				}
				ex.getResponseBody().write(reply.body, i, Math.min(8192, reply.body.length - i));
				ex.getResponseBody().flush();
			}
		} catch (InterruptedException | IOException e) {
			// the app hung up (a paused download)
		}
		ex.close();
	}

	private Reply answer(HttpExchange ex) throws Exception {
		URI uri = ex.getRequestURI();
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "";
		}
		String path = uri.getRawPath().replaceAll("/+", "/").replaceFirst("^/(appserver/)?", "");
		Call c = new Call(ex.getRequestMethod(), host, path);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(body);
		c.body = body.toByteArray();
		c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		c.headers = ex.getRequestHeaders();
		parse(uri.getRawQuery(), c.params);
		if (c.contentType != null && c.contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(c.body, StandardCharsets.UTF_8), c.params);
		}
		log.add(c.method + " " + host + "/" + path + (c.params.isEmpty() ? "" : "?" + c.params));
		if (failWith != 0) {
			return new Reply(failWith, "text/plain", new byte[0]);
		}
		Route r = route(c);
		Object out = r == null ? null : r.handle(c);
		if (out == null) {
			return new Reply(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
		}
		if (out instanceof Reply) {
			return (Reply) out;
		}
		if (out instanceof String) {
			return new Reply(200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
		}
		return new Reply(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private Route route(Call c) {
		Route r = exact.get(c.host + "/" + c.path);
		if (r == null) {
			r = exact.get(c.path);
		}
		if (r != null) {
			return r;
		}
		String[] segs = c.path.split("/");
		for (String[] p : patterns) {
			if (p.length != segs.length) {
				continue;
			}
			Map<String, String> vars = new HashMap<String, String>();
			boolean match = true;
			for (int i = 0; i < p.length && match; i++) {
				if (p[i].startsWith(":")) {
					vars.put(p[i].substring(1), segs[i]);
				} else {
					match = p[i].equals(segs[i]);
				}
			}
			if (match) {
				c.vars.putAll(vars);
				return patternRoutes.get(String.join("/", p));
			}
		}
		return exact.get("*");
	}

	/** Merges a query or form body; values the app encoded before its library encoded them again are decoded twice. */
	private static void parse(String q, Map<String, String> into) throws Exception {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (v.matches(".*%[0-9A-Fa-f]{2}.*")) {
				v = URLDecoder.decode(v, "UTF-8");
			}
			into.put(k, v);
		}
	}

	// ---- helpers for the routes ----

	public JSONArray list(String name) throws JSONException {
		JSONArray a = store.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			store.put(name, a);
		}
		return a;
	}

	public static JSONObject find(JSONArray a, String key, Object value) {
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	public long nextId(String name) throws JSONException {
		long max = 0;
		JSONArray a = list(name);
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.optJSONObject(i).optLong("id"));
		}
		return max + 1;
	}

	/** Opens a session for a member of the store: the token the app then sends. */
	public String signIn(long memberId) {
		String token = "t" + memberId + "x" + Long.toHexString(System.nanoTime());
		tokens.put(token, memberId);
		return token;
	}

	/** A success reply; clz names the app's parser (null for a raw reply). */
	public static JSONObject ok(String clz) throws JSONException {
		JSONObject o = new JSONObject().put("resultCode", 200).put("resultMsg", "");
		return clz == null ? o : o.put("CLZ", clz);
	}

	/** A business error: no CLZ, so the app gets the raw object and reads resultCode/resultMsg. */
	public static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("resultCode", code).put("resultMsg", msg);
	}

	/** The page of a list that pos/cnt ask for (cnt defaults to 20). */
	public static JSONArray page(JSONArray all, Call c) {
		int pos = c.param("pos").isEmpty() ? 0 : Integer.parseInt(c.param("pos"));
		int cnt = c.param("cnt").isEmpty() ? 20 : Integer.parseInt(c.param("cnt"));
		JSONArray out = new JSONArray();
		for (int i = pos; i < Math.min(all.length(), pos + cnt); i++) {
			out.put(all.opt(i));
		}
		return out;
	}

	/** 555: the session is gone; the app logs in again. */
	public static Reply expired() {
		return new Reply(555, "text/plain", new byte[0]);
	}
}
