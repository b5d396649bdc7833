/*
 * Maps each tab position to a fragment built from the tab's class name and args, caching it per
 * HomeTabInfo so later lookups return the same one.
 */
package com.jaltenor.trade.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaltenor.trade.mall.util.HomeTabInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页各tab的Fragment适配器，每个tab的Fragment只创建一次，之后getItem都返回同一个。
 */
public class HomeAdapter extends FragmentPagerAdapter {

	private FragmentActivity mActivity;
	private ArrayList<HomeTabInfo> mTabs;
	/**
	 * Keyed by the tab object, so HomeTabInfo's own equals and hashCode decide which tabs share a
	 * fragment.
	 */
	private Map<HomeTabInfo, Fragment> mFragments = new HashMap<HomeTabInfo, Fragment>();

	public HomeAdapter(FragmentActivity activity, FragmentManager fm, ArrayList<HomeTabInfo> tabs) {
		super(fm);
		mActivity = activity;
		mTabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		HomeTabInfo tab = mTabs.get(position);
		Fragment fragment = mFragments.get(tab);
		if (fragment == null) {
			// instantiate sets tab.args as the fragment's arguments; the class must have a public
			// no-argument constructor.
			fragment = Fragment.instantiate(mActivity, tab.fragmentClass.getName(), tab.args);
			mFragments.put(tab, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}
}
