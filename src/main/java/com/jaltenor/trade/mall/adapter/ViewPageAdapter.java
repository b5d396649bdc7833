/*
 * The pager asks for pages through instantiateItem and destroyItem, and the same View objects are
 * added and removed directly rather than recreated.
 */
package com.jaltenor.trade.mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的PagerAdapter。循环模式下（至少3个View，否则前后两页会共用同一个View）页数近乎无限，第position页显示position对列表长度取余的View。
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> mViews;
	private boolean mLoop;

	public ViewPageAdapter(List<View> views) {
		this(views, false);
	}

	public ViewPageAdapter(List<View> views, boolean loop) {
		mViews = views;
		mLoop = loop;
	}

	@Override
	public int getCount() {
		// With two or fewer views, loop is ignored and the count is the list size;
		// Integer.MAX_VALUE makes the pager effectively endless.
		return mLoop && mViews.size() > 2 ? Integer.MAX_VALUE : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 views, position 7 shows view 7 % 3 = 1.
		View view = mViews.get(position % mViews.size());
		// 循环模式下同一个View可能仍挂在别的位置上，先取下再加入
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 循环模式下该View可能正作为另一页显示，留给instantiateItem处理
		if (!mLoop) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
		// current ones.
		return POSITION_NONE;
	}
}
