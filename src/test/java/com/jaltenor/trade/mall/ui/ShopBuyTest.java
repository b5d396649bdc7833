/*
 * Robolectric tests that drive the buy screens against the local MallServer and then read the
 * server's lists to check what a purchase changed. Each test starts the server in setUp, usually
 * logs in member 1 with a balance of 500.00, and walks the screens by setting fields and clicking
 * views. After that it checks the orders, members, items, coupons and bargains lists, mostly the
 * balance arithmetic. The helpers detail, buyPanel, fillForm and started are shared by the tests,
 * and detail is also used by ShopMemberTest. The buy-process tests chain throughTheConfirmScreen
 * into payWithTheCouponAndBalance, so the confirm screen must come before the pay screen.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.ShopBrowseTest.find;
import static com.jaltenor.trade.mall.ui.ShopBrowseTest.intent;
import static com.jaltenor.trade.mall.ui.ShopBrowseTest.pick;
import static com.jaltenor.trade.mall.ui.ShopBrowseTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.mall.MallServer;

/** Buying goods: with the balance, with a coupon, by quantity, by bargaining, by quick buy, through the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ShopBuyTest {

	@Before
	public void setUp() throws Exception {
		// Starts the server that every helper reads through Host.server; it is paired with
		// Host.stop in tearDown.
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static Activity detail(String itemId) {
		// Opens the goods detail for the item id passed in the gameId extra, then waits up to 5000
		// ms for the buyer's buy button to be in the layout so callers can click it at once. The
		// waitFor result is ignored, so a timeout only shows up later as a null view.
		Activity a = Host.open(GameItemDetailActvity.class, intent(GameItemDetailActvity.class).putExtra("gameId", itemId));
		Host.waitFor(() -> a.findViewById(R.id.gg_detail_bottom_buyer_buy) != null, 5000);
		return a;
	}

	/** The activity the app asks to start next, without opening it. */
	static Intent started(long ms) {
		// A one-element array holds the result because the lambda cannot assign a local.
		// Robolectric's getNextStartedActivity takes the intent off the queue, so each intent is
		// returned once, and null comes back on timeout.
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	static JSONObject member(long id) throws Exception {
		return MallServer.find(Host.server.list("members"), "id", id);
	}

	static JSONObject order(String itemId) throws Exception {
		return MallServer.find(Host.server.list("orders"), "itemId", itemId);
	}

	/** Fills the pick-up form's text field as the buyer would, in the form that stays: the buy panel loads the form twice, and each answer replaces its fields. */
	static void fillForm(Activity a, int formId, String value) {
		// The form is loaded twice, so the wait is for the order/toSetContactInfo request to be
		// finished, not only for an EditText to exist. Otherwise the text could go into fields
		// that the second answer then replaces.
		Host.waitFor(() -> !Host.loading("order/toSetContactInfo") && find(a.findViewById(formId), EditText.class) != null, 5000);
		find(a.findViewById(formId), EditText.class).setText(value);
	}

	static Activity buyPanel(String itemId) throws Exception {
		detail(itemId).findViewById(R.id.gg_detail_bottom_buyer_buy).performClick();
		// Host.next returns the activity the click started; the assertion message prints it when
		// it is the wrong screen.
		Activity buy = Host.next(5000);
		assertTrue(String.valueOf(buy), buy instanceof BuyCommodityActivity);
		return buy;
	}

	@Test
	public void buyingWithTheBalanceRecordsTheOrder() throws Exception {
		Host.login(1);
		Activity buy = buyPanel("1001");
		// The coupon is listed but not chosen, so the full 50 is charged.
		shows(buy, "商品价格:50.0元", "满50减10元代金券");
		fillForm(buy, R.id.buy_commodity_view_child_layout, "小明的号");
		((EditText) buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass)).setText("654321");
		buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit).performClick();
		// The app only asks to open the buyer's screen; started checks that intent without
		// launching it.
		Intent next = started(5000);
		assertEquals(IAmBuyerActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = order("1001");
		assertEquals(1, order.getInt("buyerId"));
		assertEquals(2, order.getInt("sellerId"));
		assertEquals("小明的号", order.getString("roleName"));
		// 500.00 minus the price of 50.0 leaves 450.00.
		assertEquals("450.00", member(1).getString("availBalance"));
		assertEquals(1, MallServer.find(Host.server.list("items"), "id", 1001).getInt("sellStatus"));
	}

	@Test
	public void aWrongPayPasswordBuysNothing() throws Exception {
		Host.login(1);
		Activity buy = buyPanel("1001");
		fillForm(buy, R.id.buy_commodity_view_child_layout, "小明的号");
		((EditText) buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass)).setText("111111");
		buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit).performClick();
		// A wrong pay password must leave no order and an unchanged balance of 500.00.
		assertTrue(Host.waitFor(() -> Host.toasts.contains("支付密码错误"), 5000));
		assertNull(order("1001"));
		assertEquals("500.00", member(1).getString("availBalance"));
	}

	@Test
	public void aChosenCouponTakesItsValueOff() throws Exception {
		Host.login(1);
		Activity buy = buyPanel("1001");
		shows(buy, "满50减10元代金券");
		View coupons = buy.findViewById(R.id.buy_commodity_view_coupon_layout_dynamic_layout);
		// Tapping the first coupon row chooses the 10 yuan coupon, and Host.idle lets the total
		// update before the screen is read: 50 - 10 = 40.00 to pay.
		ShopBrowseTest.listIn(coupons).getChildAt(0).performClick();
		Host.idle();
		shows(buy, "您需支付:40.00元");
		fillForm(buy, R.id.buy_commodity_view_child_layout, "小明的号");
		((EditText) buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass)).setText("654321");
		buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit).performClick();
		assertNotNull(started(5000));
		assertEquals(10, order("1001").getInt("couponPrice"));
		// Only 40 leaves the balance: 500.00 - 40 = 460.00. The coupon's remainCnt is read back as
		// the string "1".
		assertEquals("460.00", member(1).getString("availBalance"));
		assertEquals("1", MallServer.find(Host.server.list("coupons"), "id", 1).getString("remainCnt"));
	}

	@Test
	public void aCodeEditedAfterItsCheckTakesNothingOff() throws Exception {
		Host.login(1);
		Activity buy = buyPanel("1001");
		EditText code = buy.findViewById(R.id.buy_on_sale_used_number);
		code.setText("YH20270001");
		buy.findViewById(R.id.buy_on_sale_used_btn).performClick();
		// The code is checked while it holds the first value, then edited. The order must carry no
		// discount, so a passed check must not apply to text changed after it.
		assertTrue(Host.waitFor(() -> Host.toasts.contains("优惠码可用"), 5000));
		code.setText("YH20270002");
		fillForm(buy, R.id.buy_commodity_view_child_layout, "小明的号");
		((EditText) buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass)).setText("654321");
		buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit).performClick();
		assertNotNull(started(5000));
		assertEquals(0, order("1001").getInt("couponPrice"));
		assertEquals("450.00", member(1).getString("availBalance"));
	}

	@Test
	public void stockGoodsAreBoughtByQuantityWithinTheStock() throws Exception {
		Host.login(1);
		Activity detail = detail("2001");
		((EditText) detail.findViewById(R.id.gg_detail_middle_buy_number)).setText("25");
		detail.findViewById(R.id.gg_detail_bottom_buyer_buy).performClick();
		// 25 is above the item's stock, which becomes 17 after buying 3, so it started at 20, and
		// the detail screen refuses it with a toast before opening the buy panel.
		assertTrue(Host.waitFor(() -> Host.toasts.contains(detail.getString(R.string.toast_number_no_legal)), 5000));
		((EditText) detail.findViewById(R.id.gg_detail_middle_buy_number)).setText("3");
		detail.findViewById(R.id.gg_detail_bottom_buyer_buy).performClick();
		Activity buy = Host.next(5000);
		// 3 units at 5.0 each give 15.0. The stock drops from 20 to 17 and the balance from 500.00
		// to 485.00.
		shows(buy, "商品价格:15.0元");
		// This test waits for the form to load but never fills it.
		Host.waitFor(() -> find(buy.findViewById(R.id.buy_commodity_view_child_layout), EditText.class) != null, 5000);
		((EditText) buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass)).setText("654321");
		buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit).performClick();
		assertNotNull(started(5000));
		assertEquals(3, order("2001").getInt("quantity"));
		assertEquals("17", MallServer.find(Host.server.list("items"), "id", 2001).getString("stockCnt"));
		assertEquals("485.00", member(1).getString("availBalance"));
	}

	@Test
	public void aShortBalanceGoesToThePaymentStandInAndStaysUnpaid() throws Exception {
		Host.login(1);
		Activity buy = buyPanel("1003"); // 800 against a balance of 500
		// Item 1003 costs more than the balance, so the panel shows the paypl commit layout
		// instead of the balance-only one.
		assertTrue(Host.waitFor(() -> buy.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout).isShown(), 5000));
		fillForm(buy, R.id.buy_commodity_view_child_layout, "小明的号");
		((EditText) buy.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout_pwd)).setText("654321");
		((android.widget.CheckBox) buy.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout_cb)).setChecked(true);
		buy.findViewById(R.id.buy_commodity_view_paypl_input_comit_layout_btn_commit).performClick();
		// Only the cancel toast is awaited, for up to 10000 ms. After it there is no order and the
		// balance is untouched.
		assertTrue(Host.waitFor(() -> Host.toasts.contains("支付已取消"), 10000));
		assertNull(order("1003"));
		assertEquals("500.00", member(1).getString("availBalance"));
	}

	@Test
	public void aBargainWithinTheRangeFreezesTheOffer() throws Exception {
		Host.login(1);
		detail("1001").findViewById(R.id.gg_detail_bottom_buyer_bargain).performClick();
		Activity bargain = Host.next(5000);
		assertTrue(String.valueOf(bargain), bargain instanceof BargainCommodityActivity);
		// The bargain range is 40 to 50. An offer of 30 is below it and is refused with a toast
		// within 1000 ms.
		shows(bargain, "当前商品可议价范围：40-50元");
		((EditText) bargain.findViewById(R.id.etBargain)).setText("30");
		bargain.findViewById(R.id.btBargainSubmit).performClick();
		assertTrue(Host.waitFor(() -> Host.toasts.contains("议价超出范围"), 1000));
		((EditText) bargain.findViewById(R.id.etBargain)).setText("45");
		bargain.findViewById(R.id.btBargainSubmit).performClick();
		fillForm(bargain, R.id.bargain_commodity_pay_layout_child_layout, "小明的号");
		((EditText) bargain.findViewById(R.id.bargain_commodity_pay_layout_pwd)).setText("654321");
		bargain.findViewById(R.id.bargain_commodity_pay_layout_btn).performClick();
		assertNotNull(started(5000));
		JSONObject offer = MallServer.find(Host.server.list("bargains"), "itemId", "1001");
		assertEquals(1, offer.getInt("buyerId"));
		assertEquals("45", offer.getString("payPrice"));
		// An accepted offer of 45 moves money from available to unavailable: 500.00 splits into
		// 455.00 and 45.00, and the total stays 500.
		assertEquals("455.00", member(1).getString("availBalance"));
		assertEquals("45.00", member(1).getString("unavailBalance"));
	}

	@Test
	public void quickBuyLogsInByPhoneAndGoesOnBuying() throws Exception {
		// No one is logged in, so the buy button leads to QuickBuyActivity instead of the buy
		// panel.
		detail("1001").findViewById(R.id.gg_detail_bottom_buyer_buy).performClick();
		Activity quick = Host.next(5000);
		assertTrue(String.valueOf(quick), quick instanceof QuickBuyActivity);
		((EditText) quick.findViewById(R.id.etQuickBuyPhoneNum)).setText("13800000001");
		quick.findViewById(R.id.btQuickBuyCkCode).performClick();
		// Reads store.optJSONArray, which gives null while no SMS code has been stored yet. The
		// code the server generated is then typed in as the user would.
		assertTrue(Host.waitFor(() -> MallServer.find(Host.server.store.optJSONArray("smsCodes"), "phoneNum", "13800000001") != null, 5000));
		String code = MallServer.find(Host.server.list("smsCodes"), "phoneNum", "13800000001").getString("code");
		((EditText) quick.findViewById(R.id.etQuickBuyCkCode)).setText(code);
		quick.findViewById(R.id.btQuickBuyEnter).performClick();
		Intent next = started(5000);
		assertEquals(BuyCommodityActivity.class.getName(), next.getComponent().getClassName());
		// Entering the code logs the app in as member 1, the member who owns that phone number,
		// and moves on to the buy panel.
		assertTrue(JaltenorApp.isLogin);
		assertEquals(1, JaltenorApp.get().uid);
	}

	@Test
	public void theBuyProcessPaysWithBalanceAndCoupon() throws Exception {
		payWithTheCouponAndBalance(throughTheConfirmScreen("50"));
		assertEquals(10, order("1001").getInt("couponPrice"));
		// Same arithmetic as the coupon test: 50 - 10 = 40 paid from 500.00 leaves 460.00.
		assertEquals("460.00", member(1).getString("availBalance"));
	}

	@Test
	public void theCouponAndBalanceCoverAPriceWhoseCentsAreLostInBinary() throws Exception {
		// In binary, 64.1 * 100 gives 6409.999…. The expected figure keeps its .1, so a conversion
		// that truncated this to 6409 cents would show a different amount.
		Activity pay = throughTheConfirmScreen("64.1"); // 64.1 * 100 is 6409.999…
		payWithTheCouponAndBalance(pay);
		assertEquals("44.1元", ((TextView) pay.findViewById(R.id.bp_pay_balance_pay_money)).getText().toString());
	}

	/** Picks the 10 yuan coupon, adds the balance and pays with the pay password. */
	private static void payWithTheCouponAndBalance(Activity pay) throws Exception {
		// The coupon screen is started for a result. Robolectric does not pass the result back
		// between activities on its own, so the test takes the pay screen's pending request and
		// feeds it the coupon screen's result intent; Host.idle then lets onActivityResult take
		// effect.
		pay.findViewById(R.id.bp_pay_coupon_layout_top).performClick();
		Activity coupons = Host.next(5000);
		assertTrue(String.valueOf(coupons), coupons instanceof BuyProcessCouponActivity);
		shows(coupons, "满50减10元代金券");
		pick(((BuyProcessCouponActivity) coupons).couponListView, 0);
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		Host.idle();

		((android.widget.CheckBox) pay.findViewById(R.id.bp_pay_balance_pay_money_cb)).setChecked(true);
		((com.jaltenor.trade.mall.ui.widget.CustomEditText) pay.findViewById(R.id.bp_process_pay_input_pwd)).setText("654321");
		pay.findViewById(R.id.buy_process_pay_btn).performClick();
		// A finished pay screen is taken as a successful payment.
		assertTrue(Host.waitFor(pay::isFinishing, 5000));
	}

	@Test
	public void theBuyProcessOrdersAFractionalPriceInFullCents() throws Exception {
		throughTheConfirmScreen("12.5");
		assertTrue(Host.waitFor(() -> Host.server.log.toString().contains("order/create"), 5000));
		// The price 12.5 must be sent as amount=1250 in the order/create request, that is, in
		// whole cents.
		String create = Host.server.log.stream().filter(l -> l.contains("order/create")).findFirst().get();
		assertTrue(create, create.contains("amount=1250"));
	}

	/** Member 1 confirms item 1001 at the given price; returns the pay screen that opens. */
	private static Activity throughTheConfirmScreen(String price) throws Exception {
		Host.login(1);
		// The item is built here, not loaded from the server, so its price can be any string the
		// test passes; KEY_AVAIL_BALANCE matches member 1's 500.00.
		com.jaltenor.trade.mall.data.to.ItemTO item = new com.jaltenor.trade.mall.data.to.ItemTO();
		item.id = 1001;
		item.title = item.name = "5000万仙剑金币";
		item.price = price;
		Activity confirm = Host.open(BuyProcessConfirmActivity.class, intent(BuyProcessConfirmActivity.class).putExtra("KEY_ITEM_TO", item)
				.putExtra("to_buy_process", 1041).putExtra("KEY_QUANTITY", "1").putExtra("KEY_ITEM_VALUE", price).putExtra("KEY_AVAIL_BALANCE", "500.00"));
		shows(confirm, "5000万仙剑金币", "请确认区服：电信区/紫霞仙境");
		confirm.findViewById(R.id.buy_process_comfirm_btn).performClick();
		Activity pay = Host.next(5000);
		assertTrue(String.valueOf(pay), pay instanceof BuyProcessPayActivity);
		return pay;
	}

	@Test
	public void theSuccessPageShowsTheResultAndOpensItsLink() {
		Activity done = Host.open(BuySuccessActivity.class, intent(BuySuccessActivity.class).putExtra("yuwanInfo", "购买成功，等待卖家发货")
				.putExtra("yuwanFAText", "查看订单").putExtra("yuwanFAUrl", "http://m.mall.example/order").putExtra("yuwanNotice", "请留意消息"));
		shows(done, "购买成功，等待卖家发货", "查看订单", "请留意消息");
		done.findViewById(R.id.buy_success_url).performClick();
		// Tapping the link only fires an ACTION_VIEW intent carrying the yuwanFAUrl extra.
		Intent view = started(1000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.mall.example/order", view.getDataString());
	}
}
