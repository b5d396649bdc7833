/*
 * Wraps a single ImageView, inflated from show_albums_item into this RelativeLayout, and lets the
 * album row resize it.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;

public class ShowAlbumsImageView extends RelativeLayout {
	private ImageView imageView;

	public ShowAlbumsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		RelativeLayout rlt = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.show_albums_item, this);
		imageView = (ImageView) rlt.findViewById(R.id.show_albums_item_iv);
	}
	
	/**
	 * Casts the current layout params, so the view must already sit in a LinearLayout parent; it
	 * also switches the image to CENTER_CROP so the picture fills the new box.
	 */
	public void setSize(int width, int height){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setLayoutParams(params);
	}

	public ImageView getImageView() {
		return imageView;
	}
	
	/**
	 * Square cell: a size of 200 gives a 200 by 200 box.
	 */
	public void setImageViewLayoutParams(int size) {
		setSize(size, size);
	}

}
