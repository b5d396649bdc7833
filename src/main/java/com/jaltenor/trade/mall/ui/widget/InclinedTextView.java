/*
 * Rotates the text's drawing 45 degrees about a point at 40% of the width and 75% of the height; a
 * 100 by 40 view pivots at (40, 30).
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 斜着的TextView
 */
public class InclinedTextView extends TextView {

	public InclinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.rotate(45, getMeasuredWidth() * 8 / 20,
				(getMeasuredHeight() * 6 / 8));

		super.onDraw(canvas);
	}

}
