/*
 * Footer for an empty list of followed people: a gray hint line and a blue text button, centered
 * horizontally with space_size_25 above and below. Clicks on the button go to the listener passed
 * in.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

/**
 * 关注的人列表为空时的页脚：提示文字和一个按钮，按钮点击调用传入的监听。
 */
public class ConcernedCompletedFooterView extends LinearLayout {

	public ConcernedCompletedFooterView(Context context, OnClickListener listener) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int space = (int) getResources().getDimension(R.dimen.space_size_25);
		setPadding(0, space, 0, space);

		TextView tip = new TextView(context);
		tip.setText("还没有关注的人");
		tip.setTextColor(getResources().getColor(R.color.default_font_color_gary));
		addView(tip);

		TextView btn = new TextView(context);
		btn.setText("去逛逛");
		btn.setTextColor(getResources().getColor(R.color.color_blue_45));
		// The button has no bottom padding because the layout already pads its own bottom.
		btn.setPadding(space, space, space, 0);
		btn.setOnClickListener(listener);
		addView(btn);
	}
}
