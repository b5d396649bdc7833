/*
 * Full-screen prompt with a title and a body; a tap anywhere on its root dismisses it. The scene
 * constructor only chooses the body string and delegates to the title/content constructor.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

/**
 * 全屏的说明浮层，点击任意处关闭。按场景（header_show、post_show、post_show_head）取上传说明，或直接给出标题和内容。
 */
public class UploadPromptPopupWindow {

	private PopupWindow mPopupWindow;

	public UploadPromptPopupWindow(Context context, String scene) {
		// "header_show" and "post_show" each get their own body text. Any other scene, including
		// "post_show_head" and null, falls back to upload_prompt_content. Calling equals on the
		// literal means a null scene picks the fallback instead of throwing.
		this(context, context.getString(R.string.upload_prompt_title), context.getString(
				"header_show".equals(scene) ? R.string.my_show_upload_prompt_mark_content
						: "post_show".equals(scene) ? R.string.upload_prompt_show_content : R.string.upload_prompt_content));
	}

	public UploadPromptPopupWindow(Context context, String title, String content) {
		View layout = LayoutInflater.from(context).inflate(R.layout.upload_prompt_popup, null);
		((TextView) layout.findViewById(R.id.upload_prompt_popup_title)).setText(title);
		((TextView) layout.findViewById(R.id.upload_prompt_popup_content)).setText(content);
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Transparent background, so only the layout's own drawing shows over the screen.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	public void show(View parent) {
		// A second show while the prompt is visible does nothing.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
}
