/*
 * TextView that draws a hairline across each laid-out line after the text, reusing one Rect so
 * that drawing allocates nothing.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

/**
 * 每行文字下面画一条横线的TextView。
 */
public class UnderlineTextView extends TextView {

	private final Paint mLinePaint = new Paint();
	private final Rect mRect = new Rect();

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A default Paint has stroke width 0, which draws a one-pixel hairline.
		mLinePaint.setColor(getResources().getColor(R.color.color_gray_ed));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < getLineCount(); i++) {
			// getLineBounds returns line i's baseline and fills mRect with its bounds; adding the
			// font descent moves the rule below the descenders.
			int baseline = getLineBounds(i, mRect) + getPaint().getFontMetricsInt().descent;
			canvas.drawLine(mRect.left, baseline, mRect.right, baseline, mLinePaint);
		}
	}
}
