/*
 * Wraps one ImageView that fills the layout and stretches its image in both directions. Callers
 * load the picture through getImageView.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 首页条目的背景图：铺满的ImageView，图片通过getImageView加载。
 */
public class HomeItemImageView extends RelativeLayout {

	private ImageView mImageView;

	public HomeItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		// FIT_XY ignores aspect ratio, so the image is distorted when its proportions differ from
		// the view's.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView() {
		return mImageView;
	}
}
