/*
 * Drives the wallet's recharge screen through each payment route and checks that none of them
 * moves money. Each test opens the screen the way the wallet overview does and fills in the fields
 * of one route. It then reads the server's stored recharge orders, card submissions or
 * remittances, along with member 1's balance, which stays at 500.00. The plug-in test starts its
 * own PayServer and stops it in a finally block. The last test calls WXPayActivity's WebView
 * client directly instead of using the recharge screen.
 */
package com.jaltenor.trade.mall.fragment;

import static com.jaltenor.trade.mall.ui.WalletTest.answerDialog;
import static com.jaltenor.trade.mall.ui.WalletTest.click;
import static com.jaltenor.trade.mall.ui.WalletTest.clickText;
import static com.jaltenor.trade.mall.ui.WalletTest.member;
import static com.jaltenor.trade.mall.ui.WalletTest.toasts;
import static com.jaltenor.trade.mall.ui.WalletTest.type;
import static com.jaltenor.trade.mall.ui.WalletTest.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import cn.alrovan.pppayment.WaitingActivity;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.BalanceHistoryActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.RechargeActivity;
import com.jaltenor.trade.mall.ui.WXPayActivity;
import com.jaltenor.trade.mall.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.mall.MallServer;
import standin.pay.PayServer;

/** Recharging the balance: Alipay, a phone card, a bank remittance and the payment plug-in; every payment ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts logged in as member 1, whose balance the assertions expect to remain
		// 500.00.
		Host.serve();
		Host.login(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The recharge screen as the wallet overview's recharge button opens it (once the safety check passes). */
	private static Activity openRecharge() {
		Activity overview = Host.open(BalanceHistoryActivity.class, new Intent());
		// The overview's check stores PP_PAY_SWITCH, and waiting up to 5000 ms for it to read true
		// lets the recharge screen open with that preference set. The wait's result is not
		// asserted, so a check that never passes only delays the test.
		Host.waitFor(() -> PreferenceUtil.getInstance(overview).getBoolean("PP_PAY_SWITCH", false), 5000);
		return Host.open(RechargeActivity.class, new Intent().putExtra("flag", 5).putExtra("KEY_INTENT_WHICH_ACTIVITY", "RECHARGE_ACTIVITY"));
	}

	/** Waits for the remittance's first step, its list of banks loaded. */
	private static void waitBanks(Activity a) {
		// The bank list counts as loaded once the spinner exists and holds three entries. The
		// remittance test then selects index 1 of those entries.
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.spinner_Bank1) instanceof Spinner && ((Spinner) a.findViewById(R.id.spinner_Bank1)).getCount() == 3, 5000));
	}

	private static JSONObject order(String channel) throws Exception {
		// MallServer.find picks the stored recharge order whose channel field equals the given
		// channel out of the rechargeOrders list.
		return MallServer.find(Host.server.list("rechargeOrders"), "channel", channel);
	}

	@Test
	public void alipayRechargeEndsUnpaidAndLeavesTheBalance() throws Exception {
		Activity a = openRecharge();
		// The minimum-amount hint appears only once the alipay page has loaded, so typing waits
		// for it.
		waitScreen(a, "单笔充值最低30元");
		type(a, R.id.alipay_recharge_money, "50");
		// 50 is above the 30 minimum, so a payment starts. It is cancelled, and the cancellation
		// toast marks the end of the flow before the stored order is read.
		click(a, R.id.alipay_recharge_no_credit_card_btn);
		assertTrue(toasts(), Host.waitFor(() -> toasts().contains("支付已取消"), 5000));
		assertEquals("UNPAID", order("alipay").getString("status"));
		assertEquals("500.00", member(1).optString("availBalance"));
		// A payment that never completes leaves no AliPayMonery preference behind.
		assertNull(PreferenceUtil.getInstance(a).getString("AliPayMonery", null));
	}

	@Test
	public void rechargeAmountsBelow30OrWithALeadingZeroAreRefused() throws Exception {
		Activity a = openRecharge();
		waitScreen(a, "单笔充值最低30元");
		// 29 is one below the minimum, so the amount toast is expected instead of a payment.
		type(a, R.id.alipay_recharge_money, "29");
		click(a, R.id.alipay_recharge_credit_card_btn);
		assertTrue(toasts(), toasts().contains("请输入金额"));
		// 050 has the value 50, which is allowed, but it is refused by the leading-zero rule.
		type(a, R.id.alipay_recharge_money, "050");
		click(a, R.id.alipay_recharge_credit_card_btn);
		assertTrue(toasts(), toasts().contains("金额不能以0开头"));
		// none for the refused amounts: only the ones the Alipay and plug-in pages ask for when made
		assertTrue(Host.waitFor(() -> Host.server.store.optJSONArray("rechargeOrders").length() == 2, 5000));
		// The plug-in page's order is the second of the two stored orders.
		assertEquals("pppay", Host.server.list("rechargeOrders").getJSONObject(1).getString("channel"));
	}

	@Test
	public void phoneCardRechargeIsSubmittedAndWaitsForTheCard() throws Exception {
		Activity a = openRecharge();
		// Routes are chosen by their tab label text, not by a view id.
		clickText(a.getWindow().getDecorView(), "充值卡");
		waitScreen(a, "充值卡验证通过后到账");
		type(a, R.id.et_R_inputPhoneCardNum, "13512345678901234");
		type(a, R.id.et_R_inputPhonePw, "987654321");
		click(a, R.id.bt_R_submit);
		// Submitting finishes the screen, and waiting on isFinishing keeps the toast and
		// stored-card checks from running too early.
		assertTrue(Host.waitFor(a::isFinishing, 5000));
		assertTrue(toasts(), toasts().contains("充值卡已提交"));
		JSONObject card = MallServer.find(Host.server.list("cardRecharges"), "cardNo", "13512345678901234");
		// The card's face value is stored as text with its unit. The card stays UNPAID, so the
		// balance does not change.
		assertEquals("100元", card.getString("cardMoney"));
		assertEquals("UNPAID", card.getString("status"));
		assertEquals("500.00", member(1).optString("availBalance"));
	}

	@Test
	public void bankRemittanceShowsTheAccountAndTakesTheSlip() throws Exception {
		Activity a = openRecharge();
		clickText(a.getWindow().getDecorView(), "银行汇款");
		waitBanks(a);
		((Spinner) a.findViewById(R.id.spinner_Bank1)).setSelection(1);
		type(a, R.id.rl_Ali_inputNum, "200");
		click(a, R.id.bt_Bank1_Enter);
		// The second step has loaded once the account number is on screen. Its line lists the
		// bank, the amount with two decimals (200 becomes 200.00), the branch, the account and the
		// payee.
		waitScreen(a, "1105 0161 3600 0000 789");
		assertTrue(Host.screen(a), Host.screen(a).contains("中国建设银行 | 200.00 | 中国建设银行 | 北京中关村支行 | 1105 0161 3600 0000 789 | 北京商城科技有限公司"));
		click(a, R.id.bt_Bank2_finishPrompt);
		type(a, R.id.et_Bank3_inputNum, "200");
		// Tapping the remit time opens a dialog, and confirming it without changes fills the
		// field.
		click(a, R.id.tv_Bank3_remitTime);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		type(a, R.id.et_Bank3_remitName, "王小明");
		click(a, R.id.bt_Bank3_SubmitPrompt);
		// Submitting the slip opens IMActivity with session key 2, and the server stores the
		// remittance at step 1 as a bank transfer.
		Activity im = Host.next(5000);
		assertEquals(IMActivity.class, im.getClass());
		assertEquals("2", im.getIntent().getStringExtra("sessionKey"));
		JSONObject remit = Host.server.list("remits").getJSONObject(0);
		assertEquals(1, remit.getInt("step"));
		assertEquals("网银转账", remit.getString("type"));
		assertEquals("王小明", remit.getString("name"));
		assertEquals("500.00", member(1).optString("availBalance"));
	}

	@Test
	public void aSubmittedRemittanceShowsItsSlipAndIsCancelledWithThePayPassword() throws Exception {
		// A remittance already stored at step 1 for member 1 makes the remittance tab show that
		// slip instead of the bank list.
		Host.server.list("remits").put(new JSONObject().put("memberId", 1).put("bankId", 1).put("money", "300.00").put("step", 1)
				.put("slipMoney", "300.00").put("type", "柜台汇款").put("date", "2024-05-05 10:00:00").put("address", "北京").put("name", "王小明"));
		Activity a = openRecharge();
		clickText(a.getWindow().getDecorView(), "银行汇款");
		waitScreen(a, "汇款金额：300.00");
		assertTrue(Host.screen(a), Host.screen(a).contains("汇款方式：柜台汇款"));
		click(a, R.id.bt_bank1otherLayout_1_cancleRemit);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		// A wrong pay password is refused and the stored remittance stays, so the list still holds
		// one entry.
		answerDialog("111111");
		assertTrue(toasts(), Host.waitFor(() -> toasts().contains("支付密码错误"), 5000));
		assertEquals(1, Host.server.list("remits").length());
		click(a, R.id.bt_bank1otherLayout_1_cancleRemit);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
		// The correct pay password removes the stored remittance, and the success toast follows.
		answerDialog("654321");
		assertTrue(toasts(), Host.waitFor(() -> toasts().contains("汇款取消成功"), 5000));
		assertEquals(0, Host.server.list("remits").length());
		// With no remittance left, the tab falls back to the bank list.
		waitBanks(a);
	}

	@Test
	public void quickPayHandsTheOrderToThePaymentPlugInWhichEndsItUnpaid() throws Exception {
		// The pay server is started and selected with use() before the screen opens. It is stopped
		// in finally so a failed assertion does not leave it running.
		PayServer pay = new PayServer().start().use();
		try {
			Activity a = openRecharge();
			clickText(a.getWindow().getDecorView(), "快捷支付");
			waitScreen(a, "单笔充值30-10000元");
			// The plug-in route stores its order when its page loads, so the order id can be read
			// before paying.
			String orderId = order("pppay").getString("orderId");
			type(a, R.id.pp_pay_recharge_money, "50");
			click(a, R.id.pp_pay_recharge_btn);
			Intent plugin = shadowOf(a).getNextStartedActivity();
			assertEquals(WaitingActivity.class.getName(), plugin.getComponent().getClassName());
			assertEquals(orderId, plugin.getStringExtra("pp_bundle_orders"));
			// The amount reaches the plug-in in hundredths: 50 typed becomes 5000.
			assertEquals("5000", plugin.getStringExtra("pp_bundle_merchant_orders_money"));
			assertEquals("1", plugin.getStringExtra("pp_bundle_merchant_user_id"));
			assertEquals("BANKCARD_PAY", plugin.getStringExtra("pp_bundle_merchant_pay_method"));
			// the plug-in's screens take their resources from its modules, which are absent: it ends the payment
			// (the app's callback is told it failed) and its loading screen's window can't be made
			assertThrows(NullPointerException.class, () -> Host.follow(plugin));
			// Idling lets the failure callback post its toast before the toast list is read.
			Host.idle();
			assertTrue(toasts(), toasts().contains("支付失败"));
			// The pay server holds no status for the order, and the recharge order stays UNPAID.
			assertNull(pay.status(orderId));
			assertEquals("UNPAID", order("pppay").getString("status"));
			assertEquals("500.00", member(1).optString("availBalance"));
		} finally {
			pay.stop();
		}
	}

	@Test
	public void wechatPayPageLoadsWithItsRefererAndEndsOnTheReturnPage() throws Exception {
		// The page url and pageReturnUrl are on different hosts, so only the return page should
		// end the screen.
		Intent intent = new Intent().putExtra("url", "http://xyt.test.bank.ecitic.com:8000/ydsdcb.html?orderId=20240501000001")
				.putExtra("pageReturnUrl", "http://m.tradeshop.example/pay/return");
		Activity a = Host.open(WXPayActivity.class, intent);
		WebView page = a.findViewById(R.id.wxpay_webview);
		assertEquals(intent.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
		// The Referer sent with the first load is pageReturnUrl cut down to its scheme and host,
		// without the path.
		assertEquals("http://m.tradeshop.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
		WebViewClient client = shadowOf(page).getWebViewClient();
		// A page on the bank host loads in place: the client returns false and the screen stays
		// open.
		assertFalse(client.shouldOverrideUrlLoading(page, "http://xyt.test.bank.ecitic.com:8000/confirm.html"));
		assertFalse(a.isFinishing());
		// The return page, here with a query added, is taken over: the client returns true and the
		// screen finishes with RESULT_OK.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://m.tradeshop.example/pay/return?orderId=20240501000001"));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
