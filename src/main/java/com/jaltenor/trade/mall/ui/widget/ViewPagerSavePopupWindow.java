/*
 * Full-screen menu placed at the bottom of the window. Tapping the save button closes it and runs
 * saveAction; tapping anywhere else on the root only closes it.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltenor.trade.mall.R;

/**
 * 看大图时长按弹出的保存菜单：点保存执行传入的动作，点其他地方关闭。
 */
public class ViewPagerSavePopupWindow {

	private PopupWindow mPopupWindow;

	public ViewPagerSavePopupWindow(Activity activity, final Runnable saveAction) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.view_pager_save_popup, null);
		// The root catches taps outside the button; the button's own listener consumes its taps,
		// so the two never both fire.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		layout.findViewById(R.id.view_pager_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before saving, so saveAction runs with the menu already gone.
				mPopupWindow.dismiss();
				saveAction.run();
			}
		});
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(View parent) {
		// Gravity.BOTTOM positions the full-screen window against the bottom of parent's window.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
