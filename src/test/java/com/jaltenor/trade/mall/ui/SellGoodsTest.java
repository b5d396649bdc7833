/*
 * Drives the seller screens end to end under Robolectric. Each test opens an activity through
 * Host, works its views with the SellViews helpers, and then checks both what the screen shows and
 * the JSON records that Host.server keeps. Every test runs after Host.serve() and Host.login(2),
 * and Host.stop() runs after it. throughTheFourSteps walks the four-step sell form once and is
 * shared by the successful listing and by the commit that must be refused. The other tests cover
 * relisting, repricing, uploading pictures, taking goods off sale, the success page, picking
 * linked goods and a required form choice.
 */
package com.jaltenor.trade.mall.ui;

import static com.jaltenor.trade.mall.ui.SellViews.click;
import static com.jaltenor.trade.mall.ui.SellViews.dialog;
import static com.jaltenor.trade.mall.ui.SellViews.edit;
import static com.jaltenor.trade.mall.ui.SellViews.find;
import static com.jaltenor.trade.mall.ui.SellViews.page;
import static com.jaltenor.trade.mall.ui.SellViews.pageText;
import static com.jaltenor.trade.mall.ui.SellViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.jaltenor.trade.mall.Host;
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

/** Selling a game item step by step, relisting, and the seller's goods on sale and off the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SellGoodsTest {
	@Before
	public void up() throws Exception {
		Host.serve();
		Host.login(2);
	}

	@After
	public void down() {
		Host.stop();
	}

	/**
	 * Looks a record up by its id in the store's sellingGoods array; the relist, reprice, upload
	 * and off-sale tests read goods 5001 and 5002 through it.
	 */
	private static JSONObject goods(long id) {
		return MallServer.find(Host.server.store.optJSONArray("sellingGoods"), "id", id);
	}

	/** Types into the form field titled title. */
	private static void type(View form, String title, String value) {
		// The field is found through its label: the shown TextView whose text is the title plus a
		// colon, then the first EditText under that label's parent. Label and field must therefore
		// share a parent, and a label that is hidden or missing makes find return null, so this
		// line fails.
		edit((View) find(form, title + ":").getParent()).setText(value);
	}

	@Test
	@Config(qualifiers = "h640dp") // both goods rows fit above the room kept for the IM notice bar
	public void sellerListsANewItemThroughTheFourSteps() throws Exception {
		// The sell form starts with no extras; every choice comes from the steps filled below.
		SellGameItemActivity a = Host.open(SellGameItemActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellGameItemActivity.class));
		View commit = throughTheFourSteps(a);
		commit.performClick();
		// A successful commit is expected to start the seller's own screen, which is checked next.
		Activity seller = Host.next(5000);
		assertTrue(seller instanceof IAmSellerActivity);
		// The new record is found by the title typed in step 3, and each field below comes from a
		// different step: game and type from the tree, server from the spinner, account from step
		// 2.
		JSONObject g = MallServer.find(Host.server.list("sellingGoods"), "title", "V10账号 满皮肤");
		assertEquals(1200, g.optInt("price"));
		assertEquals("仙剑奇缘", g.optString("gameName"));
		assertEquals("账号", g.optString("type"));
		assertEquals("一区 青龙", g.optString("server"));
		assertEquals("wz_new01", g.getJSONObject("values").optString("account"));
		// The new title must reach tab 0 of the seller screen, not only the server record.
		assertTrue(Host.waitFor(() -> pageText((IAmSellerActivity) seller, 0).contains("V10账号 满皮肤"), 5000));
	}

	@Test
	public void sellerWhoClearsThePhoneAfterTheFinalCheckListsNothing() throws Exception {
		SellGameItemActivity a = Host.open(SellGameItemActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellGameItemActivity.class));
		View commit = throughTheFourSteps(a);
		// Reopens step 4 after it was committed so that the phone field can be cleared.
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept4_onclick).performClick();
		type(a.findViewById(R.id.home_sell_for_login_layout_sell_sept4_child), "联系手机", "");
		// Leaves step 4 through step 1's header; the assertion below shows that commit stays
		// enabled, so the empty phone can only be caught when commit is pressed.
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept1_onclick).performClick();
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept1_onclick).performClick();
		assertTrue(commit.isEnabled());
		// The listing count is taken before commit so that the next check proves no record was
		// added.
		int listed = Host.server.list("sellingGoods").length();
		commit.performClick();
		assertTrue(Host.waitFor(() -> Host.toasts.contains("联系手机为必填项，请重新填写"), 2000));
		assertEquals(listed, Host.server.list("sellingGoods").length());
		// A refused commit keeps the form open, so the seller can correct the phone.
		assertFalse(a.isFinishing());
	}

	/** Fills the four steps (仙剑奇缘 > 账号, V10账号 满皮肤 at 1200) until commit is enabled. */
	private static View throughTheFourSteps(SellGameItemActivity a) throws Exception {
		// Step 1's heading must be on screen before its add button is pressed.
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("选择出售的商品"), 5000));
		// the goods are picked in the category tree: 网络游戏 > 仙剑奇缘 > 账号
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept1_child_add_btn).performClick();
		Activity tree = Host.next(5000);
		assertTrue(String.valueOf(tree), tree instanceof GoodsTypeTreeActivity);
		android.view.ViewGroup columns = tree.findViewById(R.id.goods_type_tree_layout);
		assertTrue(Host.waitFor(() -> Host.screen(tree).contains("仙剑奇缘"), 5000));
		ShopBrowseTest.pick(ShopBrowseTest.listIn(columns.getChildAt(1)), 1); // 龙城霸业 (L), 仙剑奇缘 (X)
		// The second column only gains its entries once a game is picked, so the test waits for
		// one of them before picking.
		assertTrue(Host.waitFor(() -> Host.screen(tree).contains("装备"), 5000));
		ShopBrowseTest.pick(ShopBrowseTest.listIn(columns.getChildAt(2)), 1);
		// Picking in the last column finishes the tree with its result intent set.
		assertTrue(Host.waitFor(tree::isFinishing, 5000));
		// Robolectric does not hand the result back on its own, so the recorded start request and
		// the tree's result intent are fed to the form by hand, as the system would do.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
		View step2 = a.findViewById(R.id.home_sell_for_login_layout_sell_sept2_child);
		// Step 2 only appears once the tree's result has been applied; its account label shows
		// that the fields for the picked type have been built.
		assertTrue(Host.waitFor(() -> step2.isShown() && Host.screen(a).contains("游戏账号:"), 5000));
		type(step2, "游戏账号", "wz_new01");
		type(step2, "游戏密码", "secret1");
		((Spinner) step2.findViewById(R.id.param_spinner_view)).setSelection(1);
		// Runs pending work so that the spinner's selection at position 1, which becomes the
		// server checked as 一区 青龙, reaches the form before step 2 is committed.
		Host.idle();
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept2_child_commit_btn).performClick();
		View step3 = a.findViewById(R.id.home_sell_for_login_layout_sell_sept3_child);
		assertTrue(Host.waitFor(() -> step3.isShown() && Host.screen(a).contains("出售价格:"), 5000));
		type(step3, "商品标题", "V10账号 满皮肤");
		type(step3, "出售价格", "1200");
		// The fee line is recomputed from the typed price: for 1200 the screen must show a fee of
		// 60.00 and 1140.00 to be received, which is 1200 minus 60.
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("手续费60.00元，预计到账1140.00元"), 5000));
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept3_child_commit_btn).performClick();
		View step4 = a.findViewById(R.id.home_sell_for_login_layout_sell_sept4_child);
		assertTrue(Host.waitFor(() -> step4.isShown() && Host.screen(a).contains("联系手机:"), 5000));
		type(step4, "联系手机", "13800000002");
		a.findViewById(R.id.home_sell_for_login_layout_sell_sept4_child_commit_btn).performClick();
		View commit = a.findViewById(R.id.home_sell_for_login_layout_login_btn_commit);
		// Commit is only enabled once all four steps are done, and the returned button lets each
		// test decide when to press it.
		assertTrue(Host.waitFor(commit::isEnabled, 5000));
		return commit;
	}

	@Test
	public void sellerRelistsGoodsOffTheShelf() throws Exception {
		// Tab index 3 of the seller screen is chosen through the to_i_am_seller_index extra, and
		// it holds goods 5002 that are off the shelf.
		IAmSellerActivity a = Host.open(IAmSellerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class).putExtra("to_i_am_seller_index", 3));
		assertTrue(Host.waitFor(() -> pageText(a, 3).contains("梦幻币 3000万"), 5000));
		click(row(page(a, 3), "梦幻币 3000万"), "重新上架");
		Activity resell = Host.next(5000);
		assertTrue(resell instanceof GameReSellActivity);
		assertTrue(Host.waitFor(() -> SellViews.texts(resell.getWindow().getDecorView()).contains("mh_seller02"), 5000));
		click(resell.getWindow().getDecorView(), "确认转售");
		assertTrue(Host.next(5000) instanceof IAmSellerActivity);
		// Relisting is expected to set goods 5002 back to status 1 with the title 出售中.
		assertEquals(1, goods(5002).optInt("status"));
		assertEquals("出售中", goods(5002).optString("statusTitle"));
	}

	@Test
	public void sellerRelistsGoodsFromAWebLink() throws Exception {
		// The web link carries the goods id in the sgid query parameter, and setClass makes the
		// view intent explicit so that it opens the resell screen directly.
		Activity resell = Host.open(GameReSellActivity.class, new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("http://m.mall.example/nm/resell?sgid=5002")).setClass(RuntimeEnvironment.getApplication(), GameReSellActivity.class));
		assertTrue(Host.waitFor(() -> SellViews.texts(resell.getWindow().getDecorView()).contains("mh_seller02"), 5000));
		click(resell.getWindow().getDecorView(), "确认转售");
		assertTrue(Host.next(5000) instanceof IAmSellerActivity);
		assertEquals(1, goods(5002).optInt("status"));
	}

	@Test
	public void sellerChangesThePriceOfGoodsOnSale() throws Exception {
		IAmSellerActivity a = Host.open(IAmSellerActivity.class, new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class));
		assertTrue(Host.waitFor(() -> pageText(a, 0).contains("¥880"), 5000));
		click(row(page(a, 0), "V8账号"), "修改价格");
		// A price of 3 is entered first and is expected to be refused with the toast checked
		// below.
		dialog("3");
		assertTrue(Host.waitFor(() -> Host.toasts.contains(a.getString(R.string.toast_modify_price_no_under_5)), 2000));
		// The second entry of 900 goes through the same dialog and is expected to be accepted,
		// updating both the row and record 5001.
		dialog("900");
		assertTrue(Host.waitFor(() -> pageText(a, 0).contains("¥900"), 5000));
		assertEquals(900, goods(5001).optInt("price"));
	}

	@Test
	public void sellerUploadsAPictureOfGoodsOnSale() throws Exception {
		// Writes a small picture file into the cache directory so that the gallery has one real
		// path to list.
		java.io.File shot = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "v8.png");
		java.nio.file.Files.write(shot.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		ShopBrowseTest.Pictures.paths.clear();
		ShopBrowseTest.Pictures.paths.add(shot.getPath());
		// Registers the Pictures provider under the media authority, so the gallery's query
		// returns just the path added above.
		org.robolectric.Robolectric.setupContentProvider(ShopBrowseTest.Pictures.class, "media");
		IAmSellerActivity a = Host.open(IAmSellerActivity.class, new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class));
		assertTrue(Host.waitFor(() -> pageText(a, 0).contains("V8账号 全英雄"), 5000));
		click(row(page(a, 0), "V8账号"), "上传截图");
		Activity gallery = Host.next(5000);
		// The toast about the remaining picture count is expected as soon as the gallery opens,
		// before anything is picked.
		assertTrue(Host.toasts.contains("您最多还可以上传8张截图"));
		android.widget.AdapterView<?> grid = gallery.findViewById(R.id.gridGallery);
		// One grid child is expected because the provider lists exactly one path.
		assertTrue(Host.waitFor(() -> grid.getChildCount() == 1, 5000));
		grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected_layout).performClick();
		gallery.findViewById(R.id.btnGalleryOk).performClick();
		assertTrue(Host.waitFor(gallery::isFinishing, 5000));
		assertTrue(String.valueOf(Host.toasts), Host.toasts.contains("1张图片上传成功"));
		// After one upload the record is expected to count 3 snapshots.
		assertEquals(3, goods(5001).optInt("snapshotCnt"));
	}

	@Test
	public void sellerTakesGoodsOffSale() throws Exception {
		IAmSellerActivity a = Host.open(IAmSellerActivity.class, new Intent(RuntimeEnvironment.getApplication(), IAmSellerActivity.class));
		assertTrue(Host.waitFor(() -> pageText(a, 0).contains("V8账号 全英雄"), 5000));
		click(row(page(a, 0), "V8账号"), "立即下架");
		// Passing null presses OK on the confirm dialog without typing anything.
		dialog(null);
		// Taking goods off sale is expected to set status -1 on record 5001, and its tab then
		// shows the empty-list text.
		assertTrue(Host.waitFor(() -> goods(5001).optInt("status") == -1, 5000));
		assertTrue(Host.waitFor(() -> pageText(a, 0).contains("暂无出售商品"), 5000));
	}

	@Test
	public void sellingSuccessLeadsToTheSellersGoods() throws Exception {
		// The Bundle passed as toIAmSeller holds the tab index that the success page hands on when
		// it opens the seller screen.
		Bundle back = new Bundle();
		back.putInt("to_i_am_seller_index", 0);
		SellingSuccessActivity a = Host.open(SellingSuccessActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellingSuccessActivity.class)
				.putExtra("title", "发布成功").putExtra("content", "您的商品已上架").putExtra("gotoShowContent", "去晒单")
				.putExtra("url", "http://m.mall.example/nm/item-5001").putExtra("toIAmSeller", back));
		assertTrue(Host.screen(a).contains("您的商品已上架"));
		// Copying the link is checked only through its toast.
		click(a.getWindow().getDecorView(), "复制链接");
		assertTrue(Host.waitFor(() -> Host.toasts.contains("已复制商品链接"), 2000));
		click(a.getWindow().getDecorView(), "查看订单");
		assertTrue(Host.next(5000) instanceof IAmSellerActivity);
	}

	@Test
	public void goodsInSaleListsTheMembersGoodsToPickFrom() throws Exception {
		GoodsInSaleActivity a = Host.open(GoodsInSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsInSaleActivity.class));
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("V8账号 全英雄"), 5000));
		// Only goods on sale are listed, so 梦幻币 3000万, which is off the shelf, must not appear.
		assertTrue(!Host.screen(a).contains("梦幻币 3000万"));
		android.widget.ListView lv = a.findViewById(R.id.goods_in_sale_lv);
		// Position 1 is expected to be the row of goods 5001, whose id comes back in the result
		// intent's parcel.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(5001, ((com.jaltenor.trade.mall.data.to.SellingInfoListTO) org.robolectric.Shadows.shadowOf(a).getResultIntent()
				.getParcelableExtra("hasSelectedLinkedGoods")).goodsId);
	}

	@Test
	public void sellFormWithARequiredChoiceLeftUnpickedIsNotSent() throws Exception {
		// The form is built straight from a JSON model view description, with no activity around
		// it and null as the second constructor argument.
		com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger form = new com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger(RuntimeEnvironment.getApplication(), null);
		form.getViewFromData(new com.jaltenor.trade.mall.data.json.ModelViewTOParser().parseObject(new JSONObject("{\"CLZ\":\"ModelViewTO\",\"ModelView\":["
				+ "{\"view\":\"RadioButton\",\"name\":\"days\",\"title\":\"出售天数\",\"required\":true,\"regexError\":\"请选择出售天数\","
				+ "\"values\":[{\"id\":\"7\",\"name\":\"7天\"},{\"id\":\"15\",\"name\":\"15天\"}]}]}")).modelViewListTo);
		// With the required radio group unpicked, getValueOfViews returns null and toasts the
		// group's regexError text.
		assertNull(form.getValueOfViews());
		assertTrue(Host.waitFor(() -> Host.toasts.contains("请选择出售天数"), 2000));
		find(form, "15天").performClick();
		// The collected value is the picked option's id, 15, not its name 15天.
		assertEquals("15", form.getValueOfViews().get("days"));
	}
}
