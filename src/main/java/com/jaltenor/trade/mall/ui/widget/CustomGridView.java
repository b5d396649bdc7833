/*
 * Lays out every adapter item in rows of getColumnWidth() items inside a vertical LinearLayout,
 * with no scrolling and no view recycling. setAdapter binds click and touch forwarding that
 * carries each item's position. It also pads a short last row with invisible views that copy the
 * last item's layout params. Listeners are read only when an event fires, so they may be set
 * before or after setAdapter.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 不滚动的网格：按适配器给出的列数把全部项逐行排开，最后一行不足时用不可见的占位补齐。
 * 每次setAdapter都会重新生成全部项。
 */
public class CustomGridView extends LinearLayout {

	private OnItemClickListener mOnItemClickListener;
	private OnItemTouchListener mOnItemTouchListener;

	public interface CustomAdapter {
		int getCount();

		View getItemView(int position);

		/** 每行的项数 */
		int getColumnWidth();
	}

	public interface OnItemClickListener {
		void onClick(View v, int position);
	}

	public interface OnItemTouchListener {
		void onItemTouch(View v, MotionEvent event, int position);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(CustomAdapter adapter) {
		removeAllViews();
		// Used as the number of items per row; it must be above 0 whenever there are items, or the
		// modulo below throws.
		int columns = adapter.getColumnWidth();
		LinearLayout row = null;
		View item = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new row starts at every multiple of columns; with 3 columns, items 0, 3 and 6 open
			// rows.
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			item = adapter.getItemView(i);
			bindItem(item, i);
			row.addView(item);
		}
		// For example, 7 items in 3 columns run this loop for i 7 and 8, adding two spacers so the
		// last row has 3 slots. With no items, row stays null and nothing is added.
		for (int i = adapter.getCount(); row != null && i % columns != 0; i++) {
			View space = new View(getContext());
			space.setVisibility(INVISIBLE);
			// Copying the last item's params gives each spacer the same width or weight as a real
			// cell.
			row.addView(space, new LayoutParams((LayoutParams) item.getLayoutParams()));
		}
	}

	private void bindItem(View item, final int position) {
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(v, position);
				}
			}
		});
		item.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mOnItemTouchListener != null) {
					mOnItemTouchListener.onItemTouch(v, event, position);
				}
				// Returning false lets the item still receive its click and normal touch handling.
				return false;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemTouchListener(OnItemTouchListener listener) {
		mOnItemTouchListener = listener;
	}
}
