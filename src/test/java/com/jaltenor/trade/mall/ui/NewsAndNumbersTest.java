/*
 * Checks the news list of the member's games, the home card for a game, and the first-charge and
 * start-number lists with a game's first-charge goods and their purchase. Screens are opened with
 * the intent extras the app passes, then the test waits for the server's data to fill the list or
 * price view before reading it. shadowOf(...).populateItems makes adapter rows exist as views so
 * their text can be read, and item clicks are checked by the intent each one starts. Host is
 * started before and stopped after each test.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameButtonItem;
import com.jaltenor.trade.mall.data.to.GameStatItem;
import com.jaltenor.trade.mall.data.to.MyGameInfo;
import com.jaltenor.trade.mall.ui.widget.HomeMyGameLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news of the member's games, and the first-charge and start-number lists with a game's first-charge goods. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndNumbersTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void newsOfTheGamesOpenAsPagesAndVideos() throws Exception {
		// The login token is kept because video links carry it.
		String token = Host.login(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaNewsActivity.class);
		// The games are passed as a comma-separated id list.
		intent.putExtra("id", "1,3");
		intent.putExtra("type", "1");
		AreaNewsActivity news = Host.open(AreaNewsActivity.class, intent);
		ListView list = news.findViewById(R.id.area_news_listview);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null, 5000));
		assertEquals(2, list.getCount());
		// Rows become views only once populated, and Host.screen reads their text from the views.
		shadowOf(list).populateItems();
		String screen = Host.screen(news);
		assertTrue(screen, screen.contains("活动资讯") && screen.contains("暑期活动开启") && screen.contains("新服视频预告"));

		shadowOf(list).performItemClick(0);
		// A page item opens a web view screen with its title and HTML content as extras.
		WebviewActivity page = (WebviewActivity) Host.next(5000);
		assertEquals("暑期活动开启", page.getIntent().getStringExtra("title"));
		assertEquals("<p>七月一日起，每日登录领取限定坐骑。</p>", page.getIntent().getStringExtra("content"));

		shadowOf(list).performItemClick(1);
		Intent video = shadowOf(news).getNextStartedActivity();
		// A video item starts a screen with its link, to which the login token is appended as the
		// dmbi parameter.
		assertEquals("http://v.mall.example/video/503?dmbi=" + token, video.getStringExtra("url"));
	}

	@Test
	public void myGameCardWithOnlyTheFirstChargeEntryShowsTheGame() {
		MyGameInfo game = new MyGameInfo();
		game.gameId = "1";
		game.gameName = "仙剑奇缘";
		game.iconUrl = "http://img.mall.example/game/1.png";
		game.details = new ArrayList<String>();
		game.stats = new ArrayList<GameStatItem>();
		GameButtonItem firstCharge = new GameButtonItem();
		firstCharge.title = "首充号";
		firstCharge.url = "http://m.mall.example/nm/schao";
		game.chargeItems = new ArrayList<GameButtonItem>();
		game.chargeItems.add(firstCharge);
		game.downloadItems = new ArrayList<GameButtonItem>();
		HomeMyGameLayout card = new HomeMyGameLayout(RuntimeEnvironment.getApplication(), null);
		// A card whose only button is the first-charge entry still shows the game's name, while
		// the charge row is hidden.
		card.setGameInfo(game);
		assertTrue(Host.screen(card), Host.screen(card).contains("仙剑奇缘"));
		assertEquals(View.GONE, card.findViewById(R.id.mg_charge_layout).getVisibility());
	}

	@Test
	public void firstChargeGameShowsItsAccountsAmountsAndPrices() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberListActivity.class);
		intent.putExtra("title", "首充号");
		// Flag 1 lists the first-charge games and flag 2, below, the start-number games.
		intent.putExtra("flag", 1);
		NumberListActivity numbers = Host.open(NumberListActivity.class, intent);
		GridView grid = numbers.findViewById(R.id.number_list_gv);
		assertTrue(Host.waitFor(() -> grid.getCount() == 2, 5000));
		assertEquals("龙城霸业", name(grid, 0));
		assertEquals("仙剑奇缘", name(grid, 1));
		shadowOf(grid).performItemClick(1);

		NumberDetailActivity detail = (NumberDetailActivity) Host.next(2000);
		assertEquals("1", detail.getIntent().getStringExtra("gameId"));
		TextView price = detail.findViewById(R.id.number_detail_actual_price);
		// The price view starts as the bare template with no amount, so the wait ends once a real
		// amount is filled in.
		assertTrue(Host.waitFor(() -> price.isShown() && !price.getText().toString().equals("实付：元"), 5000));
		ViewGroup accounts = detail.findViewById(R.id.number_detail_account_layout);
		ViewGroup amounts = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.number_detail_amount_layout)).getChildAt(0);
		String account = ((TextView) ((ViewGroup) accounts.getChildAt(0)).getChildAt(0)).getText().toString();
		// The first account tab can be either of two, so each branch checks that tab's starting
		// price and then a change: another amount gives 255, another account 90.
		if (account.equals("安卓官方")) {
			assertEquals("实付：90元", price.getText().toString());
			assertTrue(Host.screen(detail).contains("温馨提示：仅限新账号"));
			amounts.getChildAt(1).performClick();
			assertTrue(Host.waitFor(() -> price.getText().toString().equals("实付：255元"), 5000));
		} else {
			assertEquals("实付：95元", price.getText().toString());
			((ViewGroup) accounts.getChildAt(0)).getChildAt(1).performClick();
			assertTrue(Host.waitFor(() -> price.getText().toString().equals("实付：90元"), 5000));
		}
	}

	@Test
	public void aFirstChargeAccountIsBoughtWithTheBalance() throws Exception {
		Host.login(1);
		// as the first-charge list opens a game's accounts: 龙城霸业 has one, 安卓官方 50元 for 45
		NumberDetailActivity detail = Host.open(NumberDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NumberDetailActivity.class)
				.putExtra("title", "龙城霸业").putExtra("gameId", "2"));
		TextView price = detail.findViewById(R.id.number_detail_actual_price);
		// 45 is the price of the game's one account, so the page has loaded once it shows.
		assertTrue(Host.waitFor(() -> price.getText().toString().equals("实付：45元"), 5000));
		detail.findViewById(R.id.number_detail_btn).performClick();
		android.app.Activity buy = Host.next(5000);
		assertTrue(String.valueOf(buy), buy instanceof BuyCommodityActivity);
		ShopBuyTest.fillForm(buy, R.id.buy_commodity_view_child_layout, "小明的号");
		((android.widget.EditText) buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_input_pass)).setText("654321");
		buy.findViewById(R.id.buy_commodity_view_normal_input_comit_layout_btn_commit).performClick();
		assertTrue(ShopBuyTest.started(5000) != null);
		// The new order, with id 70004, belongs to member 1, who is left with 455.00 available.
		assertEquals(1, ShopBuyTest.order("70004").getInt("buyerId"));
		assertEquals("455.00", ShopBuyTest.member(1).getString("availBalance"));
	}

	@Test
	public void startNumberGameOpensItsGoods() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberListActivity.class);
		intent.putExtra("title", "开局号");
		intent.putExtra("flag", 2);
		NumberListActivity numbers = Host.open(NumberListActivity.class, intent);
		GridView grid = numbers.findViewById(R.id.number_list_gv);
		assertTrue(Host.waitFor(() -> grid.getCount() == 2, 5000));
		assertEquals("时空猎人", name(grid, 0));
		shadowOf(grid).performItemClick(0);
		Intent goods = shadowOf(numbers).getNextStartedActivity();
		assertEquals(GameItemActvity.class.getName(), goods.getComponent().getClassName());
		// Start-number games open their goods with the game id and the startNo flag set.
		assertEquals(118, goods.getIntExtra("gameId", 0));
		assertTrue(goods.getBooleanExtra("startNo", false));
	}

	private static String name(GridView grid, int pos) {
		// Populating first makes the grid's child views exist, since getChildAt returns only views
		// already laid out.
		shadowOf(grid).populateItems();
		return ((TextView) grid.getChildAt(pos).findViewById(R.id.number_list_item_name3)).getText().toString();
	}
}
