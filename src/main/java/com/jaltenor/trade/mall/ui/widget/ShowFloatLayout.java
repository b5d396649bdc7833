/*
 * A header view inflated from show_float_layout that labels a group of list items by date. It
 * starts with only the first label visible. notify either shows the today text alone, or shows the
 * day part of the date in the first label and a timeline date in the second.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.Logger;

public class ShowFloatLayout extends RelativeLayout {

	private TextView date1;
	private TextView date2;

	public ShowFloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.show_float_layout, this);
		
		date1=(TextView)findViewById(R.id.show_float_top_date1);
		date2=(TextView)findViewById(R.id.show_float_top_date2);
		date1.setVisibility(View.VISIBLE);
		date2.setVisibility(View.GONE);
	}

	public void notify(String itemDate, String todayDate) {

		Logger.i("testLayout", "ShowFloatLayout===>>" + itemDate + "  "
				+ todayDate);

		// Only the third dash-separated part is used, and only when the date is not today; for
		// example, "a-b-c" shows "c". Fewer than three parts would throw there.
		String[] temp = itemDate.split("-");

		if (DateUtil.isToday(itemDate, todayDate)) {
			date1.setText("今天");
			date1.setVisibility(View.VISIBLE);
			date2.setVisibility(View.GONE);
		} else {
			date1.setText(temp[2]);
			date2.setText(DateUtil.getTimeLineDate(itemDate,
					todayDate));
			date1.setVisibility(View.VISIBLE);
			date2.setVisibility(View.VISIBLE);

		}
	}

}
