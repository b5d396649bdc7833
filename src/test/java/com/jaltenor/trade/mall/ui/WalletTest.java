/*
 * Robolectric tests of the wallet screens, run against Host's server while signed in as member 1:
 * the balance history, points, and the two-step transfer with its SMS code and pay password. The
 * public static helpers at the end are shared with the other wallet tests. type, click and
 * clickText act on views and then idle the main looper. waitScreen polls Host.screen for a text,
 * and answerDialog fills in the latest dialog. code, member and toasts read back what the server
 * stored or what the app showed. Balance assertions go through member, so they check the server's
 * records rather than the screen.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.mall.MallServer;

/** The wallet's overview (balance history), points and transfer to another member; the steps the other wallet tests share. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		// Member 1 starts at an available balance of 500.00, which the refused-transfer test
		// confirms is unchanged.
		Host.login(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void balanceHistoryShowsTheMembersBalancesAndMoves() throws Exception {
		Intent intent = new Intent().putExtra("KEY_INTENT_WHICH_ACTIVITY", "BalanceHistoryActivity2").putExtra("fromHome", true);
		Activity a = Host.open(BalanceHistoryActivity.class, intent);
		waitScreen(a, "购买商品：金币1000万");
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("支付宝充值") && screen.contains("+600.00") && screen.contains("-100.00"));
		// Host.screen separates texts with " | ", so this matches two adjacent balance texts,
		// 500.00 then 0.00.
		assertTrue(screen, screen.contains("| 500.00 | 0.00 |"));
		assertFalse(screen, screen.contains("出售商品"));
		// Loading the history has also stored PP_PAY_SWITCH as true.
		assertTrue(PreferenceUtil.getInstance(a).getBoolean("PP_PAY_SWITCH", false));
	}

	@Test
	public void pointsShowTheTotalAndEachChange() throws Exception {
		Activity a = Host.open(MyPointsActivity.class, new Intent());
		waitScreen(a, "积分商城兑换");
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("-10 | 积分商城兑换") && screen.contains("+30 | 购买商品奖励") && screen.contains("+100 | 注册赠送"));
		assertTrue(screen, screen.contains("2024-05-04 | 120 |"));
		click(a, R.id.my_point_mall);
		Intent mall = shadowOf(a).getNextStartedActivity();
		// The points mall opens with a url extra that carries the login token as dmbi.
		assertEquals("https://m.mall.example/pointmall?dmbi=" + com.jaltenor.trade.mall.JaltenorApp.token, mall.getStringExtra("url"));
	}

	@Test
	public void pointsReplyWithoutATotalKeepsTheMembersPoints() throws Exception {
		Activity a = Host.open(MyPointsActivity.class, new Intent());
		waitScreen(a, "积分商城兑换");
		// The reply is parsed directly after the screen has shown a total of 120; a reply with no
		// total leaves the app's points at 120.
		new com.jaltenor.trade.mall.data.json.ScoreTOParser().parseObject(new JSONObject().put("CLZ", "ScoreTO").put("resultCode", 200).put("list", new org.json.JSONArray()));
		assertEquals(120, com.jaltenor.trade.mall.JaltenorApp.get().getMyPoint());
	}

	@Test
	public void transferMovesMoneyToAnotherMember() throws Exception {
		Activity a = Host.open(TransferActivity.class, new Intent());
		// Waiting for the daily-limit text makes sure the screen's data has loaded before typing.
		waitScreen(a, "每日转账上限2000元");
		type(a, R.id.et_T1_payeeName, "阿强");
		type(a, R.id.et_T1_payeeNum, "0002");
		type(a, R.id.et_T1_monery, "100");
		click(a, R.id.bt_T1_next);
		// bt_T2_Submit exists only on the second step, so its presence marks the move there.
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.bt_T2_Submit) != null, 5000));
		// The second step shows the phone masked: 13800000001 appears as 138*******1.
		assertTrue(Host.screen(a), Host.screen(a).contains("138*******1"));
		click(a, R.id.tv_T2_getCkNum);
		// The code is sent asynchronously, so smsCodes is polled for this phone with type 72.
		assertTrue(Host.waitFor(() -> code("13800000001", "72") != null, 5000));
		type(a, R.id.et_T2_inputCkCode, code("13800000001", "72"));
		type(a, R.id.et_T2_pw, "654321");
		click(a, R.id.bt_T2_Submit);
		assertTrue(Host.waitFor(() -> a.isFinishing(), 5000));
		assertTrue(toasts(), toasts().contains("成功转账100元"));
		// The payer goes from 500.00 to 400.00, and the payee ends at 180.00 after receiving the
		// 100.
		assertEquals("400.00", member(1).optString("availBalance"));
		assertEquals("180.00", member(2).optString("availBalance"));
	}

	@Test
	public void goingBackToChangeTheAmountShowsTheNewAmountOnTheSecondStep() throws Exception {
		Activity a = Host.open(TransferActivity.class, new Intent());
		type(a, R.id.et_T1_payeeName, "阿强");
		type(a, R.id.et_T1_payeeNum, "0002");
		type(a, R.id.et_T1_monery, "100");
		click(a, R.id.bt_T1_next);
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.bt_T2_Submit) != null, 5000));
		// Back returns to the first step with its fields kept, so only the amount is retyped.
		a.onBackPressed();
		type(a, R.id.et_T1_monery, "200");
		click(a, R.id.bt_T1_next);
		TextView money = a.findViewById(R.id.tv_T2_Money);
		// The message argument is evaluated before waitFor runs, so a failure reports the text as
		// it was before the wait.
		assertTrue(money.getText().toString(), Host.waitFor(() -> money.getText().toString().endsWith("200元"), 5000));
	}

	@Test
	public void transferIsRefusedForAnUnknownReceiverOrAWrongPayPassword() throws Exception {
		Activity a = Host.open(TransferActivity.class, new Intent());
		type(a, R.id.et_T1_payeeName, "阿强");
		type(a, R.id.et_T1_payeeNum, "0009");
		type(a, R.id.et_T1_monery, "100");
		click(a, R.id.bt_T1_next);
		assertTrue(Host.waitFor(() -> toasts().contains("收款人昵称与手机号不符"), 5000));
		// Refused on the first step: the second step's submit view was never added.
		assertEquals(null, a.findViewById(R.id.bt_T2_Submit));
		type(a, R.id.et_T1_payeeNum, "0002");
		click(a, R.id.bt_T1_next);
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.bt_T2_Submit) != null, 5000));
		click(a, R.id.tv_T2_getCkNum);
		assertTrue(Host.waitFor(() -> code("13800000001", "72") != null, 5000));
		type(a, R.id.et_T2_inputCkCode, code("13800000001", "72"));
		type(a, R.id.et_T2_pw, "000000");
		click(a, R.id.bt_T2_Submit);
		assertTrue(Host.waitFor(() -> toasts().contains("支付密码错误"), 5000));
		// After a wrong password, submit stays enabled and member 1 keeps 500.00.
		assertTrue(a.findViewById(R.id.bt_T2_Submit).isEnabled());
		assertEquals("500.00", member(1).optString("availBalance"));
	}

	// ---- steps the wallet tests share ----

	/** Waits for the screen to show a text; fails with what it shows. */
	public static void waitScreen(Activity a, String text) {
		// The message is read before the wait, so a failure shows the screen as it was when the
		// wait began.
		assertTrue(Host.screen(a), Host.waitFor(() -> Host.screen(a).contains(text), 5000));
	}

	public static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		// CustomEditText wraps an EditText; any other view is cast directly, so a view that is
		// neither throws ClassCastException.
		EditText e = v instanceof CustomEditText ? ((CustomEditText) v).getEditText() : (EditText) v;
		e.requestFocus();
		e.setText(text);
		// Idling runs the work posted by setText before the caller goes on.
		Host.idle();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	/** Clicks the first shown view whose text is text (a tab, a dialog's button). */
	public static void clickText(View root, String text) {
		View v = withText(root, text);
		assertTrue(text, v != null);
		v.performClick();
		Host.idle();
	}

	/**
	 * Depth-first, with children in index order; a view that is not VISIBLE hides its whole
	 * subtree, because the check comes before the recursion.
	 */
	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types into the open dialog's input (the pay password) and presses its OK. */
	public static void answerDialog(String text) {
		// The latest dialog is the one opened by the previous click, such as the pay-password
		// prompt.
		Dialog d = ShadowDialog.getLatestDialog();
		((CustomEditText) d.findViewById(R.id.dialog_base_et)).getEditText().setText(text);
		d.findViewById(R.id.dialog_base_ok).performClick();
		Host.idle();
	}

	/** The last check code the stand-in sent to a phone for a purpose (type), or null. */
	public static String code(String phone, String type) {
		try {
			// Scans from the end so the newest matching code wins; for example, with matches at
			// indexes 0 and 2, index 2's code is returned.
			for (int i = Host.server.list("smsCodes").length() - 1; i >= 0; i--) {
				JSONObject k = Host.server.list("smsCodes").getJSONObject(i);
				if (k.optString("phoneNum").equals(phone) && k.optString("type").equals(type)) {
					return k.optString("code");
				}
			}
			return null;
		} catch (Exception e) {
			// JSON access throws a checked exception; wrapping it lets callers, including waitFor
			// lambdas, avoid throws clauses.
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject member(long id) {
		try {
			// Returns the record in the server's members list whose id field equals id.
			return MallServer.find(Host.server.list("members"), "id", id);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The messages the app's toasts have shown in this test. */
	public static String toasts() {
		// Joined with "|" so a single contains check covers every message shown.
		return String.join("|", Host.toasts);
	}
}
