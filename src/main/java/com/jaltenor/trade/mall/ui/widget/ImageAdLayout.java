/*
 * Stacks an ad image with an optional single-line caption laid over its bottom edge. The
 * one-argument constructor builds only the image; the height constructor also builds the caption,
 * so setAdText needs a layout made that way.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

/**
 * 图片广告完整Layout
 * 
 * 
 */
public class ImageAdLayout extends MCLinearLayout {

	private TextView adText;
	ImageView image;
	/**
	 * -1 means no height was given, and the image then uses 200 before getIntForScalX.
	 */
	int height = -1;

	public ImageAdLayout(Context context) {
		super(context);
		init();
	}

	public ImageAdLayout(Context context, int height) {
		super(context);
		this.height = height;
		init();
		initAdText();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		initImage();
	}

	private void initImage() {
		LinearLayout.LayoutParams imageLP;
		if (height == -1) {
			imageLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					this.getIntForScalX(200));
		} else {
			imageLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					this.getIntForScalX(height));
		}

		// Starts with the launcher icon; callers reach the view through getImageView to show
		// another image.
		image = new ImageView(context);
		ImageLoader.bindImageResource(image, R.drawable.ic_launcher);
		image.setScaleType(ScaleType.FIT_XY);
		image.setLayoutParams(imageLP);
		addView(image);
	}

	private void initAdText() {
		LinearLayout.LayoutParams adTextLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, this.getIntForScalX(40));

		// A negative top margin equal to the caption height pulls the caption up over the image.
		// Example: a caption 40 high with a top margin of -40 covers the last 40 of the image.
		adTextLP.setMargins(0, getIntForScalX(-40), 0, 0);

		adText = new TextView(context);
		adText.setSingleLine();
		adText.setGravity(Gravity.CENTER_HORIZONTAL);
		adText.setTextSize(22 * scalX / density);
		adText.setTextColor(Color.WHITE);
		adText.setBackgroundResource(R.drawable.bg_home_image_ad);
		adText.setLayoutParams(adTextLP);
		addView(adText);
	}

	public void setAdText(String text) {
		adText.setText(text);
	}

	public ImageView getImageView() {
		return image;
	}
}
