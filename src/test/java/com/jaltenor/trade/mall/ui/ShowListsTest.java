package com.jaltenor.trade.mall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jaltenor.trade.mall.Host;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The show tab and the show lists: hot, by tag, of the followed members, of one member, the followed members and the messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShowListsTest {

	@Before
	public void setUp() throws Exception {
		Host.serve();
		ShowDetailTest.loginWithShowInfo(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void showTabListsTheShowsNewestFirst() throws Exception {
		Activity home = Host.open(HomeNewActivity.class, new Intent().putExtra("needCheckWifi", true));
		home.findViewById(R.id.home_sale_layout).performClick();
		assertTrue(Host.waitFor(() -> Host.screen(home).contains("刚开出来的坐骑"), 5000));
		String screen = Host.screen(home);
		assertTrue(screen, screen.indexOf("刚开出来的坐骑") < screen.indexOf("今天终于通关了"));
		assertTrue(screen, screen.indexOf("今天终于通关了") < screen.indexOf("新到手的神弓"));
		assertTrue(screen, screen.contains("开箱开的，运气好"));
	}

	@Test
	public void hotListsTheLikedShowsMostLikedFirst() throws Exception {
		Activity home = Host.open(HomeNewActivity.class, new Intent());
		home.findViewById(R.id.home_sale_layout).performClick();
		Host.waitFor(() -> Host.screen(home).contains("刚开出来的坐骑"), 5000);
		home.findViewById(R.id.my_show_header_layout_hot_layout).performClick();
		Activity hot = Host.next(1000);
		assertTrue(Host.waitFor(() -> Host.screen(hot).contains("新到手的神弓"), 5000));
		String screen = Host.screen(hot);
		assertTrue(screen, screen.indexOf("刚开出来的坐骑") < screen.indexOf("新到手的神弓"));
		assertFalse(screen, screen.contains("今天终于通关了"));
	}

	@Test
	public void tagListsOnlyTheShowsOfTheTag() throws Exception {
		Activity tag = Host.open(MyShowFilterAndHotActivity.class, new Intent().putExtra("tag", "晒截图"));
		assertTrue(Host.waitFor(() -> Host.screen(tag).contains("今天终于通关了"), 5000));
		String screen = Host.screen(tag);
		assertTrue(screen, screen.startsWith("#晒截图#"));
		assertFalse(screen, screen.contains("新到手的神弓"));
	}

	@Test
	public void followedShowsAreThoseOfTheFollowedMembers() throws Exception {
		Activity followed = Host.open(MyShowFilterAndHotActivity.class, new Intent().putExtra("isFriend", true));
		assertTrue(Host.waitFor(() -> Host.screen(followed).contains("新到手的神弓"), 5000));
		String screen = Host.screen(followed);
		assertTrue(screen, screen.contains("刚开出来的坐骑") && screen.startsWith("关注的秀"));
		assertFalse(screen, screen.contains("今天终于通关了"));
	}
}
