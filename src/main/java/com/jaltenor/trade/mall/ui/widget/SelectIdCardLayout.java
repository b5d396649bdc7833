/*
 * Builds, entirely in code, a vertical panel the width of a dialog holding two full-width buttons,
 * one labelled for the camera and one for choosing from the photo album, each with an icon on its
 * left. The constructor reads the dialog width and the button height from DialogConstant before
 * calling init(), because every later step sizes views with them. init() styles the panel,
 * initLayout() adds an inner column with margins, and initContent() fills that column. No click
 * handling is attached here.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DialogConstant;

public class SelectIdCardLayout extends MCLinearLayout{

	LinearLayout btnLayout;
	private Button btnCamera, btnphoto;
	TextView confirm, cancel;
	private LinearLayout content;
	private LinearLayout.LayoutParams contentLP, contentLP1;
	LinearLayout.LayoutParams confirmLP, cancelLP, btnLayoutLP;
    private int mDialogWidth;
    private int mBtnWidth;
    private int mBtnHeigth;
	public SelectIdCardLayout(Context context) {
		super(context);
		mDialogWidth = DialogConstant.getInstance().getDialogWidth(context);
		mBtnWidth    = DialogConstant.getInstance().getBtnWidth(context);
		mBtnHeigth   = DialogConstant.getInstance().getBtnHeigth(context);
		init();
	}
	
	private void init() {
		LinearLayout.LayoutParams lp = new LayoutParams(mDialogWidth, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.bg_base);
		setLayoutParams(lp);
		initLayout();
	}
	
	private void initLayout() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Sets a margin of 30 on every side, passed through the inherited getIntForScalX scaling.
		lp.setMargins(getIntForScalX(30), getIntForScalX(30), getIntForScalX(30), getIntForScalX(30));
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setLayoutParams(lp);
		addView(content);
		initContent();
	}
	
	private void initContent(){
		contentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBtnHeigth);
		btnCamera = new Button(context);
		btnCamera.setBackgroundResource(R.drawable.select_btn_login);
		btnCamera.setTextColor(Color.WHITE);
		btnCamera.setText("相机");
		// Sets the text size to 18 times scalX divided by density; both values are inherited
		// fields.
		btnCamera.setTextSize(18 * scalX / density);
		Drawable drawable = context.getResources().getDrawable(R.drawable.camera);
		btnCamera.setLayoutParams(contentLP);
		btnCamera.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		btnCamera.setGravity(Gravity.CENTER);
		content.addView(btnCamera);
		
		// Uses the same height as contentLP plus a scaled top margin of 20, which separates the
		// second button from the first.
		contentLP1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBtnHeigth);
		contentLP1.setMargins(0, getIntForScalX(20), 0, 0);
		btnphoto = new Button(context);
		btnphoto.setBackgroundResource(R.drawable.select_btn_red_bottom);
		btnphoto.setTextColor(Color.WHITE);
		btnphoto.setLayoutParams(contentLP);
		btnphoto.setTextSize(18 * scalX / density);
		btnphoto.setText("从相册中选择");
		Drawable drawable1 = context.getResources().getDrawable(R.drawable.photo);
		// Replaces the contentLP set a few lines above, so the second button ends up with the top
		// margin.
		btnphoto.setLayoutParams(contentLP1);
		btnphoto.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
		content.addView(btnphoto);
	}

}
