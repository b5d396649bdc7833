/*
 * Runs the pay plug-in's network protocol under Robolectric against a local PayServer started for
 * each test, with Payer serving as both context and listener. Tests submit the key exchange with
 * InitApp as its listener, which goes on to send the init request, then send the home command
 * through NetEngine. They check what Payer was told, the server's request log, the session cookie,
 * PayManager.pluginMap and GlobalConfig. setUp resets the plug-in's static caches, session and
 * lastRequestOk, and fills the order fields that init sends. Host.waitFor runs the main looper
 * while the requests answer on other threads.
 */
package cn.alrovan.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.alrovan.control.InitApp;
import cn.alrovan.net.HttpNetTask;
import cn.alrovan.net.NetEngine;
import cn.alrovan.net.ReceiveData;
import cn.alrovan.net.SessionHttpClient;
import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.bean.PayMenuItem;
import cn.alrovan.pppayment.bean.SessionState;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.NativeLoader;

import com.jaltenor.trade.mall.Host;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.pay.PayServer;

/**
 * The plug-in's protocol as WaitingActivity drives it, against the stand-in of its server. The start's
 * own step (InitApp.requestKeyExchange: the bundled native library and configuration) can't run here,
 * so the tests submit the exchange it submits once its configuration is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PayProtocolTest {
	/**
	 * Set as GlobalConfig.orderNumber and checked both in the init body and in the server's order
	 * status.
	 */
	private static final String ORDER = "20240501000007";
	private PayServer pay;
	private Payer payer;

	/** Stands where WaitingActivity stands (the requests' context and the listener) and records what it is told. */
	public static class Payer extends Activity implements ReceiveData {
		/**
		 * Each callback adds one line, so tests assert both the count and the exact order.
		 */
		final List<String> told = new ArrayList<String>();

		public void onResponse(Cmd cmd) {
			told.add("response " + cmd.getCmdName());
		}

		public void onErrorResponse(Cmd cmd) {
			told.add("error " + cmd.getCmdName() + " " + cmd.getResultCode() + " " + cmd.getResultInfo());
		}

		public void onMessage(String code, String message) {
			told.add("message " + code + " " + message);
		}

		public void onFinish() {
		}
	}

	@Before
	public void setUp() throws Exception {
		NativeLoader.load();
		PayManager.clearCaches();
		SessionHttpClient.getInstance().clearSession();
		// Static state outlives a test, so the flag starts true here and the failure tests can see
		// it turn false.
		GlobalConfig.lastRequestOk = true;
		// The server's log records each request it gets as its name, a space and its JSON body.
		pay = new PayServer().start().use();
		payer = Robolectric.setupActivity(Payer.class);
		// the order as WaitingActivity takes it from the extras PpPayRechargeFragment starts it with
		GlobalConfig.orderNumber = ORDER;
		GlobalConfig.phone = "";
		GlobalConfig.merchantId = "YOUR_MERCHANT_ID";
		GlobalConfig.orderMoney = "5000";
		GlobalConfig.merchantUserId = "1";
		GlobalConfig.productId = "100001";
		GlobalConfig.notifyUrl = "http://app.mall.example/appserver/recharge/ppPayNotify";
		GlobalConfig.orderDesc = "余额充值";
		GlobalConfig.reserve = "sdk2.0";
		GlobalConfig.payMethod = "BANKCARD_PAY";
	}

	@After
	public void tearDown() {
		pay.stop();
	}

	/** The home command WaitingActivity sends once the init is answered. */
	private void home() {
		HomeMenuCmd hmc = new HomeMenuCmd("home");
		hmc.setItemId("");
		hmc.setPayTypeId(GlobalConfig.payMethod);
		// Payer is both the request's context and its listener.
		NetEngine.submit(payer, hmc, payer, false);
	}

	private void waitTold(int n) {
		// Fails after 5000 ms with the told list as the message.
		assertTrue(payer.told.toString(), Host.waitFor(() -> payer.told.size() == n, 5000));
	}

	@Test
	public void anOrderIsExchangedInitedWithItsFieldsAndGetsTheMenuOfItsPayTypeUnpaid() throws Exception {
		// InitApp listens to the exchange and then sends init; Payer's first line is "response
		// init", so the exchange's own answer does not reach Payer.
		NetEngine.submit(payer, new KeyExchange("exchange"), new InitApp(payer, payer), false);
		waitTold(1);
		home();
		waitTold(2);
		assertEquals(Arrays.asList("response init", "response home"), payer.told);
		assertEquals(3, pay.log.size());
		assertEquals("exchange {}", pay.log.get(0));
		// Strips the "init " prefix to parse the body.
		JSONObject init = new JSONObject(pay.log.get(1).replaceFirst("^init ", ""));
		assertEquals(ORDER, init.getString("merchantordernumber"));
		assertEquals("YOUR_MERCHANT_ID", init.getString("merchantid"));
		assertEquals("5000", init.getString("merchantordermoney"));
		assertEquals("1", init.getString("meruserid"));
		assertEquals("sdk2.0", init.getString("merchantreserve"));
		assertEquals(0, init.getJSONArray("modlist").length());
		JSONObject home = new JSONObject(pay.log.get(2).replaceFirst("^home ", ""));
		assertEquals("BANKCARD_PAY", home.getString("paytypeid"));
		assertEquals("PPSESSION=1;", SessionHttpClient.getInstance().getSessionCookie());
		assertEquals("0", PayManager.pluginMap.get("sdkflag"));
		assertEquals("", GlobalConfig.recommendUrl);
		PayMenuItem item = ((List<PayMenuItem>) PayManager.pluginMap.get("homeMenuParent")).get(0);
		assertEquals("BANKCARD_PAY", item.getPayTypeId());
		assertTrue(GlobalConfig.lastRequestOk);
		// Getting the home menu leaves the order unpaid.
		assertEquals("UNPAID", pay.status(ORDER));
	}

	@Test
	public void aCommandWithoutTheSessionTimesOutAndTheReloadExchangesAnew() throws Exception {
		// Built without submitting the exchange, and with the session cleared in setUp, so home
		// goes out with no cookie.
		new InitApp(payer, payer);
		home();
		waitTold(1);
		assertEquals("message 2S9000 会话超时", payer.told.get(0));
		assertFalse(GlobalConfig.lastRequestOk);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您离开我太久啦，为保证帐户安全，将会重新加载", shadowOf(dialog).getMessage().toString());
		// The positive button starts the reload.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the reload exchanges and inits again, and keeps the init's answer from the listener
		assertTrue(Host.waitFor(() -> PayManager.pluginMap.containsKey("sdkflag"), 5000));
		// The refused home still reached the server, ahead of the new exchange and init.
		assertEquals(Arrays.asList("home", "exchange", "init"), pay.log.stream().map(l -> l.replaceFirst(" .*", "")).collect(Collectors.toList()));
		assertEquals("PPSESSION=1;", SessionHttpClient.getInstance().getSessionCookie());
		assertEquals(1, payer.told.size());
		assertEquals("UNPAID", pay.status(ORDER));
	}

	@Test
	public void aNetworkFailureAndAReplyWithoutAResultComeBackWithThePluginsCodes() throws Exception {
		// The socket is closed on leaving the block, so its port has no listener and the exchange
		// fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			GlobalConfig.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		NetEngine.submit(payer, new KeyExchange("exchange"), new InitApp(payer, payer), false);
		waitTold(1);
		assertEquals("error exchange 990001 当前网络异常", payer.told.get(0));
		// Answers every path with status 200 and the body "{}", a JSON object without the
		// plug-in's result fields.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		bad.start();
		try {
			GlobalConfig.serverUrl = "http://127.0.0.1:" + bad.getAddress().getPort() + "/";
			home();
			waitTold(2);
		} finally {
			// Stopped in finally so a failed wait does not leave it listening.
			bad.stop(0);
		}
		assertEquals("error home 999001 返回数据结构错误！", payer.told.get(1));
		assertNull(PayManager.pluginMap.get("homeMenuParent"));
		assertFalse(GlobalConfig.lastRequestOk);
		// serverUrl pointed elsewhere throughout, so the pay server got no request.
		assertTrue(pay.log.isEmpty());
	}

	@Test
	public void anAnswerCodeIsNotFoundInAnEmptyList() {
		// An empty list holds no code to match.
		assertFalse(AppUtils.applyResponseData("2S9000", new ArrayList(), new SessionState()));
	}

	@Test
	public void aFileNameWithoutAnExtensionIsReadWhole() {
		// A last segment of digits with no extension is accepted.
		assertTrue(AppUtils.isNumericFileName("/sdcard/pay.cache/20240501"));
	}

	@Test
	public void twoExchangesStartedTogetherOnTheHttpTaskEachAnswerTheirOwnListener() throws Exception {
		Payer other = Robolectric.setupActivity(Payer.class);
		KeyExchange first = new KeyExchange("exchange");
		KeyExchange second = new KeyExchange("exchange");
		// HttpNetTask is one shared instance, so its url is set once for both requests, which
		// start before either answers.
		HttpNetTask task = HttpNetTask.getInstance();
		task.setUrl(GlobalConfig.serverUrl + "exchange");
		task.startRequest(first.buildRequest(), first, payer);
		task.startRequest(second.buildRequest(), second, other);
		assertTrue(Host.waitFor(() -> payer.told.size() + other.told.size() == 2, 5000));
		// Each listener got exactly one answer, so neither answer reached the other's listener.
		assertEquals(Arrays.asList("response exchange"), payer.told);
		assertEquals(Arrays.asList("response exchange"), other.told);
	}
}
