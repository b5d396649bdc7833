/*
 * Title bar inflated into itself from title_layout, with a back button, an optional title and a
 * right-side container. The title text and back icon come from the TitleLayout styleable
 * attributes. Pressing back first notifies an optional OnBackClickListener and then finishes the
 * hosting Activity, so the context must be an Activity.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

public class TitleLayout extends LinearLayout {
	protected ImageView mBack;
	protected TextView mTitleTv;
	protected LinearLayout mRightLayout;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.title_layout, this);
		mBack = (ImageView) layout.findViewById(R.id.title_layout_back);
		mTitleTv = (TextView) layout.findViewById(R.id.title_layout_title);
		mRightLayout = (LinearLayout) layout
				.findViewById(R.id.title_layout_right);
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.TitleLayout);
		// -1 means not set.
		int titleId = array.getResourceId(R.styleable.TitleLayout_TitleLayout_title, -1);
		int backId = array.getResourceId(R.styleable.TitleLayout_TitleLayout_backIcon, -1);
		array.recycle();
		// Without a title attribute the title view is taken out of the layout entirely (GONE);
		// setTitle makes it visible again.
		if (titleId == -1) {
			mTitleTv.setVisibility(View.GONE);
		} else {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(getContext().getResources().getString(titleId));
		}
		if (backId == -1) {
			// With no backIcon attribute, the default back selector is used.
			mBack.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.icon_back_selector));
		} else {
			mBack.setImageDrawable(getContext().getResources().getDrawable(
					backId));
		}
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnBackClickListener != null) {
					mOnBackClickListener.onBack();
				}
				((Activity) getContext()).finish();
			}
		});
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
		mTitleTv.setVisibility(View.VISIBLE);
	}

	public void addRight(View right, OnClickListener listener) {
		if (mRightLayout != null) {
			// Views accumulate in the right container. The listener is set on the container
			// itself, not on the added view, and each non-null listener replaces the previous one.
			mRightLayout.addView(right);
			if (listener != null) {
				mRightLayout.setOnClickListener(listener);
			}
		}
	}

	public LinearLayout getRightLayout() {
		return mRightLayout;
	}

	public void resetBackIcon(int resId) {
		// -1 is ignored, matching the "not set" value used when reading the attributes.
		if (resId != -1 && mBack != null) {
			mBack.setImageDrawable(getContext().getResources().getDrawable(
					resId));
		}
	}

	public void setOnBackClickListener(OnBackClickListener l) {
		mOnBackClickListener = l;
	}

	private OnBackClickListener mOnBackClickListener;

	public interface OnBackClickListener {
		public void onBack();
	}

}
