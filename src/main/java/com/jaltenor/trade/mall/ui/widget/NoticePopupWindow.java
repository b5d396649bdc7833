/*
 * Full-screen, focusable overlay inflated from notice_popup; a tap anywhere on its root dismisses
 * it.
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
 * 首次进入首页时的全屏提示，点击任意处关闭。
 */
public class NoticePopupWindow {

	private PopupWindow mPopupWindow;

	public NoticePopupWindow(Activity activity) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.notice_popup, null);
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Transparent background, so only the layout's own content is visible.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	public void show(View parent) {
		// parent only supplies the window to attach to, so it must already be attached to a
		// window.
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
