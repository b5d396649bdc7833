/*
 * Shows a horizontal, vertically centred row of square icons, one per URL. notifyLayout clears the
 * row and calls addItem for each entry, and addItem builds an ImageView sized from dimension
 * resources read once in the constructor, then binds the URL through ImageLoader with a default
 * icon.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.ArrayList;

public class MyShowUserSymbolLayout extends LinearLayout  {
	private int mSize = 0;
	private int mLeftMargin = 0;

	public MyShowUserSymbolLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mSize = (int) context.getResources().getDimension(R.dimen.space_size_23);
		mLeftMargin = (int) context.getResources().getDimension(R.dimen.space_size_10);
	}

	public void notifyLayout(ArrayList<String> urls) {
		// Existing icons are dropped first, so each call replaces the row rather than appending; a
		// null list leaves the row empty.
		removeAllViews();
		if (urls != null) {
			for (int i = 0; i < urls.size(); i++) {
				addItem(urls.get(i));
			}
		}
	}

	private void addItem(String url){
		ImageView img = new ImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize,
				mSize);
		// Only a left margin is set, so every icon, the first included, is offset from its left
		// neighbour or the row edge.
		params.setMargins(mLeftMargin, 0, 0, 0);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(img);
		ImageLoader.bindIcon(img, url,
				DataConstant.defaultIcon);
	}
}
