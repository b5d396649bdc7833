/*
 * Shows HTML text and reroutes its links so that a tap opens WebviewActivity in the app with the
 * link's URL. setHtmlText turns line feeds into breaks and parses the HTML. It then rebuilds the
 * text with each URLSpan replaced by an InterceptLinkedURLSpan over the same range. The activity
 * passed in is stored and used by every span's click.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.Logger;

public class InterceptLinkedTextView extends TextView {

	private static final String logTag = "InterceptLinkedTextView";
	private Activity activity;

	public InterceptLinkedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * textView 设置html 内容
	 *
	 * @param activity
	 *            值为null, activity启动不了
	 */
	public void setHtmlText(String textStr, final Activity activity ) {
		this.activity = activity;
		Logger.i(logTag, "textStr0=" + textStr);
		textStr = convertNewlinesToBr(textStr);
		Logger.i(logTag, "textStr1=" + textStr);
		setText(Html.fromHtml(textStr));
		setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannable = (Spannable) getText();
			URLSpan[] urlspans = spannable.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);

			// clearSpans drops every copied span, styling included, so only the rebuilt link spans
			// remain on the final text.
			ssb.clearSpans(); // should clear old spans
			for (URLSpan urlspan : urlspans) {

				ssb.setSpan(new InterceptLinkedURLSpan(urlspan.getURL()),
						spannable.getSpanStart(urlspan),
						spannable.getSpanEnd(urlspan),
						Spannable.SPAN_POINT_POINT);
			}
			setText(ssb);

		}

	}
	/**
	 * 将 \n （换行）用html的换行<br>代替，不然 text view不会显示换行
	 */
	private String convertNewlinesToBr(String source){
		// Replaces each line feed, so "a\nb" becomes "a<br>b"; source must be non-null.
		return source.replaceAll("\n", "<br>");
	}

	class InterceptLinkedURLSpan extends ClickableSpan {
		private String url;

		public InterceptLinkedURLSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(activity, WebviewActivity.class);
			intent.putExtra("title", JaltenorApp.get().getString(R.string.app_name));
			intent.putExtra("url",url);
			activity.startActivity(intent);
		}
	}

}
