/*
 * Robolectric tests drive the launch from SplashActivity to HomeNewActivity through Host, which
 * opens activities, runs the main looper and reads the shown text of a view tree. Each test starts
 * with Host.serve and ends with Host.stop. Before opening the splash, a test sets the first-launch
 * preference, a login or Host.server's failure code. Once Host.next returns home, the tests poll
 * its tabs with Host.waitFor because tab contents arrive asynchronously. The helper tab finds a
 * tab's page by a view id from TAB_VIEWS, and rows counts list rows without header and footer
 * views.
 */
package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.AdvUtil;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.GameUtil;
import com.jaltenor.trade.mall.util.H5Util;
import com.jaltenor.trade.mall.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start as Android runs it: the launcher's splash (the guide on a version's first launch), then home and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Labels used only when printing; index i matches TAB_VIEWS[i] and the i passed to tab.
	 */
	private static final String[] TABS = {"推荐", "入口", "秀", "个人中心"};
	/**
	 * For each tab, a view id that only that tab's page contains, so tab can find the page among
	 * the pager's children; the order must match TABS.
	 */
	private static final int[] TAB_VIEWS = {R.id.fg_home_recommendation_list, R.id.home_entrance_web, R.id.fg_my_show_pager, R.id.fg_center_title_layout};

	@Before
	public void serve() throws Exception {
		Host.serve();
	}

	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void firstLaunchPagesThroughTheGuideToHome() throws Exception {
		Activity splash = Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		ViewPager guide = splash.findViewById(R.id.splash_guide_pager);
		// With no first_into_app flag saved for this version, the splash shows the guide pager and
		// hides the clip view.
		assertTrue(guide.isShown());
		assertFalse(splash.findViewById(R.id.splash_clip_view).isShown());
		// The pages are moved one at a time with an idle after each, so the pager ends on index 3,
		// where the enter button is asserted to be shown.
		for (int page = 1; page <= 3; page++) {
			guide.setCurrentItem(page);
			Host.idle();
		}
		View enter = guide.findViewById(R.id.guide_third_btn);
		assertTrue(enter.isShown());
		enter.performClick();
		// The click starts initialization, whose progress text is on the splash before home opens.
		assertTrue(Host.screen(splash).contains("正在初始化"));

		// Host.next waits up to 8000 ms for the next started activity, longer than the 6000 ms
		// used for later launches.
		Activity home = Host.next(8000);
		assertTrue(home instanceof HomeNewActivity);
		// the guide shows once a version; the services the splash started have kept the stand-in's games for this app and the platform's
		assertFalse(PreferenceUtil.getInstance(home).getBoolean("first_into_app" + JaltenorApp.versionCode, true));
		assertTrue(AdvUtil.isInitialized(home) && CustomGameUtil.isInitialized(home));
		// Compared as List.toString output, so order matters: GameUtil's history has four titles
		// and CustomGameUtil's has the same four followed by two more.
		assertEquals("[仙剑奇缘, 龙城霸业, 星海战记, 时空猎人]", titles(GameUtil.readHistory(home)));
		assertEquals("[仙剑奇缘, 龙城霸业, 星海战记, 时空猎人, 忘仙, 仙变]", titles(CustomGameUtil.readCustomGameHistory(home)));
		// home shows them, and tells the stand-in of the device
		assertTrue(Host.waitFor(() -> tab(home, 0).contains("仙剑奇缘 | 龙城霸业") && Host.server.store.optJSONArray("devices").length() == 1, 3000));
	}

	@Test
	public void laterLaunchShowsTheSplashThenHomeTabsWithTheStandInsData() throws Exception {
		// Saving false under this version's key makes the splash skip the guide; the key includes
		// versionCode, so the flag covers only this version.
		PreferenceUtil.getInstance(JaltenorApp.get()).saveBoolean("first_into_app" + JaltenorApp.versionCode, false);
		// Signed in before the splash opens, so the personal-centre tab has a member to show.
		Host.login(1);
		Activity splash = Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(splash.findViewById(R.id.splash_clip_view).isShown());
		assertFalse(splash.findViewById(R.id.splash_guide_pager).isShown());
		// Prints the clip view's child count with the splash text for reading in the test output;
		// it asserts nothing.
		print("闪屏", "(动画点 " + ((ViewGroup) splash.findViewById(R.id.splash_clip_view)).getChildCount() + " 个) " + Host.screen(splash));

		Activity home = Host.next(6000);
		assertTrue(home instanceof HomeNewActivity);
		// Home opened from the splash carries needCheckWifi=true, the same extra UpgradeTest.home
		// sets by hand.
		assertTrue(home.getIntent().getBooleanExtra("needCheckWifi", false));
		ListView cards = ((PullToRefreshListView) home.findViewById(R.id.fg_home_recommendation_list)).getRefreshableView();
		// The three conditions depend on separate loads, so a single waitFor polls them together
		// for up to 5000 ms; the 3 counts only data rows, through rows.
		assertTrue(Host.waitFor(() -> rows(cards) == 3 && tab(home, 2).contains("刚开出来的坐骑") && tab(home, 3).contains("500.00"), 5000));
		// Adapter positions start with the headers, so getHeaderViewsCount() is the position of
		// the first data row.
		cards.setSelection(cards.getHeaderViewsCount());
		Host.idle();
		for (int i = 0; i < TABS.length; i++) {
			// For tab 1, the WebView's last loaded URL is printed instead of the tab's text.
			print(TABS[i], i == 1 ? "网页 " + shadowOf((WebView) home.findViewById(R.id.home_entrance_web)).getLastLoadedUrl() : tab(home, i));
		}
		print("底部导航", Host.screen(home.findViewById(R.id.home_bottom_navigation_layout)));
		// the first cards of the stand-in's list
		assertTrue(tab(home, 0).contains("仙剑奇缘新区开服 | 紫霞仙境今日开服，首充号特惠"));
		// the stand-in's newer entrance page is kept for the entrance tab
		assertEquals("2", H5Util.getH5Version(home, H5Util.getEntranceUrl() + "/entrance.html"));
		// the newest show first, with its author; the member's name, balance and unfinished trade
		assertTrue(tab(home, 2).contains("阿强 | 已关注 | 分享 | #晒装备# 刚开出来的坐骑"));
		assertTrue(tab(home, 3).startsWith("小明") && tab(home, 3).contains("您有1笔未完成的交易"));
	}

	/** The list's own rows, without its header and footer views. */
	private static int rows(ListView list) {
		// Example: 5 items with one header and one footer give 3 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void withTheStandInDownHomeStillOpensAndItsListRetries() throws Exception {
		PreferenceUtil.getInstance(JaltenorApp.get()).saveBoolean("first_into_app" + JaltenorApp.versionCode, false);
		// A nonzero failWith makes Host.server answer with that status; it is set back to 0 before
		// the retry.
		Host.server.failWith = 500;
		Host.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Activity home = Host.next(6000);
		assertTrue(home instanceof HomeNewActivity);
		ListView cards = ((PullToRefreshListView) home.findViewById(R.id.fg_home_recommendation_list)).getRefreshableView();
		// Footers come after the data rows, so the last position shows the footer, where the
		// load-failed text appears.
		cards.setSelection(cards.getCount() - 1);
		assertTrue(Host.waitFor(() -> tab(home, 0).contains("加载失败，点击重试"), 3000));
		// no page from the stand-in: the entrance shows the bundled one
		assertEquals("file:///android_asset/html/entrance/entrance.html",
				shadowOf((WebView) home.findViewById(R.id.home_entrance_web)).getLastLoadedUrl());

		// Cleared before the footer's error layout is clicked, so the retried load can return the
		// three rows.
		Host.server.failWith = 0;
		home.findViewById(R.id.base_footer_view_error_layout).performClick();
		assertTrue(Host.waitFor(() -> rows(cards) == 3, 3000));
	}

	/** The texts of home's tab i (0 recommendation, 1 entrance, 2 show, 3 personal centre). */
	private static String tab(Activity home, int i) {
		// Pages are matched by their content rather than by child index, so the order in which the
		// pager attaches them does not matter.
		ViewGroup pager = home.findViewById(R.id.home_navigation_pager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).findViewById(TAB_VIEWS[i]) != null) {
				return Host.screen(pager.getChildAt(c));
			}
		}
		// Returns empty when tab i's page is not attached yet, so a waitFor condition on it stays
		// false instead of throwing.
		return "";
	}

	private static String titles(List<GameListDetialTO> games) {
		List<String> titles = new ArrayList<String>();
		for (GameListDetialTO g : games) {
			titles.add(g.title);
		}
		return titles.toString();
	}

	private static void print(String screen, String shows) {
		System.out.println("[" + screen + "] " + shows);
	}
}
