/*
 * Single-line text that scrolls endlessly when it is too long to fit.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行走马灯文字：总是按有焦点处理，文字过长时持续滚动。
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * A marquee only runs while the view counts as focused, so reporting true keeps it scrolling
	 * without real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
