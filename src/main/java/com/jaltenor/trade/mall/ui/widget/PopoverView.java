/*
 * Overlay that covers a ViewGroup and places a fixed-size content view beside a target rectangle.
 * showPopoverFromRectInViewGroup converts the screen rectangle into group coordinates, picks a
 * side, clamps the content inside the group and fades in. removePopoverView fades out over the
 * same duration and detaches both views, so the popover can be shown again. The delegate receives
 * will and did callbacks on both sides of each fade.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 指向某一区域的浮层：铺满所在的ViewGroup，内容放在区域的上、下、左或右侧，点击内容之外即关闭。
 * 方向掩码：1 区域下方，2 区域上方，4 区域右侧，8 区域左侧。
 */
public class PopoverView extends RelativeLayout {

	private View mContentView;
	/**
	 * x is the content width and y its height in pixels; both drive the side choice and become the
	 * content's LayoutParams.
	 */
	private Point mContentSize = new Point(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private PopoverViewDelegate mDelegate;
	/**
	 * Fade length chosen at show time and reused by removePopoverView.
	 */
	private int mDuration;

	public interface PopoverViewDelegate {
		void popoverViewWillShow(PopoverView view);

		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	public PopoverView(Context context, View contentView) {
		super(context);
		mContentView = contentView;
	}

	public void setContentSizeForViewInPopover(Point size) {
		mContentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * view在屏幕上的区域
	 */
	public static Rect getFrameForView(View view) {
		// Screen coordinates, the form that showPopoverFromRectInViewGroup expects for its rect.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirections, boolean animated) {
		if (mDelegate != null) {
			mDelegate.popoverViewWillShow(this);
		}
		int[] location = new int[2];
		group.getLocationOnScreen(location);
		Rect r = new Rect(rect);
		// Moves the rect from screen coordinates into the group's own coordinates.
		r.offset(-location[0], -location[1]);
		int w = mContentSize.x, h = mContentSize.y;
		int x, y;
		// Sides are tried in the order above, below, left; a side is used only if its bit is set
		// and the content fits there. Right is the fallback even when bit 4 is clear. Example:
		// rect top 100 and content height 300 with mask 3 fails above because 100 < 300, so below
		// is used if bottom + 300 fits the group height.
		if ((arrowDirections & 2) != 0 && r.top >= h) {
			x = r.centerX() - w / 2;
			y = r.top - h;
		} else if ((arrowDirections & 1) != 0 && r.bottom + h <= group.getHeight()) {
			x = r.centerX() - w / 2;
			y = r.bottom;
		} else if ((arrowDirections & 8) != 0 && r.left >= w) {
			x = r.left - w;
			y = r.centerY() - h / 2;
		} else {
			x = r.right;
			y = r.centerY() - h / 2;
		}
		LayoutParams params = new LayoutParams(w, h);
		// Clamps into the group: with centerX 50 and width 400, x = -150 becomes 0, and a right
		// edge past the group is pulled back to groupWidth - w.
		params.leftMargin = Math.max(0, Math.min(x, group.getWidth() - w));
		params.topMargin = Math.max(0, Math.min(y, group.getHeight() - h));
		// mContentView must have no parent here, so a second show needs the previous
		// removePopoverView to have finished.
		addView(mContentView, params);
		// Match-parent covers the whole group, so taps outside the content reach onTouchEvent.
		group.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mDuration = animated ? 200 : 0;
		setAlpha(0f);
		animate().alpha(1f).setDuration(mDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (mDelegate != null) {
					mDelegate.popoverViewDidShow(PopoverView.this);
				}
			}
		});
	}

	public void removePopoverView() {
		if (mDelegate != null) {
			mDelegate.popoverViewWillDismiss(this);
		}
		animate().alpha(0f).setDuration(mDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (getParent() != null) {
					((ViewGroup) getParent()).removeView(PopoverView.this);
				}
				// Detaching the content lets the same content view be added again on the next
				// show.
				removeView(mContentView);
				if (mDelegate != null) {
					mDelegate.popoverViewDidDismiss(PopoverView.this);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			removePopoverView();
		}
		// Consumes all touches, so views under the popover receive none while it is shown.
		return true;
	}
}
