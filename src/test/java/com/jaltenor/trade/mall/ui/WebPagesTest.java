package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.service.DownloadH5Service;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.H5Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages in the app: links of the site it opens as its own screens, the rest in the page; the credit page as a dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	static final String IMEI = "imei=02:00:00:00:00:00";

	@Before
	public void setUp() throws Exception {
		Host.serve();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The page's client, as the web engine calls it: the page has loaded, then the user taps link. */
	static void tap(WebView web, String link) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "about:blank");
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		Host.idle();
	}

	static String started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void newsPageOpensSiteLinksAsTheAppsScreens() throws Exception {
		// a news page as an advert opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
		intent.putExtra("area_news_flag", true);
		intent.putExtra("title", "暑期活动开启");
		intent.putExtra("content", "<p>七月一日起，每日登录领取限定坐骑。</p>");
		WebviewActivity page = Host.open(WebviewActivity.class, intent);
		WebView web = page.findViewById(R.id.wv_webview);
		assertTrue(Host.screen(page).contains("暑期活动开启"));

		tap(web, "http://m.shop.example/gamelist-1");
		assertEquals(GameListActivity.class.getName(), started());
		tap(web, "http://shop.example/reg.html");
		assertEquals(RegisterActivity.class.getName(), started());
		tap(web, "http://app.shop.example/appserver/news/502");
		WebviewActivity news = (WebviewActivity) Host.next(5000);
		assertEquals("新手练级攻略", news.getIntent().getStringExtra("title"));
		assertEquals("<p>先做主线，再刷副本。</p>", news.getIntent().getStringExtra("content"));

		// a link of the site that is no screen of the app loads in the page
		JaltenorApp.get().setCurrentActivity(page);
		tap(web, "http://m.mall.example/tips");
		assertEquals("http://m.mall.example/tips?" + IMEI, shadowOf(web).getLastLoadedUrl());

		// the buyer's credit needs a login
		tap(web, "http://m.shop.example/xhtml/mcs.jx?act=credit&mps=bm0304&type=1");
		assertEquals(LoginActivity.class.getName(), started());
		assertEquals("请先登录", GameDownloadTest.toast());
	}

	@Test
	public void creditDialogShowsThePageAndLeadsToTheGames() throws Exception {
		String token = Host.login(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
		intent.putExtra("area_news_flag", true);
		intent.putExtra("title", "暑期活动开启");
		intent.putExtra("content", "<p>买家萌点</p>");
		WebviewActivity page = Host.open(WebviewActivity.class, intent);
		tap(page.findViewById(R.id.wv_webview), "http://m.shop.example/xhtml/mcs.jx?act=credit&mps=bm0304&type=1");

		WebviewDialogActivity credit = (WebviewDialogActivity) Host.next(2000);
		assertTrue(Host.screen(credit).contains("买家萌点"));
		assertEquals("http://app.mall.example/appserver//account/creditInfo?token=" + token + "&type=1",
				shadowOf((WebView) credit.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		Button games = credit.findViewById(R.id.web_view_layout_btn);
		assertEquals("去游戏列表看看", games.getText().toString());
		games.performClick();
		assertEquals(GameListActivity.class.getName(), started());
		assertTrue(credit.isFinishing());
	}

	@Test
	public void buyersMengPointsInThePersonalCentreLeadToTheGames() throws Exception {
		Host.login(1);
		HomeNewActivity home = Host.open(HomeNewActivity.class, new Intent());
		View points = home.findViewById(R.id.fg_center_buyer).findViewById(R.id.center_subtitle_btn);
		assertTrue(Host.waitFor(() -> points.isShown(), 5000));
		points.performClick();
		WebviewDialogActivity credit = (WebviewDialogActivity) Host.next(2000);
		assertEquals("去游戏列表看看", ((Button) credit.findViewById(R.id.web_view_layout_btn)).getText().toString());
	}

	@Test
	public void sitePageLoadsWithTheDeviceAndKeepsItsLinks() throws Exception {
		Host.login(1);
		// a page of the site as the app's entrance opens one it has no screen for
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
		intent.putExtra("title", "乐淘淘");
		intent.putExtra("url", "http://m.mall.example/bianmin?dmbi=" + JaltenorApp.token);
		WebviewActivity page = Host.open(WebviewActivity.class, intent);
		WebView web = page.findViewById(R.id.wv_webview);
		assertEquals("http://m.mall.example/bianmin?dmbi=" + JaltenorApp.token + "&" + IMEI, shadowOf(web).getLastLoadedUrl());

		tap(web, "http://m.mall.example/nm/item-70001");
		assertEquals("http://m.mall.example/nm/item-70001?" + IMEI, shadowOf(web).getLastLoadedUrl());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void homeEntranceLinksOpenTheAppsScreens() throws Exception {
		String token = Host.login(1);
		HomeNewActivity home = openHome();
		WebView entrance = home.findViewById(R.id.home_entrance_web);
		WebViewClient client = shadowOf(entrance).getWebViewClient();

		client.shouldOverrideUrlLoading(entrance, "http://m.mall.example/nm/schao");
		Intent numbers = shadowOf(home).getNextStartedActivity();
		assertEquals(NumberListActivity.class.getName(), numbers.getComponent().getClassName());
		assertEquals("首充号", numbers.getStringExtra("title"));
		assertEquals(1, numbers.getIntExtra("flag", 0));

		client.shouldOverrideUrlLoading(entrance, "http://m.mall.example/tips");
		Intent tips = shadowOf(home).getNextStartedActivity();
		assertEquals(AreaNewsActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("2", tips.getStringExtra("type"));

		client.shouldOverrideUrlLoading(entrance, "http://m.mall.example/bianmin");
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.mall.example/bianmin?dmbi=" + token, page.getStringExtra("url"));
	}

	@Test
	public void aGameZoneLinkWithOnlyTheGameAndPlatformOpensTheGamesGoods() throws Exception {
		Host.login(1);
		HomeNewActivity home = openHome();
		WebView entrance = home.findViewById(R.id.home_entrance_web);
		shadowOf(entrance).getWebViewClient().shouldOverrideUrlLoading(entrance, "http://m.mall.example/nm/game-2-1-2");
		Intent goods = shadowOf(home).getNextStartedActivity();
		assertEquals(GameItemActvity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra("gameId", 0));
	}

	@Test
	public void homeEntranceLoadsTheDownloadedPageFromTheAppsOwnStorage() throws Exception {
		// the stand-in's newer page, fetched as the splash has it fetched
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), DownloadH5Service.class));
		assertTrue(Host.waitFor(() -> H5Util.hasNewEntranceH5(), 5000));
		HomeNewActivity home = openHome();
		assertEquals("file://" + new File(home.getFilesDir(), "jaltenor/html5/entrance/entrance.html").getPath(),
				shadowOf((WebView) home.findViewById(R.id.home_entrance_web)).getLastLoadedUrl());
	}

	@Test
	public void homeEntranceHandsThePageTheInstalledGamesAsOneString() throws Exception {
		HomeNewActivity home = openHome();
		WebView entrance = home.findViewById(R.id.home_entrance_web);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.xjqy";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.nonLocalizedLabel = "Sword's Fate";
		shadowOf(home.getPackageManager()).installPackage(game);
		CustomGameUtil.rescanLocalInstalledGame(home);
		String call = "javascript:Entrance.refreshQuickStartupGameList(";
		assertTrue(Host.waitFor(() -> shadowOf(entrance).getLastLoadedUrl().startsWith(call), 5000));
		// the engine runs the url's script with its escapes decoded; its one argument is the list's json as a string
		String script = Uri.decode(shadowOf(entrance).getLastLoadedUrl());
		JSONTokener argument = new JSONTokener(script.substring(call.length(), script.length() - 1));
		JSONArray games = new JSONArray((String) argument.nextValue());
		assertFalse(argument.more());
		assertEquals("Sword's Fate", games.getJSONObject(0).getString("name"));
	}

	private static HomeNewActivity openHome() {
		JaltenorApp.isFirstCreatActivity = false;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeNewActivity.class);
		intent.putExtra("needCheckWifi", true);
		return Host.open(HomeNewActivity.class, intent);
	}
}
