/*
 * Draws separator lines over a two-column grid after its children have been drawn.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenor.trade.mall.R;

public class LineCompatibleGridView extends CompatibleGridView{

	/**
	 * Holds a color resource id, which is resolved to a color on each draw.
	 */
	private int gridLineColor = R.color.color_gray_f1;
	
	public LineCompatibleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	int extraLines = 0;
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		final int count = getChildCount();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(gridLineColor));
		float startX, startY, stopX, stopY;
		
		View view;
		for (int i = 0; i < count; i++) {
			view = getChildAt(i);
			// A right-column child gets only a bottom line. A left-column child with a partner
			// gets a right edge and a bottom line. A lone last child in an odd count gets only its
			// right edge. With 5 children, 0 and 2 get right plus bottom, 1 and 3 get bottom, and
			// 4 gets its right edge.
			if ((i + 1) % 2 == 0) {
				startX = view.getLeft();
				startY = view.getBottom();
				stopX = view.getRight();
				stopY = view.getBottom();
			} else if ((i + 1) <= (count - count % 2)) {
				canvas.drawLine(view.getRight(), view.getTop(), view.getRight(),
						view.getBottom(), paint);
				startX = view.getLeft();
				startY = view.getBottom();
				stopX = view.getRight();
				stopY = view.getBottom();
			} else { // to the last one && view number is odd
				startX = view.getRight();
				startY = view.getTop();
				stopX = view.getRight();
				stopY = view.getBottom();
			}
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}
		
		// For an odd count lv is 1, so the loop runs once and draws the last child's right edge
		// again at offset 0.
		int lv = count % 2;
		if (lv != 0) {
			int startX1, startY1, stopX1, stopY1;
			view = getChildAt(count - 1);
			startX1 = view.getRight();
			startY1 = view.getTop();
			stopX1 = view.getRight();
			stopY1 = view.getBottom();
			for (int i = 0; i < 2 - lv; i++) {
				canvas.drawLine(startX1 + view.getWidth() * i, startY1, stopX1
						+ view.getWidth() * i, stopY1, paint);
			}
		}
		
	}
}
