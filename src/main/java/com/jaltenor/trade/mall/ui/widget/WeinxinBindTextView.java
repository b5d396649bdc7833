/*
 * The constructor sets padding, color and line spacing, then calls refreshBindText to decide
 * whether the view is shown. refreshBindText hides the view when showKey is false or the shared
 * text is empty. Otherwise it renders that text as HTML, loading img tags through imageGetter, and
 * sets a click listener that opens the bind URL.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.CommentTextUtil;
import com.jaltenor.trade.mall.util.UrlUtil;

/**
 * Shows JaltenorApp.weixinBindText as HTML and opens weixinBindUrl in a WebviewActivity when tapped.
 */
public class WeinxinBindTextView extends TextView {

	@SuppressLint("ResourceAsColor")
	public WeinxinBindTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		int padding = context.getResources().getDimensionPixelOffset(R.dimen.space_size_8);
		setTextColor(context.getResources().getColor(R.color.color_black_81));
		setPadding(padding, padding, padding, padding);
		setLineSpacing(1.3f, 1.3f);

		// The view shows only if the text is non-empty when the view is built; later changes to
		// the text need another call to refreshBindText.
		refreshBindText(context, true);
	}

	public void refreshBindText(final Context context, boolean showKey) {
		if (!showKey) {
			// Hiding does not clear a click listener set by an earlier call.
			this.setVisibility(GONE);
		} else {
			if (CommentTextUtil.isEmpty(JaltenorApp.weixinBindText)) {
				this.setVisibility(GONE);
				return;
			}
			this.setVisibility(VISIBLE);
			setText(Html.fromHtml(JaltenorApp.weixinBindText, imageGetter, null));
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is checked again at tap time, so a tap does nothing once it has
					// been cleared.
					if (!CommentTextUtil.isEmpty(JaltenorApp.weixinBindText)) {
						Intent intent = new Intent();
						intent.setClass(context, WebviewActivity.class);
						intent.putExtra("title", context.getString(R.string.app_name));
						intent.putExtra("url", UrlUtil.buildUrl(JaltenorApp.weixinBindUrl));
						intent.putExtra("iosgame_flag", false);
						// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	// img 标签的 src 为资源 id
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// source must parse as an int, or parseInt throws NumberFormatException.
			int id = Integer.parseInt(source);

			Drawable d = getResources().getDrawable(id);
			// Both sides shrink by 20 pixels; for example, a 60x60 drawable is drawn at bounds
			// 0,0,40,40.
			d.setBounds(0, 0, d.getIntrinsicWidth() - 20, d.getIntrinsicHeight() - 20);

			return d;

		}
	};

}
