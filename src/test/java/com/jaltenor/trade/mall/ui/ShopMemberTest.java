/*
 * Robolectric tests of member 1's coupons and favourites, run against the local MallServer. setUp
 * starts the server and logs the member in, so every test begins logged in. Each test acts on the
 * screen and then checks both the screen text and the server's couponCodes or favors list.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.ShopBrowseTest.intent;
import static com.jaltenor.trade.mall.ui.ShopBrowseTest.pick;
import static com.jaltenor.trade.mall.ui.ShopBrowseTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.mall.MallServer;

/** A member's coupons and favourites: list, add, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ShopMemberTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		Host.login(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void aPromotionCodeAddsACouponToTheList() throws Exception {
		Activity a = Host.open(MemberCouponActvity.class, intent(MemberCouponActvity.class));
		shows(a, "购买游戏商品满50元可用", "购买游戏商品满500元可用");
		assertFalse(Host.screen(a).contains("2027-06-30")); // 阿强's
		((CustomEditText) a.findViewById(R.id.member_promotion_code)).setText("YH20270001");
		a.findViewById(R.id.member_promotion_code_use).performClick();
		// Redeeming a code adds a coupon row labelled as redeemed and marks the code used on the
		// server, so it cannot be redeemed twice.
		shows(a, "兑换所得");
		assertTrue(Host.toasts.contains("兑换成功"));
		assertTrue(MallServer.find(Host.server.list("couponCodes"), "code", "YH20270001").getBoolean("used"));
	}

	@Test
	public void aFavouriteOpensItsGoodsAndCanBeRemoved() throws Exception {
		Activity a = Host.open(MemberFavorActivity.class, intent(MemberFavorActivity.class));
		shows(a, "1亿仙剑金币");
		AdapterView<?> list = a.findViewById(android.R.id.list);
		// Row 1 is item 1002: tapping it opens that goods' detail, and the same row is the
		// favourite removed below.
		pick(list, 1);
		Activity detail = Host.next(5000);
		assertTrue(String.valueOf(detail), detail instanceof GameItemDetailActvity);
		shows(detail, "1亿仙剑金币");

		// The long-click listener is called directly with row 1, which opens the dialog whose
		// first row removes the favourite.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.member_item_dialog_listview), 0); // 删除该收藏
		// The row leaves the screen and the favors list loses item 1002.
		assertTrue(Host.waitFor(() -> !Host.screen(a).contains("1亿仙剑金币"), 5000));
		assertNull(MallServer.find(Host.server.list("favors"), "itemId", 1002));
	}

	@Test
	public void theDetailsHeartAddsAndRemovesAFavourite() throws Exception {
		Activity detail = ShopBuyTest.detail("1001");
		// The heart toggles the favourite: the first tap adds 1001 with a success toast, and the
		// second tap removes it. optJSONArray is used because the favors array may not exist yet.
		detail.findViewById(R.id.gg_detail_bottom_buyer_collect).performClick();
		assertTrue(Host.waitFor(() -> MallServer.find(Host.server.store.optJSONArray("favors"), "itemId", 1001) != null, 5000));
		assertTrue(Host.waitFor(() -> Host.toasts.contains(detail.getString(R.string.toast_collect_success)), 1000));
		detail.findViewById(R.id.gg_detail_bottom_buyer_collect).performClick();
		assertTrue(Host.waitFor(() -> MallServer.find(Host.server.store.optJSONArray("favors"), "itemId", 1001) == null, 5000));
	}
}
