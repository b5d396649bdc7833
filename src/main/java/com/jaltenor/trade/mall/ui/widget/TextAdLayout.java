/*
 * Builds an ad card in code: a 90-unit square image on the left, and to its right a single-line
 * title, a divider image and a gray description stacked from top to bottom. Sizes and margins go
 * through getIntForScalX, and the title's text size goes through scalX and density, all taken from
 * MCRelativeLayout. The card starts empty and is filled later through setTitle, setDiscription and
 * getImageView.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

public class TextAdLayout extends MCRelativeLayout {
	/**
	 * Fixed view ids let the RelativeLayout rules below refer to siblings with RIGHT_OF and BELOW,
	 * so the four values must differ from each other.
	 */
	private static final int ID_IMAGE = 1304271201;
	private static final int ID_TITLE = 1304271202;
	private static final int ID_LINE = 1304271203;
	private static final int ID_DISCRIPTION = 1304271204;
	private RelativeLayout.LayoutParams imageLP;// 图片的参数
	private ImageView image;// 显示图片的图片控件
	private TextView title;// 显示标题文字的控件
	private RelativeLayout.LayoutParams titleLP;// 显示文字的布局
	private ImageView line;// 分割线
	private RelativeLayout.LayoutParams lineLP;
	private TextView discription;// 推荐简介
	private RelativeLayout.LayoutParams discriptionLP;
	private String url;

	public TextAdLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Children refer to each other only by constant id, and RelativeLayout resolves these rules
	 * when it measures, so the rules do not depend on the order the views are added.
	 */
	private void init() {
		setBackgroundResource(R.drawable.bg_textad);
		initImage();
		initTitle();
		initLine();
		initDiscription();
	}

	private void initDiscription() {
		discriptionLP = new RelativeLayout.LayoutParams(getIntForScalX(300),
				LayoutParams.WRAP_CONTENT);
		discriptionLP.addRule(RelativeLayout.BELOW, ID_LINE);
		discriptionLP.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE);
		discriptionLP.setMargins(0, 0, getIntForScalX(30), 0);
		discription = new TextView(context);
		discription.setText("");
		discription.setLayoutParams(discriptionLP);
		discription.setId(ID_DISCRIPTION);
		discription.setTextColor(Color.GRAY);
		addView(discription);
	}

	private void initLine() {
		lineLP = new RelativeLayout.LayoutParams(getIntForScalX(300),
				LayoutParams.WRAP_CONTENT);
		lineLP.addRule(RelativeLayout.BELOW, ID_TITLE);
		lineLP.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE);
		lineLP.setMargins(0, getIntForScalX(8), getIntForScalX(30),
				getIntForScalX(8));
		line = new ImageView(context);
		ImageLoader.bindImageResource(line, R.drawable.home_textad_line);
		line.setLayoutParams(lineLP);
		line.setId(ID_LINE);
		addView(line);
	}

	private void initTitle() {
		titleLP = new RelativeLayout.LayoutParams(getIntForScalX(300),
				LayoutParams.WRAP_CONTENT);
		titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLP.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE);
		titleLP.setMargins(0, getIntForScalX(20), getIntForScalX(30), 0);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		// setTextSize(float) reads its argument in scaled pixels, so the base size of 23 is
		// multiplied by scalX and divided by density.
		title.setTextSize(23 * scalX / density);
		title.setSingleLine();
		title.setText("");
		title.setLayoutParams(titleLP);
		title.setId(ID_TITLE);
		addView(title);
	}

	private void initImage() {
		imageLP = new RelativeLayout.LayoutParams(getIntForScalX(90),
				getIntForScalX(90));
		imageLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageLP.addRule(RelativeLayout.CENTER_VERTICAL);
		imageLP.setMargins(getIntForScalX(20), 0, getIntForScalX(20), 0);
		image = new ImageView(context);
		ImageLoader.bindImageResource(image, R.drawable.icon_null);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(imageLP);
		image.setId(ID_IMAGE);
		addView(image);
	}

	public void setTitle(String titleStr) {
		String tempTitleString = titleStr;
		// Titles longer than 10 characters keep their first 10 and gain "……". For example, a
		// 14-character title shows as 10 characters plus the ellipsis. titleStr must not be null.
		if (tempTitleString.length() > 10) {
			tempTitleString = tempTitleString.substring(0, 10) + "……";
		}
		title.setText(tempTitleString);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ImageView getImageView() {
		return image;
	}

	public void setDiscription(String s) {
		String tempS = s;
		// Uses the same truncation as setTitle with a limit of 22, so a 22-character text is shown
		// in full and a 23-character one is cut. s must not be null.
		if (tempS.length() > 22) {
			tempS = tempS.substring(0, 22) + "……";
		}
		discription.setText(tempS);
	}
}
