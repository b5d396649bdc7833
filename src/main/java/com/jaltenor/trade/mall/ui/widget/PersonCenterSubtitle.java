package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

/**
 * Person-center row with icon, title, right-hand description and arrow, optional button, unread
 * count and dot.
 */
public class PersonCenterSubtitle extends RelativeLayout {
	private TextView mDot;
	private TextView mMsg;
	private TextView mBtn;
	private TextView mDes;
	private ImageView mArrow;

	public PersonCenterSubtitle(Context context, AttributeSet attr) {
		super(context, attr);
		initView(attr);
	}

	private void initView(AttributeSet attr) {
		LayoutInflater.from(getContext()).inflate(R.layout.person_center_subtitle, this);
		ImageView icon = (ImageView) findViewById(R.id.center_subtitle_icon);
		TextView title = (TextView) findViewById(R.id.center_subtitle_title);
		mDot = (TextView) findViewById(R.id.center_subtitle_dot);
		mMsg = (TextView) findViewById(R.id.center_subtitle_msg);
		mDes = (TextView) findViewById(R.id.center_subtitle_des);
		mBtn = (TextView) findViewById(R.id.center_subtitle_btn);
		mArrow = (ImageView) findViewById(R.id.center_subtitle_arrow);

		TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.PersonCenterSubtitle);
		int typedIcon = typedArray.getResourceId(R.styleable.PersonCenterSubtitle_icon, R.drawable.app_icon);
		String typedTitle = typedArray.getString(R.styleable.PersonCenterSubtitle_title);
		String typedDes = typedArray.getString(R.styleable.PersonCenterSubtitle_des);
		String typedBtn = typedArray.getString(R.styleable.PersonCenterSubtitle_btn);
		boolean typedShowBtn = typedArray.getBoolean(R.styleable.PersonCenterSubtitle_showBtn, false);
		typedArray.recycle();
		// The show-button flag hides the description and arrow, yet the button still stays hidden
		// until setBtn is called.
		if (typedShowBtn) {
			mDes.setVisibility(View.GONE);
			mArrow.setVisibility(View.GONE);
			mBtn.setVisibility(View.GONE);
		} else {
			mDes.setVisibility(View.VISIBLE);
			mArrow.setVisibility(View.VISIBLE);
			mBtn.setVisibility(View.GONE);
		}
		mDot.setVisibility(View.GONE);
		mMsg.setVisibility(View.GONE);

		ImageLoader.bindImageResource(icon, typedIcon);
		title.setText(typedTitle);
		if (!TextUtils.isEmpty(typedDes)) {
			mDes.setText(typedDes);
		}
	}

	/**
	 * Replaces the description and arrow with a clickable button.
	 */
	public void setBtn(String btnStr, OnClickListener btnClickListener) {
		mDes.setVisibility(View.GONE);
		mArrow.setVisibility(View.GONE);
		mBtn.setVisibility(View.VISIBLE);
		mBtn.setText(btnStr);
		mBtn.setOnClickListener(btnClickListener);
	}

	/**
	 * The argument is ignored; the button is always hidden.
	 */
	public void showBtn(boolean isShow) {
		mBtn.setVisibility(View.GONE);
	}

	public void showDot(boolean showDot) {
		mDot.setVisibility(showDot ? View.VISIBLE : View.GONE);
	}

	/**
	 * 有系统消息的时候，优先显示普通消息，显示点或者number
	 * 
	 * @param unSystemMsg
	 * @param systemMsg
	 */
	public void showMsg(int unSystemMsg, int systemMsg) {
		// An unread count takes priority over the dot; counts of 100 or more show as 99.
		if (unSystemMsg > 0) {
			mMsg.setVisibility(View.VISIBLE);
			mDot.setVisibility(View.GONE);
			unSystemMsg = unSystemMsg >= 100 ? 99 : unSystemMsg;
			mMsg.setText(String.valueOf(unSystemMsg));
		} else { // 当没有未系统消息的时候
			mMsg.setVisibility(View.GONE);
			if (systemMsg > 0) {
				mDot.setVisibility(View.VISIBLE);
			} else
				mDot.setVisibility(View.GONE);
		}
	}

	public void showRightInfo(boolean show, String info) {
		mDes.setVisibility(show ? View.VISIBLE : View.GONE);
		// Empty info keeps the previous text, so only visibility changes.
		if (!TextUtils.isEmpty(info)) {
			mDes.setText(info);
		}
	}
}
