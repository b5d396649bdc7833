/*
 * Draws a row of indicator dots centred across the screen width, with a light dot at the current
 * position and dark dots elsewhere. setPosition(position, size) sets the count and computes the
 * starting x. onDraw then places dot i at startX + padding * i. recyle releases both bitmaps,
 * after which onDraw skips them.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.jaltenor.trade.mall.R;

/**
 * 圆点指示器
 */

public class MCDot extends View {
	protected Context context;
	protected Bitmap lightDot;
	protected Bitmap darkDot;
	protected int position = 0;
	protected int dotWidth;
	protected int size;
	protected int padding = 20;
	protected int startX;

	public MCDot(Context context) {
		super(context);
		this.context = context;
		initBitmap();
	}

	protected void initBitmap() {
		lightDot = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.point_black);
		darkDot = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.point_gray);
		dotWidth = lightDot.getWidth();
		// Spacing from one dot's start to the next is the dot width plus 5 px, replacing the
		// default 20.
		padding = dotWidth + 5;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < size; i++) {
			if (i == position) {
				if (lightDot != null && !lightDot.isRecycled()) {
					canvas.drawBitmap(lightDot, startX + padding * i, 0, null);
				}
			} else {
				if (darkDot != null && !darkDot.isRecycled()) {
					canvas.drawBitmap(darkDot, startX + padding * i, 0, null);
				}
			}
		}
	}

	public void setPosition(int position) {
		this.position = position;
		postInvalidate();
	}

	public void setPosition(int position, int size) {
		if (size > 0) {
			// Wraps the position into 0..size-1 for non-negative input; a size of 0 or below
			// leaves all state unchanged.
			this.position = position % size;
			this.size = size;
			// Centres the row in the display width: e.g. width 1080, dotWidth 10, padding 15 and
			// size 4 give (1080 - 40 - 15) / 2 = 512.
			startX = (context.getResources().getDisplayMetrics().widthPixels - dotWidth
					* size - (padding - dotWidth) * (size - 1)) / 2;
			postInvalidate();
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void recyle() {
		lightDot.recycle();
		darkDot.recycle();
		lightDot = null;
		darkDot = null;
	}

	protected int measure(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		// 获得测量后的大小
		int specSize = MeasureSpec.getSize(measureSpec);
		result = specSize;
		return result;
	}
}
