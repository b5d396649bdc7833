/*
 * Robolectric tests of withdrawal as member 1, built on WalletTest's shared steps. The usual path
 * is to pick an account in WithdrawActivity, enter an amount, confirm, and answer the pay-password
 * dialog, then check the server's member and account records. Other tests cover the amount rules,
 * a pending withdrawal reopened and cancelled, deleting and adding bank or Alipay accounts, and
 * the flash withdrawal with its minimum. For the Alipay account, browse plays the browser's part:
 * it posts the authorization form over HttpURLConnection, and the redirect target is passed to the
 * WebView's client.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.WalletTest.answerDialog;
import static com.jaltenor.trade.mall.ui.WalletTest.click;
import static com.jaltenor.trade.mall.ui.WalletTest.member;
import static com.jaltenor.trade.mall.ui.WalletTest.toasts;
import static com.jaltenor.trade.mall.ui.WalletTest.type;
import static com.jaltenor.trade.mall.ui.WalletTest.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.AlipayAddWithDrawFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.mall.MallServer;

/** Withdrawing to a bank or Alipay account (and the flash withdrawal), and adding or deleting the accounts. */
@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		Host.login(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The withdraw screen as the wallet overview opens it, with the flags of account/my. */
	private static Activity openWithdraw(boolean hasWithdraw) {
		// hasTodayWithdraw is always false here; with hasWithdraw true, the screen reopens a
		// pending withdrawal's confirmation, as the unconfirmed-withdrawal test shows.
		return Host.open(WithdrawActivity.class, new Intent().putExtra("hasTodayWithdraw", false).putExtra("hasWithdraw", hasWithdraw));
	}

	private static void pickAccount(Activity a, int position) {
		ListView list = a.findViewById(R.id.lv_WD_acount);
		// getChildAt indexes laid-out rows; in these tests row 1 is the bank account, whose
		// deletion removes the bank text.
		list.performItemClick(list.getChildAt(position), position, position);
		Host.idle();
	}

	@Test
	public void withdrawToABankAccountFreezesTheMoneyAndFees() throws Exception {
		Activity a = openWithdraw(false);
		waitScreen(a, "中国工商银行 6222020200112233445 | 手续费2.00元，人工费1.00元");
		pickAccount(a, 1);
		// 497.00 is the 500.00 balance less the 2.00 fee and the 1.00 labour fee shown for the
		// account.
		waitScreen(a, "可用余额为：497.00 元");
		type(a, R.id.rl_Bank3_inputNum, "100");
		click(a, R.id.bt_WD2_NextStep);
		// 100 + 2.00 + 1.00 gives the 103.0 total shown before confirming.
		waitScreen(a, "合计：103.0元");
		assertTrue(Host.screen(a).contains("卡号：6222020200112233445"));
		click(a, R.id.bt_WD3_immediately);
		answerDialog("654321");
		assertTrue(Host.waitFor(a::isFinishing, 5000));
		assertTrue(toasts(), toasts().contains("提现成功"));
		// The 103.00 total moves from available to frozen: 500.00 - 103.00 = 397.00.
		assertEquals("397.00", member(1).optString("availBalance"));
		assertEquals("103.00", member(1).optString("unavailBalance"));
	}

	@Test
	public void withdrawAmountMustBeAWholeNumberWithinTheBalanceLeftAfterFees() throws Exception {
		Activity a = openWithdraw(false);
		waitScreen(a, "中国工商银行");
		pickAccount(a, 1);
		waitScreen(a, "可用余额为：497.00 元");
		// 49 is below the 50 minimum, and 498 is above the 497.00 left after fees; both are
		// refused on the first step.
		type(a, R.id.rl_Bank3_inputNum, "49");
		click(a, R.id.bt_WD2_NextStep);
		assertTrue(toasts(), toasts().contains("请输入50-50000元的正整数"));
		type(a, R.id.rl_Bank3_inputNum, "498");
		click(a, R.id.bt_WD2_NextStep);
		assertTrue(toasts(), toasts().contains("提现余额不足"));
		assertNull(a.findViewById(R.id.bt_WD3_immediately));
	}

	@Test
	public void anUnconfirmedWithdrawalReopensOnItsConfirmationAndCanBeCancelled() throws Exception {
		Activity first = openWithdraw(false);
		waitScreen(first, "中国工商银行");
		pickAccount(first, 1);
		waitScreen(first, "可用余额为：497.00 元");
		type(first, R.id.rl_Bank3_inputNum, "60");
		click(first, R.id.bt_WD2_NextStep);
		waitScreen(first, "金额：60.00元");
		// Finishing here leaves the 60.00 withdrawal unconfirmed, and openWithdraw(true) then
		// reopens it.
		first.finish();
		Activity a = openWithdraw(true);
		waitScreen(a, "金额：60.00元");
		click(a, R.id.bt_WD3_cancle);
		assertTrue(Host.waitFor(a::isFinishing, 5000));
		// Cancelling restarts WithdrawActivity, leaves no withdrawal record and restores 500.00.
		assertEquals(WithdrawActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Host.server.list("withdrawals").length());
		assertEquals("500.00", member(1).optString("availBalance"));
	}

	@Test
	public void deletingAnAccountRemovesItFromTheList() throws Exception {
		Activity a = openWithdraw(false);
		waitScreen(a, "中国工商银行");
		ListView list = a.findViewById(R.id.lv_WD_acount);
		// Row 1's delete icon removes the bank account with record id 1 and leaves the Alipay one.
		list.getChildAt(1).findViewById(R.id.iv_acountItmeDelete).performClick();
		assertTrue(Host.waitFor(() -> !Host.screen(a).contains("中国工商银行"), 5000));
		assertTrue(Host.screen(a).contains("支付宝 xiaoming@example.com"));
		assertNull(MallServer.find(Host.server.list("withdrawAccounts"), "id", 1));
	}

	@Test
	public void addingABankAccountGoesOnToWithdrawToIt() throws Exception {
		Activity a = Host.open(AddWithdrawAcctActivity.class, new Intent().putExtra("hasTodayWithdraw", false).putExtra("hasWithdraw", false));
		Spinner banks = a.findViewById(R.id.spinner_AWA_bankType);
		// The bank list fills asynchronously; three entries mean it has arrived, and position 1 is
		// the bank asserted below.
		assertTrue(Host.waitFor(() -> banks.getCount() == 3, 5000));
		banks.setSelection(1);
		type(a, R.id.et_AWA_bankId, "6217000010001234567");
		type(a, R.id.et_AWA_bankName, "王小明");
		type(a, R.id.et_AWA_bankProvince, "北京");
		type(a, R.id.et_AWA_bankCity, "北京");
		click(a, R.id.bt_AWA_next);
		Activity withdraw = Host.next(5000);
		// The server gives the new account id 3, and the withdraw screen opens with it as
		// withdrawId.
		assertEquals(3, withdraw.getIntent().getIntExtra("withdrawId", -1));
		JSONObject added = MallServer.find(Host.server.list("withdrawAccounts"), "id", 3);
		assertEquals("中国建设银行", added.getString("bankName"));
		assertEquals("6217000010001234567", added.getString("account"));
		waitScreen(withdraw, "可用余额为：497.00 元");
	}

	@Test
	public void addingAnAlipayAccountThroughItsAuthorizationPage() throws Exception {
		// Built through a controller rather than Host.open, so the test can pause and resume it
		// around the authorization page.
		ActivityController<AddWithdrawAcctActivity> add = Robolectric.buildActivity(AddWithdrawAcctActivity.class,
				new Intent().putExtra("hasTodayWithdraw", false).putExtra("hasWithdraw", false)).setup();
		Activity a = add.get();
		((IndicatorFragmentActivity) a).mIndicator.getChildAt(1).performClick();
		Host.idle();
		click(a, R.id.add_alipay_user_btn);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertTrue(web.getBooleanExtra("alipay", false));
		add.pause();
		Activity page = Host.follow(web);
		WebView view = page.findViewById(R.id.wv_webview);
		String url = shadowOf(view).getLastLoadedUrl();
		// The page loads the server's authorization URL with the login token.
		assertTrue(url, url.startsWith("http://app.mall.example/appserver/account/addAlipayWithdrawAccount?token="));
		// the browser's part: the authorization form is filled in and sent, and the page it leads to goes to the web view's client
		String form = browse(url, null);
		assertTrue(form, form.contains("name='account'"));
		// The POST answers with a redirect; browse returns its Location, which
		// shouldOverrideUrlLoading receives the way a navigation would.
		String back = browse(url, "account=xiaoming%40alipay.example&name=" + java.net.URLEncoder.encode("王小明", "UTF-8"));
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
		assertTrue(page.isFinishing());
		// The success toast and the move to WithdrawActivity are checked only after the add screen
		// resumes.
		add.resume();
		Host.idle();
		assertTrue(toasts(), toasts().contains("授权成功"));
		assertNotNull(MallServer.find(Host.server.list("withdrawAccounts"), "account", "xiaoming@alipay.example"));
		assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
		assertEquals(WithdrawActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The fragment's static sAlipayType is null again once the flow ends.
		assertNull(AlipayAddWithDrawFragment.sAlipayType);
		// The controller's activity is taken through the rest of its lifecycle before the test
		// ends.
		add.pause().stop().destroy();
	}

	/** What a browser gets for a GET (or a form POST) of url: the page, or where a redirect leads. */
	private static String browse(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header itself can be returned.
		c.setInstanceFollowRedirects(false);
		// A null form sends a GET; with a form, setDoOutput switches HttpURLConnection's default
		// method to POST.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		String location = c.getHeaderField("Location");
		// Without a Location, the body is read as UTF-8; an error status makes getInputStream
		// throw IOException.
		return location != null ? location : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Nothing in the app opens the flash withdrawal: it is opened over the wallet overview, whose loading dialog it borrows.
	 * Its account list and withdrawal info (notice and minimum) answer in either order; both are waited for.
	 */
	private static Activity openFlashWithdraw() {
		Host.open(BalanceHistoryActivity.class, new Intent());
		Activity a = Host.open(FlashWithdrawActivity.class, new Intent());
		waitScreen(a, "xiaoming@example.com");
		waitScreen(a, "2小时内到账");
		return a;
	}

	@Test
	public void flashWithdrawalToAnAlipayAccount() throws Exception {
		Activity a = openFlashWithdraw();
		ListView list = a.findViewById(R.id.flash_wd_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// 20.50 yuan becomes 2050 fen in the extra checked next.
		type(a, R.id.flash_wd_input, "20.50");
		click(a, R.id.flash_wd_btn);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(2050L, next.getLongExtra("withdrawMoneyFen", 0));
		Activity confirm = Host.follow(next);
		waitScreen(confirm, "到账金额：20.50元");
		click(confirm, R.id.flash_wd_immediately);
		answerDialog("654321");
		assertTrue(Host.waitFor(confirm::isFinishing, 5000));
		// The confirmation finishes with RESULT_OK for the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		// Available falls from 500.00 by 20.50 to 479.50, 20.50 is frozen, and the account's
		// amount, kept in fen, drops from 200000 by 2050.
		assertEquals("479.50", member(1).optString("availBalance"));
		assertEquals("20.50", member(1).optString("unavailBalance"));
		assertEquals(200000 - 2050, MallServer.find(Host.server.list("withdrawAccounts"), "id", 2).getLong("amount"));
	}

	@Test
	public void flashWithdrawalBelowTheMinimumIsRefused() throws Exception {
		Activity a = openFlashWithdraw();
		ListView list = a.findViewById(R.id.flash_wd_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		type(a, R.id.flash_wd_input, "9.99");
		click(a, R.id.flash_wd_btn);
		// 9.99 is under the 10 minimum, so the confirmation is never started.
		assertTrue(toasts(), toasts().contains("闪提金额最低10元"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
