/*
 * Drives the browsing screens under Robolectric: the game list and its search, a game's goods with
 * type, server, custom and platform filters, item detail with pictures and similar deals, the
 * goods type tree, the server tree and picture uploads of a user's own goods. Host.serve() runs
 * before each test and Host.stop() after it, and the tests that need a user log in themselves. The
 * static helpers (pick, shows, popup, listIn, find) and the Pictures provider are also used by
 * SellGoodsTest. Pictures.paths is a static list shared by every test in the JVM, so each user
 * clears it before adding a path.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browsing games and goods: the game list, a game's goods and their filters, an item's detail and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a tall screen, so the plain layouts show whole lists
public class ShopBrowseTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** Taps the row at position as a user would (positions count a list's header rows). */
	static void pick(AdapterView<?> list, int position) {
		// The row view is built fresh by the adapter, with no recycled view, and handed to
		// performItemClick so that click listeners receive a real row; idle then runs the work the
		// click posts.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		Host.idle();
	}

	/** Waits until the screen shows every text, failing with what it shows. */
	static void shows(Activity a, String... texts) {
		// The result of waitFor is ignored on purpose: the loop below fails on the first missing
		// text and names it, together with everything the screen showed.
		Host.waitFor(() -> java.util.Arrays.stream(texts).allMatch(Host.screen(a)::contains), 5000);
		for (String t : texts) {
			assertTrue(t + " not in: " + Host.screen(a), Host.screen(a).contains(t));
		}
	}

	static PopupWindow popup() {
		// Filter menus open as popup windows, and the application's shadow records the latest one,
		// so each call returns the popup opened most recently.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static GameItemActvity openGame(int gameId, String title) {
		return Host.open(GameItemActvity.class, intent(GameItemActvity.class).putExtra("gameId", gameId).putExtra("title", title));
	}

	@Test
	public void searchingTheGameListOpensTheGamesGoods() throws Exception {
		GameListActivity a = Host.open(GameListActivity.class, intent(GameListActivity.class));
		shows(a, "龙城霸业", "仙剑奇缘");
		((EditText) a.findViewById(R.id.game_list_search_et)).setText("lcby");
		AdapterView<?> found = a.findViewById(R.id.game_list_search_gv);
		// The search is expected to narrow the grid to exactly one game, which picking then opens.
		assertEquals(1, found.getAdapter().getCount());
		pick(found, 0);
		Activity goods = Host.next(5000);
		assertTrue(goods instanceof GameItemActvity);
		shows(goods, "龙城元宝100个");
	}

	@Test
	public void filtersNarrowTheGoodsByTypeServerAndPrice() {
		GameItemActvity a = openGame(1, "仙剑奇缘");
		shows(a, "5000万仙剑金币", "120级满装账号");
		assertFalse(Host.screen(a).contains("瑶池神兵"));

		a.findViewById(R.id.gg_list_menu_type).performClick();
		// Position 1 of the type list sets the type filter; after it the account goods must drop
		// out.
		pick(popup().getContentView().findViewById(R.id.gg_filter_pop_left_lv), 1); // 全部, 游戏币, ...
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("1亿仙剑金币") && !Host.screen(a).contains("120级满装账号"), 5000));

		a.findViewById(R.id.gg_list_menu_server).performClick();
		// The server filter is applied on top of the type filter, so the listed goods narrow
		// again.
		pick(popup().getContentView().findViewById(R.id.gg_filter_pop_right_lv), 0); // 电信区: 紫霞仙境
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("5000万仙剑金币") && !Host.screen(a).contains("1亿仙剑金币"), 5000));

		a.findViewById(R.id.gg_list_menu_custom).performClick();
		View custom = popup().getContentView();
		((com.jaltenor.trade.mall.ui.widget.CustomEditText) custom.findViewById(R.id.gg_filter_custom_floor_price)).setText("60");
		custom.findViewById(R.id.gg_filter_custom_ok).performClick();
		shows(a, "没有找到相关商品");
		// The last logged request must carry all three filters together, showing that each popup
		// adds to the earlier choices instead of replacing them.
		String last = Host.server.log.get(Host.server.log.size() - 1);
		assertTrue(last, last.contains("searchSellingGoods") && last.contains("typeId=11") && last.contains("serverId=1011") && last.contains("minPrice=60"));
	}

	@Test
	public void anotherPlatformShowsItsOwnGoods() {
		GameItemActvity a = openGame(1, "仙剑奇缘");
		shows(a, "5000万仙剑金币");
		a.findViewById(R.id.navigationbar_left_default_layout).performClick();
		pick(popup().getContentView().findViewById(R.id.navigation_popup_list), 1); // 安卓, 苹果
		// Switching platform swaps the whole list: goods of the other platform appear and the
		// first platform's goods disappear.
		assertTrue(Host.waitFor(() -> Host.screen(a).contains("瑶池神兵") && !Host.screen(a).contains("5000万仙剑金币"), 5000));
	}

	@Test
	public void pickingGoodsOpensTheirDetailAndPictures() throws Exception {
		GameItemActvity a = openGame(1, "仙剑奇缘");
		shows(a, "5000万仙剑金币");
		AdapterView<?> list = a.findViewById(android.R.id.list);
		// Position 1 rather than 0 because positions count the list's header rows.
		pick(list, 1);
		Activity detail = Host.next(5000);
		assertTrue(detail instanceof GameItemDetailActvity);
		String shown = Host.screen(detail);
		assertTrue(shown, shown.contains("5000万仙剑金币") && shown.contains("电信区/紫霞仙境") && shown.contains("50"));

		android.support.v4.view.ViewPager pictures = detail.findViewById(R.id.gg_detail_title_pager);
		pictures.getChildAt(0).performClick();
		Activity viewer = Host.next(5000);
		assertTrue(viewer instanceof ViewPagerActivity);
		// The viewer's total reads /2, so the item picked has two pictures.
		assertEquals("/2", ((android.widget.TextView) viewer.findViewById(R.id.view_pager_total)).getText().toString());
	}

	@Test
	public void anItemWithOnePictureShowsItOnItsDetail() {
		// The detail screen takes the item's id under the extra named gameId.
		Activity detail = Host.open(GameItemDetailActvity.class, intent(GameItemDetailActvity.class).putExtra("gameId", "1003"));
		assertTrue(Host.waitFor(() -> detail.findViewById(R.id.gg_detail_title_pager) != null, 5000));
		android.support.v4.view.ViewPager pictures = detail.findViewById(R.id.gg_detail_title_pager);
		assertEquals(1, pictures.getChildCount());
		assertEquals(pictures.getScrollX(), pictures.getChildAt(0).getLeft()); // on the page shown, not beside it
	}

	@Test
	public void theDetailShowsTheSellersDescription() {
		Activity detail = Host.open(GameItemDetailActvity.class, intent(GameItemDetailActvity.class).putExtra("gameId", "1001"));
		assertTrue(Host.waitFor(() -> detail.findViewById(R.id.gg_detail_middle_info) != null, 5000));
		assertEquals("在线时间长，随时发货", ((android.widget.TextView) detail.findViewById(R.id.gg_detail_middle_info)).getText().toString());
	}

	@Test
	public void similarDealsOpenFromTheDetail() throws Exception {
		// a past order of the same game and type as item 1001
		Host.server.list("orders").put(new org.json.JSONObject().put("id", 901).put("itemId", "1002").put("gameId", "1").put("typeId", 11));
		Activity detail = Host.open(GameItemDetailActvity.class, intent(GameItemDetailActvity.class).putExtra("gameId", "1001"));
		shows(detail, "同类商品");
		// The similar-deals entry opens its own activity, which is expected to list the past deal
		// added above with its server.
		detail.findViewById(R.id.gg_detail_middle_similar_products).performClick();
		Activity similar = Host.next(5000);
		assertTrue(similar instanceof GameSimilarProductsActvity);
		shows(similar, "金币一亿", "区服：电信区/蜀山之巅");
	}

	@Test
	public void firstChargeGamesOpenTheirGoods() throws Exception {
		SchGoodsListActivity a = Host.open(SchGoodsListActivity.class, intent(SchGoodsListActivity.class));
		shows(a, "龙城霸业");
		// The first-charge list only holds some games, so 星海战记 must not be shown.
		assertFalse(Host.screen(a).contains("星海战记"));
		pick(a.findViewById(R.id.pull_refresh_grid), 0); // L before X
		Activity goods = Host.next(5000);
		assertTrue(goods instanceof GameItemActvity);
		shows(goods, "龙城元宝100个");
	}

	@Test
	public void theGoodsTypeTreeReturnsThePickedGoods() throws Exception {
		Activity caller = Host.open(Activity.class, intent(Activity.class));
		// The runnable, the number 7 and both nulls are passed to requestTop2Level as they stand;
		// a bare Activity is enough to start the tree for a result.
		com.jaltenor.trade.mall.util.GoodsTypeTreeUtil.requestTop2Level(caller, () -> { }, 7, null, null);
		Activity tree = Host.next(5000);
		assertTrue(tree instanceof GoodsTypeTreeActivity);
		shows(tree, "仙剑奇缘");
		android.view.ViewGroup columns = tree.findViewById(R.id.goods_type_tree_layout);
		pick(listIn(columns.getChildAt(1)), 1); // 龙城霸业 (L), 仙剑奇缘 (X)
		shows(tree, "账号");
		pick(listIn(columns.getChildAt(2)), 1);
		// Picking in the second column finishes the tree, and its result intent then holds a
		// HashMap under resultValue whose title joins the three levels with slashes.
		assertTrue(Host.waitFor(() -> tree.isFinishing(), 5000));
		Intent result = shadowOf(tree).getResultIntent();
		assertEquals("网络游戏/仙剑奇缘/账号", ((java.util.HashMap<?, ?>) result.getSerializableExtra("resultValue")).get("title"));
	}

	@Test
	public void theGoodsTypeTreeRunsTheCallersRunnableOnceFetched() throws Exception {
		Activity caller = Host.open(Activity.class, intent(Activity.class));
		// A one-element array lets the lambda record that it ran, since a lambda cannot assign a
		// local variable.
		boolean[] ran = new boolean[1];
		com.jaltenor.trade.mall.util.GoodsTypeTreeUtil.requestTop2Level(caller, () -> ran[0] = true, 7, null, null);
		assertTrue(Host.next(5000) instanceof GoodsTypeTreeActivity);
		// The runnable must already have run by the time the tree activity has been started.
		assertTrue(ran[0]);
	}

	/** The device's pictures, as its media store lists them. */
	public static class Pictures extends android.content.ContentProvider {
		static final java.util.List<String> paths = new java.util.ArrayList<String>();

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			// Every query, whatever its uri, columns, filter or order, returns the same two
			// columns, _data and datetaken, with one row per entry in paths and a fixed datetaken
			// value.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_data", "datetaken"});
			for (String p : paths) {
				c.addRow(new Object[] {p, "1700000000000"});
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Nothing to set up, and every other operation below does nothing and returns null or
			// 0, since the gallery only reads through query.
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void aSellerUploadsPicturesOfOwnGoods() throws Exception {
		Activity gallery = galleryWithOnePictureOfOwnGoods();
		gallery.findViewById(R.id.btnGalleryOk).performClick();
		assertTrue(Host.waitFor(gallery::isFinishing, 5000));
		assertTrue(Host.toasts.contains("1张图片上传成功"));
		// The upload is expected to add exactly one snapshot to item 3001's record.
		assertEquals(1, standin.mall.MallServer.find(Host.server.list("items"), "id", 3001).getJSONArray("snapshots").length());
	}

	@Test
	public void anUploadTheServerRefusesIsReportedAndCanBeSentAgain() throws Exception {
		Activity gallery = galleryWithOnePictureOfOwnGoods();
		View ok = gallery.findViewById(R.id.btnGalleryOk);
		// The server is told to fail only after the gallery is ready, so it is the upload itself
		// that is refused.
		Host.server.failWith = 500;
		ok.performClick();
		assertTrue(Host.waitFor(() -> Host.toasts.contains("上传失败,请重试"), 5000));
		// The OK button stays enabled after the failure, so the same selection can be sent again.
		assertTrue(ok.isEnabled());
	}

	/** 小明 opens the picture upload of his own goods 3001 and selects the one picture on the phone. */
	private static Activity galleryWithOnePictureOfOwnGoods() throws Exception {
		java.io.File shot = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		java.nio.file.Files.write(shot.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		Pictures.paths.clear();
		Pictures.paths.add(shot.getPath());
		// The provider is registered before the gallery opens, so its first query already sees the
		// new path.
		org.robolectric.Robolectric.setupContentProvider(Pictures.class, "media");
		// Logging in as user 1 before the detail opens gives the upload button on the owner's
		// goods 3001.
		Host.login(1);
		Activity detail = ShopBuyTest.detail("3001"); // 小明's own goods
		detail.findViewById(R.id.gg_detail_bottom_online_upload).performClick();
		Activity gallery = Host.next(5000);
		assertTrue(String.valueOf(gallery), gallery instanceof CustomGalleryActivity);
		AdapterView<?> grid = gallery.findViewById(R.id.gridGallery);
		// The grid must show its single picture before its selection layout can be clicked.
		assertTrue(Host.waitFor(() -> grid.getChildCount() == 1, 5000));
		grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected_layout).performClick();
		return gallery;
	}

	static AdapterView<?> listIn(View v) {
		// Filter columns wrap their list in other views, so the first AdapterView found anywhere
		// inside v is used.
		return find(v, AdapterView.class);
	}

	/** The first view of a kind inside v, or null. */
	static <T> T find(View v, Class<T> kind) {
		// The search is depth first and checks v before its children, so v itself is returned when
		// it already matches; a null v matches nothing and gives null.
		if (kind.isInstance(v)) {
			return kind.cast(v);
		}
		// The instanceof check in the loop condition ends the loop at once for a view that is not
		// a group.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) v).getChildAt(i), kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theServerTreeFindsAnAreaByName() {
		ServerTreeActivity a = Host.open(ServerTreeActivity.class, intent(ServerTreeActivity.class).putExtra("goodsId", "11"));
		shows(a, "网通区");
		((EditText) a.findViewById(R.id.server_list_item_search_edt)).setText("网通");
		// Runs the work the search text posts so that the search list is filled before the screen
		// is read.
		Host.idle();
		assertFalse(Host.screen(a).contains("电信区"));
		pick(a.searchListView, 0);
		// Picking a search hit finishes the tree with result code 111 and the picked area's id,
		// "102", under the gameId extra.
		assertEquals(111, shadowOf(a).getResultCode());
		assertEquals("102", shadowOf(a).getResultIntent().getStringExtra("gameId"));
	}
}
