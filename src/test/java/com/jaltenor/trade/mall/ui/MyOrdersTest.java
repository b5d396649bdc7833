/*
 * Runs the buyer and seller order screens against the server's store and checks the orders,
 * bargains and member balances they change. buyer() and the seller tests open a screen at a given
 * tab through the intent extra the app uses, then wait until that tab's page shows a known row.
 * Actions go through SellViews: click a button on a row, then answer the dialog with a password, a
 * reason or a plain OK. offer(), sellerAnswers() and offerOn1001() build a bargain from the shop
 * goods detail and follow it through refusal, acceptance or cancellation, checking the frozen and
 * available balances. Host is started before and stopped after each test.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.SellViews.click;
import static com.jaltenor.trade.mall.ui.SellViews.dialog;
import static com.jaltenor.trade.mall.ui.SellViews.page;
import static com.jaltenor.trade.mall.ui.SellViews.pageText;
import static com.jaltenor.trade.mall.ui.SellViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.mall.MallServer;

/** My orders and bargains, as the buyer (IAmBuyerActivity) and as the seller (IAmSellerActivity), and what each does with them. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	@Before
	public void up() throws Exception {
		Host.serve();
	}

	@After
	public void down() {
		Host.stop();
	}

	/**
	 * Finds an order in the store by id, or null when there is none.
	 */
	private static JSONObject order(long id) {
		return MallServer.find(Host.server.store.optJSONArray("orders"), "id", id);
	}

	private static boolean bargainGone() {
		// Bargain 8001 is the one the seller accepts and the buyer cancels in the tests below.
		return MallServer.find(Host.server.store.optJSONArray("bargains"), "id", 8001) == null;
	}

	/** The buyer's orders on the tab the app opens them at (as Utils and GoodsUtil do). */
	private static IAmBuyerActivity buyer(int tab, String shows) throws Exception {
		Host.login(1);
		IAmBuyerActivity a = Host.open(IAmBuyerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IAmBuyerActivity.class).putExtra("to_i_am_buyer_index", tab));
		// Waits on the tab's own page, since the pages fill from the server after the screen
		// opens.
		assertTrue(Host.waitFor(() -> pageText(a, tab).contains(shows), 5000));
		return a;
	}

	@Test
	public void buyerConfirmsTheGoodsAndTheSellerIsPaid() throws Exception {
		IAmBuyerActivity a = buyer(2, "钻石号 贵族6");
		assertTrue(pageText(a, 2).contains("实付款:¥500"));
		// Confirming asks for the pay password in a dialog, which dialog fills in.
		click(row(page(a, 2), "钻石号"), "确认完成");
		dialog("654321");
		// Status 4 is what the store shows once the order is confirmed, and member 2, the seller,
		// ends up with 600.00 available.
		assertTrue(Host.waitFor(() -> order(7002).optInt("status") == 4, 5000));
		assertEquals("600.00", MallServer.find(Host.server.list("members"), "id", 2).optString("availBalance"));
		assertTrue(Host.waitFor(() -> !pageText(a, 2).contains("钻石号"), 5000));
	}

	@Test
	public void buyerReadsTheBoughtAccountWithThePayPassword() throws Exception {
		IAmBuyerActivity a = buyer(2, "钻石号 贵族6");
		View r = row(page(a, 2), "钻石号");
		r.findViewById(R.id.order_confirm_title_linearlayout).performClick();
		assertTrue(Host.waitFor(() -> r.findViewById(R.id.order_confirm_linearlayout).getVisibility() == View.VISIBLE, 5000));
		// A wrong pay password must produce the error toast and keep the account details hidden.
		SellViews.edit(r.findViewById(R.id.order_confirm_linearlayout)).setText("000000");
		click(r, "确定");
		assertTrue(Host.waitFor(() -> Host.toasts.contains("支付密码错误"), 5000));
		assertTrue(!SellViews.texts(r).contains("wz_b02"));
		SellViews.edit(r.findViewById(R.id.order_confirm_linearlayout)).setText("654321");
		click(r, "确定");
		// Only the right pay password shows the bought account and its password in the row.
		assertTrue(Host.waitFor(() -> SellViews.texts(r).contains("账号:wz_b02 密码:pw7002"), 5000));
	}

	@Test
	public void buyerAcceptsTheDifferenceAndGoesOnToInspect() throws Exception {
		IAmBuyerActivity a = buyer(1, "V6账号 皮肤30个");
		View r = row(page(a, 1), "V6账号");
		// Opening the row's title shows the seller's stated difference.
		r.findViewById(R.id.view_tetx_title_linearlayout).performClick();
		assertTrue(SellViews.texts(r).contains("皮肤实际为28个"));
		click(r, "接受差异");
		dialog(null);
		Activity next = Host.next(5000);
		// Accepting the difference opens the buyer screen again at tab 2, and the order moves to
		// status 3.
		assertEquals(2, next.getIntent().getIntExtra("to_i_am_buyer_index", 0));
		assertEquals(3, order(7001).optInt("status"));
		assertTrue(Host.waitFor(() -> pageText((IAmBuyerActivity) next, 2).contains("V6账号 皮肤30个"), 5000));
	}

	@Test
	public void buyerAppliesForArbitrationAndIsSentToCustomerService() throws Exception {
		IAmBuyerActivity a = buyer(2, "钻石号 贵族6");
		click(row(page(a, 2), "钻石号"), "申请仲裁");
		// An empty reason is refused with a toast and the dialog stays for a second try.
		dialog("");
		assertTrue(Host.waitFor(() -> Host.toasts.contains(a.getString(R.string.toast_input_arbitration_reason)), 2000));
		dialog("账号登录后被找回");
		// The one-element array lets the lambda hand the started intent out, since a lambda can
		// only use effectively final locals.
		Intent[] im = new Intent[1];
		assertTrue(Host.waitFor(() -> (im[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
		assertEquals(IMActivity.class.getName(), im[0].getComponent().getClassName());
		// Customer service is opened with the order id as a string extra, and the order goes to
		// status 8 with the reason stored.
		assertEquals("7002", im[0].getStringExtra("KEY_ITEM_TO_ORDER_ID"));
		assertEquals(8, order(7002).optInt("status"));
		assertEquals("账号登录后被找回", order(7002).optString("arbitrateDesc"));
	}

	@Test
	public void sellerSeesOrdersInHandAndDone() throws Exception {
		Host.login(2);
		IAmSellerActivity a = Host.open(IAmSellerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class).putExtra("to_i_am_seller_index", 2));
		assertTrue(Host.waitFor(() -> pageText(a, 2).contains("钻石号 贵族6"), 5000));
		assertTrue(pageText(a, 2).contains("卖出价:¥520"));
		// Switches the pager to tab 4 to read the finished orders.
		a.mPager.setCurrentItem(4);
		assertTrue(Host.waitFor(() -> pageText(a, 4).contains("梦幻币 1000万") && pageText(a, 4).contains("交易成功"), 5000));
	}

	@Test
	public void sellerAcceptsABargainAndTheBuyerGetsAnOrder() throws Exception {
		Host.login(2);
		IAmSellerActivity a = Host.open(IAmSellerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class).putExtra("to_i_am_seller_index", 1));
		assertTrue(Host.waitFor(() -> pageText(a, 1).contains("议价:800元"), 5000));
		click(row(page(a, 1), "V8账号"), "接受议价");
		assertTrue(Host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000));
		dialog("112233");
		assertTrue(Host.waitFor(() -> bargainGone(), 5000));
		// The accepted bargain's order is the last one added to the list, for buyer 1 at the
		// bargained 800.
		JSONObject o = Host.server.list("orders").getJSONObject(Host.server.list("orders").length() - 1);
		assertEquals(1, o.optLong("buyerId"));
		assertEquals("800", o.optString("itemPrice"));
		assertTrue(Host.waitFor(() -> !pageText(a, 1).contains("议价:800元"), 5000));
	}

	/** Buyer 小明 offers 45 for the shop goods 1001 (5000万仙剑金币) from their detail, which freezes the offer. */
	private static void offer() throws Exception {
		Host.login(1);
		ShopBuyTest.detail("1001").findViewById(R.id.gg_detail_bottom_buyer_bargain).performClick();
		assertTrue(Host.waitFor(() -> {
			// Peeking leaves the intent in place so that Host.next can take it as the bargain
			// screen.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && BargainCommodityActivity.class.getName().equals(next.getComponent().getClassName());
		}, 5000));
		Activity bargain = Host.next(0);
		((android.widget.EditText) bargain.findViewById(R.id.etBargain)).setText("45");
		bargain.findViewById(R.id.btBargainSubmit).performClick();
		// The submit first opens a form for the account in the game, which fillForm completes
		// before the pay password is given.
		ShopBuyTest.fillForm(bargain, R.id.bargain_commodity_pay_layout_child_layout, "小明的号");
		((android.widget.EditText) bargain.findViewById(R.id.bargain_commodity_pay_layout_pwd)).setText("654321");
		bargain.findViewById(R.id.bargain_commodity_pay_layout_btn).performClick();
		assertTrue(Host.waitFor(() -> offerOn1001() != null, 5000));
		// The 45 offered is held out of member 1's available balance while the offer stands.
		assertEquals("45.00", buyer().optString("unavailBalance"));
	}

	/** 小明's offer on 1001, while the stand-in keeps it. */
	private static JSONObject offerOn1001() {
		// Matches on itemId as the string "1001" and returns null once the offer is gone.
		return MallServer.find(Host.server.store.optJSONArray("bargains"), "itemId", "1001");
	}

	private static JSONObject buyer() {
		return MallServer.find(Host.server.store.optJSONArray("members"), "id", 1);
	}

	/** The seller's offers, and the app's dialog for the one on title once it shows. */
	private static IAmSellerActivity sellerAnswers(String button) throws Exception {
		Host.login(2);
		IAmSellerActivity a = Host.open(IAmSellerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class).putExtra("to_i_am_seller_index", 1));
		assertTrue(Host.waitFor(() -> pageText(a, 1).contains("议价:45元"), 5000));
		click(row(page(a, 1), "5000万仙剑金币"), button);
		// The caller's dialog answer needs a showing dialog with its OK button, so the wait checks
		// all three.
		assertTrue(Host.waitFor(() -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_base_ok) != null;
		}, 5000));
		return a;
	}

	@Test
	public void aRefusedOfferGoesBackToTheBuyer() throws Exception {
		offer();
		sellerAnswers("拒绝议价");
		dialog(null);
		assertTrue(Host.waitFor(() -> offerOn1001() == null, 5000));
		// Refusing frees the frozen 45, putting member 1 back at 500.00 available and 0.00 frozen.
		assertEquals("500.00", buyer().optString("availBalance"));
		assertEquals("0.00", buyer().optString("unavailBalance"));
	}

	@Test
	@Config(qualifiers = "h640dp") // both orders of the tab fit above the room kept for the IM notice bar
	public void anAcceptedOfferOnShopGoodsOrdersThemInTheirGame() throws Exception {
		offer();
		sellerAnswers("接受议价");
		dialog("112233");
		assertTrue(Host.waitFor(() -> offerOn1001() == null, 5000));
		// Accepting spends the frozen amount: 500.00 less 45 leaves 455.00 available and nothing
		// frozen.
		assertEquals("455.00", buyer().optString("availBalance"));
		assertEquals("0.00", buyer().optString("unavailBalance"));
		IAmBuyerActivity a = buyer(1, "5000万仙剑金币");
		// The new order's game title on the buyer's tab 1 leads to that game's goods, opened with
		// gameId 1.
		View game = row(page(a, 1), "5000万仙剑金币").findViewById(R.id.my_order_adapter_right_layout_game_title);
		assertEquals("仙剑奇缘", ((android.widget.TextView) game).getText().toString());
		game.performClick();
		Activity goods = Host.next(5000);
		assertTrue(String.valueOf(goods), goods instanceof GameItemActvity);
		assertEquals(1, goods.getIntent().getIntExtra("gameId", 0));
	}

	@Test
	public void buyerCancelsABargain() throws Exception {
		IAmBuyerActivity a = buyer(0, "现价:800元");
		click(row(page(a, 0), "V8账号"), "取消议价");
		dialog(null);
		assertTrue(Host.waitFor(() -> bargainGone(), 5000));
		assertTrue(Host.waitFor(() -> Host.toasts.contains("取消议价成功"), 5000));
	}

	@Test
	public void aCancelledOfferGoesBackToTheBuyer() throws Exception {
		offer();
		// half an hour on, when the app lets the buyer cancel an offer
		offerOn1001().put("createdDate",
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 31 * 60000)));
		// The screen is opened only after the offer is backdated, so it reads the older creation
		// time.
		IAmBuyerActivity a = buyer(0, "5000万仙剑金币");
		click(row(page(a, 0), "5000万仙剑金币"), "取消议价");
		dialog(null);
		assertTrue(Host.waitFor(() -> offerOn1001() == null, 5000));
		assertEquals("500.00", buyer().optString("availBalance"));
		assertEquals("0.00", buyer().optString("unavailBalance"));
	}
}
