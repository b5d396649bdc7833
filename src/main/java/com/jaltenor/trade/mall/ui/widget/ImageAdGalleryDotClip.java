/*
 * Shows a centred horizontal row of dot images inside a vertical layout. setDot rebuilds the row
 * with one dot per item and keeps the dots in mIgViews, and setPosition then marks the dot at the
 * given index as selected and the rest as default; called before setDot, setPosition changes
 * nothing because the list is empty.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面图片广告的小点带切换剪辑
 * 
 * 
 */
public class ImageAdGalleryDotClip extends LinearLayout {

	private Context mContext;
	private LinearLayout mDotLayout;
	private LinearLayout.LayoutParams mDotLayoutLP;
	private List<ImageView> mIgViews = new ArrayList<ImageView>();
	private int mCount = 1;
	/**
	 * Padding on each side of every dot, given to setPadding in pixels.
	 */
	private final static int mIgVPadding = 6;

	public ImageAdGalleryDotClip(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ImageAdGalleryDotClip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void init() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(JaltenorApp.get().getColor(R.color.color_black_00));
		mDotLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDotLayout = new LinearLayout(mContext);
		mDotLayout.setLayoutParams(mDotLayoutLP);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDotLayout.setGravity(Gravity.CENTER);
		addView(mDotLayout);
	}

	public void setDot(int count) {
		mCount = count;
		mDotLayout.removeAllViews();
		mIgViews.clear();
		// A count of zero or less leaves the row empty; each new dot shows splash_checked until
		// setPosition is called.
		for (int i = 0; i < mCount; i++) {
			ImageView m = new ImageView(mContext);
			m.setPadding(mIgVPadding, mIgVPadding, mIgVPadding, mIgVPadding);
			ImageLoader.bindImageResource(m, R.drawable.splash_checked);
			mDotLayout.addView(m);
			mIgViews.add(m);
		}
	}

	public void setPosition(int index) {
		// An index outside 0 to size - 1 marks every dot as default.
		for (int i = 0; i < mIgViews.size(); i++) {
			ImageView m = mIgViews.get(i);
			if (index == i) {
				ImageLoader.bindImageResource(m,
						R.drawable.home_view_dot_selected_bg);
			} else {
				ImageLoader.bindImageResource(m,
						R.drawable.home_view_dot_defant_bg);
			}
		}
	}
}
