/*
 * Base class for screens that show a row of tab titles above a ViewPager of fragments. In
 * getMainViewInOnCreateMethod the subclass fills mTabs through supplyTabs, one equal-width title
 * is built per tab, and the adapter creates each fragment lazily and caches it in its TabInfo. A
 * page change, from a swipe or a title tap, recolors the titles, calls show() on BaseFragment
 * pages and notifies the optional listener. When mIsSimilarProducts is true, every page must be a
 * GameItemDetailFragment and mOrderIds must hold an entry for each tab index.
 */
package com.jaltenor.trade.mall.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.BaseFragment;
import com.jaltenor.trade.mall.fragment.GameItemDetailFragment;
import com.jaltenor.trade.mall.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标题指示器 + ViewPager 的 Fragment 页面基类，子类在 supplyTabs 中填充页面并返回默认页。
 */
public abstract class IndicatorFragmentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	protected ViewPager mPager;
	protected LinearLayout mIndicator;
	/**
	 * Index of the selected page. It starts as the value returned by supplyTabs and is then kept
	 * in step by onPageSelected.
	 */
	protected int mCurrentTab;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/** 为 true 时每页为 GameItemDetailFragment，按位置取 mOrderIds 中的订单号 */
	protected boolean mIsSimilarProducts;
	protected List<String> mOrderIds;
	private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;

	@Override
	protected View getMainViewInOnCreateMethod() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mIndicator = new LinearLayout(this);
		mIndicator.setBackgroundResource(R.color.color_indicator_bg);
		root.addView(mIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.space_size_45)));
		mPager = new ViewPager(this);
		// A ViewPager driven by a FragmentPagerAdapter needs a view id, which the adapter uses in
		// its fragment tags, and generateViewId supplies a unique one.
		mPager.setId(View.generateViewId());
		// A height of 0 with weight 1 lets the pager take all the space below the indicator row.
		root.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// The tabs must be supplied before the titles and the adapter are built, because both read
		// mTabs.
		mCurrentTab = supplyTabs(mTabs);
		for (int i = 0; i < mTabs.size(); i++) {
			// Copied into a final local so that each title's click listener opens its own page.
			final int index = i;
			TextView title = new TextView(this);
			title.setGravity(Gravity.CENTER);
			title.setText(mTabs.get(i).name);
			// getDimensionPixelSize already returns pixels, so the unit is PX to avoid scaling the
			// size a second time.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_indicator));
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			// A width of 0 with weight 1 gives each title an equal share of the row; for example,
			// three tabs get a third each.
			mIndicator.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				TabInfo tab = mTabs.get(position);
				// The fragment is created once per tab and kept in its TabInfo, so that
				// onPageSelected can reach it later.
				if (tab.fragment == null) {
					tab.fragment = Fragment.instantiate(IndicatorFragmentActivity.this, tab.fragmentClass.getName(), tab.args);
					// The cast and the list lookup assume this page is a GameItemDetailFragment
					// and that an order id exists at the same index.
					if (mIsSimilarProducts) {
						((GameItemDetailFragment) tab.fragment).pushData(mOrderIds.get(position));
					}
				}
				return tab.fragment;
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		// A limit equal to the tab count keeps every page loaded, so pages are not torn down when
		// swiped out of view.
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(mCurrentTab);
		// The titles are colored directly for the starting page rather than relying on a
		// page-change callback.
		selectIndicator(mCurrentTab);
		return root;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	/** 填充页面tab，返回默认选中的页面 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener onIndicatorPageChangeListener) {
		mOnIndicatorPageChangeListener = onIndicatorPageChangeListener;
	}

	/** 重新显示底部的IM新消息提示 */
	public void showBottom() {
		showNotice(JaltenorApp.get().getCurrImNewMsg(), JaltenorApp.get().hasNewMsgCnt());
	}

	/**
	 * Marks the title at position as selected and every other title as unselected. The titles are
	 * the indicator's children, in tab order.
	 */
	private void selectIndicator(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((TextView) mIndicator.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.color_indicator_text_selected : R.color.color_indicator_text_unselect));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentTab = position;
		selectIndicator(position);
		// The fragment is still null if getItem has not run for this tab; instanceof then fails
		// and show() is skipped.
		Fragment fragment = mTabs.get(position).fragment;
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).show();
		}
		if (mOnIndicatorPageChangeListener != null) {
			mOnIndicatorPageChangeListener.onPageChange(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnIndicatorPageChangeListener {
		public void onPageChange(int position);
	}

	/**
	 * Holds the name, fragment class and arguments of one page, plus the fragment that the adapter
	 * creates for it.
	 */
	public static class TabInfo {
		private String name;
		private Class<?> fragmentClass;
		private Bundle args;
		private Fragment fragment;

		public TabInfo(int id, String name, Class<?> fragmentClass) {
			this(id, name, fragmentClass, null);
		}

		public TabInfo(int id, String name, Class<?> fragmentClass, Bundle args) {
			this.name = name;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}
}
