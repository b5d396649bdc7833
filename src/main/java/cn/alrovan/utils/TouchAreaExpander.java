/*
 * Runnable that grows a view's touch target by the given pixel margins and installs a
 * TouchDelegate for that area on the view's parent.
 */
package cn.alrovan.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

// 扩大 view 的点击区域，左侧再额外扩展 touchAnchor 的宽度
class TouchAreaExpander implements Runnable {
	private final View touchAnchor;
	private final View view;
	private final int topPlus, bottomPlus, leftPlus, rightPlus;

	TouchAreaExpander(View touchAnchor, View view, int topPlus,
			int bottomPlus, int leftPlus, int rightPlus) {
		this.touchAnchor = touchAnchor;
		this.view = view;
		this.topPlus = topPlus;
		this.bottomPlus = bottomPlus;
		this.leftPlus = leftPlus;
		this.rightPlus = rightPlus;
	}

	/**
	 * The hit rect is only meaningful after layout, which is why ViewUtils posts this to the
	 * parent. Example: left 100, leftPlus 10 and an anchor width of 40 give left 50.
	 */
	public void run() {
		int anchorWidth = 0;
		if (touchAnchor != null) {
			anchorWidth = touchAnchor.getWidth();
		}
		Rect bounds = new Rect();
		view.setEnabled(true);
		view.getHitRect(bounds);
		bounds.top -= topPlus;
		bounds.bottom += bottomPlus;
		bounds.left -= leftPlus;
		bounds.left -= anchorWidth;
		bounds.right += rightPlus;
		TouchDelegate delegate = new TouchDelegate(bounds, view);
		// A parent that is not a View gets no delegate; a View parent has any earlier delegate
		// replaced.
		if (View.class.isInstance(view.getParent())) {
			((View) view.getParent()).setTouchDelegate(delegate);
		}
	}
}
