/*
 * A relative layout that inflates a line image and a text label, and lets notify recolor both from
 * one color resource and set the label text.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

public class GameListFloatLayout extends RelativeLayout{
	private ImageView mLine;
	private TextView mCapital;
	public GameListFloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.game_list_left_float, this);
		mLine = (ImageView) findViewById(R.id.game_list_left_float_line);
		mCapital = (TextView) findViewById(R.id.game_list_left_float_capital);
	}

	public void notify(int lineColorId, String capital) {
		// An id of 0 leaves the line and text colors as they were, and only the text changes. A
		// non-zero id is used both as the line's image resource and as the text color.
		if (lineColorId != 0) {
			mLine.setImageResource(lineColorId == 0 ? R.color.color_arr_1 : lineColorId);
			mCapital.setTextColor(getContext().getResources().getColor(lineColorId == 0 ? R.color.color_arr_1 : lineColorId));
		}
		mCapital.setText(capital);
	}
	
}
