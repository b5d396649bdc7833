/*
 * A compound menu button that inflates an icon-and-text layout into itself. It takes its label and
 * its checked and unchecked icons from XML attributes, and switches between the two looks through
 * setChecked. Its text is read and written by the filter popup, which uses it to show the current
 * choice.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

public class GameItemMenu extends LinearLayout {
	private LinearLayout mLayout;
	private TextView mDes;
	private ImageView mIcon;
	private Drawable mCheckedDrawable;
	private Drawable mUncheckedDrawable;
	private Context mContext;
	public GameItemMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_item_menu, this);
		mIcon = (ImageView) mLayout.findViewById(R.id.game_item_menu_icon);
		mDes = (TextView) mLayout.findViewById(R.id.game_item_menu_des);
		// The label and both icon resource ids are pulled from the attributes and the array is
		// recycled. The drawables are then loaded from those ids.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameItemMenu);
		String des = ta.getString(R.styleable.GameItemMenu_text);
		mDes.setText(des);
		int checkedId = ta.getResourceId(R.styleable.GameItemMenu_IconChecked, -1);
		int uncheckedId = ta.getResourceId(R.styleable.GameItemMenu_IconUnchecked, -1);
		ta.recycle();
		mCheckedDrawable = getContext().getResources().getDrawable(checkedId);
		mUncheckedDrawable = getContext().getResources().getDrawable(uncheckedId);
		// The view always starts in the unchecked look until setChecked(true) is called.
		mIcon.setImageDrawable(mUncheckedDrawable);
		mDes.setTextColor(mContext.getResources().getColor(R.color.color_black_81));
		mLayout.setBackgroundResource(R.drawable.detail_btn_uncheck);
	}
	
	/**
	 * Checked uses the checked icon, blue text and the checked background. Unchecked restores the
	 * initial icon, gray text and background.
	 */
	public void setChecked(boolean isChecked) {
		if (isChecked) {
			mIcon.setImageDrawable(mCheckedDrawable);
			mDes.setTextColor(mContext.getResources().getColor(R.color.color_blue_18));
			mLayout.setBackgroundResource(R.drawable.detail_btn_check);
		}else{
			mIcon.setImageDrawable(mUncheckedDrawable);
			mDes.setTextColor(mContext.getResources().getColor(R.color.color_black_81));
			mLayout.setBackgroundResource(R.drawable.detail_btn_uncheck);
		}
	}
	
	public void setText(String text) {
		if (mDes != null) {
			mDes.setText(text);
		}
	}
	
	/**
	 * Returns "" only when the text view is missing, so callers comparing titles receive a string
	 * instead of null.
	 */
	public String getText() {
		return mDes == null ? "" : mDes.getText().toString();
	}
}
