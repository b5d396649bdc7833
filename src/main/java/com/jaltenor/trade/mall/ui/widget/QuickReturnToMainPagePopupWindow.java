/*
 * Drop-down menu of four shortcuts back to the home activity. Each item's position in ITEM_IDS
 * becomes the to_home_index extra, so item order decides which home page opens. The dismiss
 * listener fires on every close, including the close done by an item click.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.HomeNewActivity;

/**
 * 标题栏的快捷返回菜单：首页、入口、秀、个人中心，点击后回到首页的对应页。
 */
public class QuickReturnToMainPagePopupWindow {

	/**
	 * Order is significant: the array index is what HomeNewActivity receives as to_home_index.
	 */
	private static final int[] ITEM_IDS = { R.id.quick_return_main, R.id.quick_return_entrance,
			R.id.quick_return_show, R.id.quick_return_pcenter };

	private PopupWindow mPopupWindow;

	public QuickReturnToMainPagePopupWindow(final Context context, PopupWindow.OnDismissListener listener) {
		View layout = LayoutInflater.from(context).inflate(R.layout.quick_return_to_main_page_popup, null);
		for (int i = 0; i < ITEM_IDS.length; i++) {
			final int index = i;
			layout.findViewById(ITEM_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the menu first, so it is gone before navigation starts.
					mPopupWindow.dismiss();
					Intent intent = new Intent(context, HomeNewActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a running HomeNewActivity. It finishes the
					// activities above it and delivers the intent to onNewIntent instead of
					// creating a new instance.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("to_home_index", index);
					context.startActivity(intent);
				}
			});
		}
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOnDismissListener(listener);
	}

	public void show(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}
}
