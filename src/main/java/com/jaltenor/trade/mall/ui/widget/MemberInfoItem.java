/*
 * One row of the profile edit screen, inflated from memberinfo_item, showing a title and a
 * description with the right button and icon hidden by default. The longer constructor can show a
 * nickname and a gender icon on the right. Tapping that area opens ModifySexPopupWindow on the
 * given ScrollView with the current gender, and a successful change updates the icon through
 * setSex. showClearButton reuses the same right button as a clear button, whose click goes to the
 * listener from setOnClearListener.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ShowUtil;

/**
 * 资料修改页的一行：标题、说明、右侧箭头；可带清除按钮，或显示话题昵称和性别（点击修改性别）。
 */
public class MemberInfoItem extends LinearLayout {

	private ImageView mArrow;
	private TextView mRightBtn;
	private ImageView mRightIcon;
	/**
	 * The current gender value, passed as a string to the popup and updated by setSex.
	 */
	private int mGender;

	public MemberInfoItem(Activity activity, String title, String desc) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.memberinfo_item, this);
		((TextView) findViewById(R.id.member_info_item_left_title)).setText(title);
		((TextView) findViewById(R.id.member_info_item_left_des)).setText(desc);
		mArrow = (ImageView) findViewById(R.id.ivMemberInfoItemArrow);
		mRightBtn = (TextView) findViewById(R.id.member_info_item_right_btn);
		mRightIcon = (ImageView) findViewById(R.id.member_info_item_right_icon);
		mRightBtn.setVisibility(GONE);
		mRightIcon.setVisibility(GONE);
	}

	/**
	 * @param showNickname 是否在右侧显示话题昵称和性别，点击后在scrollView上弹出性别修改
	 */
	public MemberInfoItem(final Activity activity, String title, String desc, boolean showNickname, String nickname,
			int gender, final ScrollView scrollView) {
		this(activity, title, desc);
		if (showNickname) {
			mRightBtn.setText(nickname);
			mRightBtn.setVisibility(VISIBLE);
			mRightIcon.setVisibility(VISIBLE);
			setSex(gender);
			findViewById(R.id.member_info_item_right_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mGender is read at click time, so after a change the popup starts from the
					// new value.
					new ModifySexPopupWindow(activity, String.valueOf(mGender), new ModifySexPopupWindow.OnSetSuccessListener() {
						@Override
						public void onSuccess(int newGender) {
							setSex(newGender);
						}
					}).show(scrollView);
				}
			});
		}
	}

	public void setArrowVisibility(boolean visible) {
		mArrow.setVisibility(visible ? VISIBLE : GONE);
	}

	public void showClearButton(boolean show) {
		// This overwrites the button text, so on a row that shows a nickname the nickname is
		// replaced.
		mRightBtn.setText(R.string.btn_clear);
		mRightBtn.setVisibility(show ? VISIBLE : GONE);
	}

	public void setOnClearListener(OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

	public void setSex(int gender) {
		mGender = gender;
		ShowUtil.bindShowIcon(mRightIcon, gender);
	}
}
