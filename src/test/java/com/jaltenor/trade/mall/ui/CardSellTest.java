/*
 * Buys items in the service centre's four tabs for member 1, who pays from a 500.00 balance with
 * the pay password, and checks the stored order and the balance left. Each test opens
 * CardSellActivity at one tab and waits for that tab's text, clicks items by label through
 * SellViews, and confirms the pay-password dialog. A purchase opens the buyer's orders screen. A
 * gift that costs more than the balance opens a recharge screen instead. A mobile number is
 * checked with the top-up service before payment.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.SellViews.click;
import static com.jaltenor.trade.mall.ui.SellViews.dialog;
import static com.jaltenor.trade.mall.ui.SellViews.page;
import static com.jaltenor.trade.mall.ui.SellViews.pageText;
import static com.jaltenor.trade.mall.ui.SellViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.mall.MallServer;

/** The service centre (CardSellActivity): mobile fee, recharge cards, QQ cards and gifts, bought from the balance with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class CardSellTest {
	@Before
	public void up() throws Exception {
		Host.serve();
		Host.login(1);
	}

	@After
	public void down() {
		Host.stop();
	}

	/** The service centre on the tab the app opens it at ("flag", as EntranceUtil and the home screen put it). */
	private static CardSellActivity open(int tab, String shows) {
		CardSellActivity a = Host.open(CardSellActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardSellActivity.class).putExtra("flag", tab));
		// The tab is ready once its page shows the expected text. Clicking earlier could target
		// labels that are not there yet.
		assertTrue(Host.waitFor(() -> pageText(a, tab).contains(shows), 5000));
		return a;
	}

	private static String balance() {
		// Reads member 1's balance straight from the server store, as a string with two decimals.
		return MallServer.find(Host.server.store.optJSONArray("members"), "id", 1).optString("availBalance");
	}

	private static JSONObject lastOrder() {
		JSONArray orders = Host.server.store.optJSONArray("orders");
		// The last stored order is the newest. On an empty list the index is -1, and optJSONObject
		// then gives null.
		return orders.optJSONObject(orders.length() - 1);
	}

	/** Confirms the app's pay-password dialog once it shows. */
	private static void pay(String pwd) {
		// Resetting first keeps getLatestDialog null until a new dialog shows, so an older dialog
		// is never answered.
		ShadowDialog.reset();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
		dialog(pwd);
	}

	@Test
	public void buyerBuysARechargeCardAndReadsItInTheOrders() throws Exception {
		CardSellActivity a = open(1, "全国通用");
		click(page(a, 1), "100元");
		// The 100 card sells for 98.80, so paying takes the balance from 500.00 to 401.20.
		assertTrue(pageText(a, 1).contains("98.80元"));
		click(page(a, 1), "立即购买");
		pay("654321");
		Activity orders = Host.next(5000);
		// The orders screen opens at index 3, the tab where the card order is read.
		assertEquals(3, orders.getIntent().getIntExtra("to_i_am_buyer_index", 0));
		assertEquals("401.20", balance());
		assertEquals("移动充值卡100元", lastOrder().optString("itemTitle"));
		IAmBuyerActivity b = (IAmBuyerActivity) orders;
		assertTrue(Host.waitFor(() -> pageText(b, 3).contains("移动充值卡100元"), 5000));
		View r = row(page(b, 3), "移动充值卡100元");
		// Opening the row's confirm section and entering the pay password reveals the stored
		// order's item info in the row.
		r.findViewById(R.id.order_confirm_title_linearlayout).performClick();
		assertTrue(Host.waitFor(() -> r.findViewById(R.id.order_confirm_linearlayout).isShown(), 5000));
		SellViews.edit(r.findViewById(R.id.order_confirm_linearlayout)).setText("654321");
		click(r, "确定");
		assertTrue(Host.waitFor(() -> SellViews.texts(r).contains(lastOrder().optString("itemInfo")), 5000));
	}

	@Test
	public void buyerBuysQQCoins() throws Exception {
		CardSellActivity a = open(2, "30元");
		click(page(a, 2), "立即购买");
		// Buying with no amount chosen is refused with a toast and no dialog.
		assertTrue(Host.waitFor(() -> Host.toasts.contains("请选择您需要充值的金额"), 2000));
		click(page(a, 2), "30元");
		click(page(a, 2), "立即购买");
		pay("654321");
		assertTrue(Host.next(5000) instanceof IAmBuyerActivity);
		assertEquals("QQ币30元", lastOrder().optString("itemTitle"));
		// The 30 coins cost 29.40, so 500.00 − 29.40 = 470.60.
		assertEquals("470.60", balance());
	}

	@Test
	public void tabsChangeOnTheCentreOpenedAtTheQQTab() throws Exception {
		CardSellActivity a = open(2, "30元");
		// Clicking the indicator's child at index 3 moves the pager to page 3, and that page loads
		// the gift list.
		a.mIndicator.getChildAt(3).performClick();
		Host.idle();
		assertEquals(3, a.mPager.getCurrentItem());
		assertTrue(Host.waitFor(() -> pageText(a, 3).contains("王者荣耀新手礼包"), 5000));
	}

	@Test
	public void buyerBuysAGift() throws Exception {
		CardSellActivity a = open(3, "王者荣耀新手礼包");
		ExpandableListView list = page(a, 3).findViewById(R.id.gift_sellview_listview);
		// Groups start collapsed, so the group is expanded and the looper idled so its child rows
		// exist before one is clicked.
		list.expandGroup(0);
		Host.idle();
		click(row(list, "含体验卡3张"), "购买");
		pay("654321");
		assertTrue(Host.next(5000) instanceof IAmBuyerActivity);
		assertEquals("王者荣耀新手礼包", lastOrder().optString("itemTitle"));
		// The gift costs 5.00, so 500.00 − 5.00 = 495.00.
		assertEquals("495.00", balance());
	}

	@Test
	public void aShortBalanceGoesToRechargeWhichStaysUnpaid() throws Exception {
		CardSellActivity a = open(3, "梦幻西游至尊礼包");
		ExpandableListView list = page(a, 3).findViewById(R.id.gift_sellview_listview);
		list.expandGroup(1);
		Host.idle();
		// This is the order count before buying, used to show that the short balance stored no
		// order.
		int orders = Host.server.store.optJSONArray("orders").length();
		click(row(list, "含召唤兽1只"), "购买");
		Activity recharge = Host.next(5000);
		assertTrue(recharge instanceof CardSellRechargeActivity);
		// The recharge screen shows the shortfall still to pay, 100.0.
		assertTrue(Host.screen(recharge).contains("还需支付：100.0元"));
		((android.widget.EditText) recharge.findViewById(R.id.card_sell_recharge_pwd)).setText("654321");
		click(recharge.getWindow().getDecorView(), "确认支付");
		// Paying before ticking card_sell_recharge_cb is refused with that toast. Ticking it lets
		// the payment start, and cancelling the payment leaves the screen open.
		assertTrue(Host.waitFor(() -> Host.toasts.contains(recharge.getString(R.string.toast_please_check_ali_pay)), 2000));
		recharge.findViewById(R.id.card_sell_recharge_cb).performClick();
		click(recharge.getWindow().getDecorView(), "确认支付");
		assertTrue(Host.waitFor(() -> Host.toasts.contains("支付已取消"), 5000));
		assertTrue(!recharge.isFinishing());
		// No order was stored and the balance is still 500.00.
		assertEquals(orders, Host.server.store.optJSONArray("orders").length());
		assertEquals("500.00", balance());
	}

	@Test
	public void mobileFeeShowsThePriceOfTheChosenAmountAndChecksTheNumber() throws Exception {
		CardSellActivity a = open(0, "充值后10分钟内到账");
		click(page(a, 0), "50元");
		// The 50 amount is priced at 49.75.
		assertTrue(pageText(a, 0).contains("49.75元"));
		((android.widget.EditText) page(a, 0).findViewById(R.id.mobile_fee_sell_inputPhNum)).setText("1380000000");
		// 1380000000 has ten digits, one short of a mobile number, so it is refused with the
		// number toast.
		click(page(a, 0), "立即充值");
		assertTrue(Host.waitFor(() -> Host.toasts.contains("请输入正确的手机号码"), 2000));
		((android.widget.EditText) page(a, 0).findViewById(R.id.mobile_fee_sell_inputPhNum)).setText("10012345678");
		click(page(a, 0), "立即充值");
		// 10012345678 has eleven digits and passes the format check. The phone check request, sent
		// with the number and the price 50, then reports the region as under maintenance.
		assertTrue(Host.waitFor(() -> Host.toasts.contains("该手机号所属地区正在维护，无法充值，请稍后再试。"), 5000));
		assertTrue(Host.server.log.toString().contains("api2.ofpay.com/telcheck.do?{phoneno=10012345678, price=50"));
	}

	@Test
	public void buyerRechargesAMobileNumberThatTheCheckAccepts() throws Exception {
		CardSellActivity a = open(0, "充值后10分钟内到账");
		click(page(a, 0), "50元");
		((android.widget.EditText) page(a, 0).findViewById(R.id.mobile_fee_sell_inputPhNum)).setText("13912345678");
		click(page(a, 0), "立即充值");
		pay("654321");
		assertTrue(Host.next(5000) instanceof IAmBuyerActivity);
		assertEquals("话费直充50元", lastOrder().optString("itemTitle"));
		assertEquals("13912345678", lastOrder().optString("notice"));
		// 500.00 − 49.75 = 450.25, and the recharged number is stored in the order's notice field.
		assertEquals("450.25", balance());
	}
}
