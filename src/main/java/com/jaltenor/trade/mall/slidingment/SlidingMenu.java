/*
 * Puts a left menu and a center view into one RelativeLayout and brings the left view in front, so
 * the menu covers the center view. Opening sets the left view's width to the value from
 * setLeftMenuWidth. Closing shrinks it to the center view's left margin, which is the gap left of
 * the center view. setLeftView must run before setCenterView, and both must run before any show or
 * hide.
 */
package com.jaltenor.trade.mall.slidingment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 左侧菜单盖在中间视图之上：收起时宽度等于中间视图的左边距，展开时为setLeftMenuWidth的宽度。
 */
public class SlidingMenu extends RelativeLayout {
	private LinearLayout mLeftView;
	private LinearLayout mCenterView;
	private int mLeftMenuWidth;
	private boolean mLeftMenuOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(LinearLayout leftView) {
		mLeftView = leftView;
		addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(LinearLayout centerView, RelativeLayout.LayoutParams params) {
		mCenterView = centerView;
		addView(centerView, params);
		// Needs mLeftView to be set already. RelativeLayout draws later children on top, and this
		// moves the menu to the end of the child list.
		mLeftView.bringToFront();
	}

	public void setLeftMenuWidth(int width) {
		mLeftMenuWidth = width;
	}

	public boolean isLeftMenuOpen() {
		return mLeftMenuOpen;
	}

	public void showLeftView() {
		mLeftMenuOpen = true;
		setLeftWidth(mLeftMenuWidth);
	}

	public void hidLeftView() {
		mLeftMenuOpen = false;
		// The cast holds because setCenterView only accepts RelativeLayout.LayoutParams.
		setLeftWidth(((LayoutParams) mCenterView.getLayoutParams()).leftMargin);
	}

	/**
	 * The params are changed in place, so requestLayout is needed for the new width to take
	 * effect.
	 */
	private void setLeftWidth(int width) {
		mLeftView.getLayoutParams().width = width;
		mLeftView.requestLayout();
	}
}
