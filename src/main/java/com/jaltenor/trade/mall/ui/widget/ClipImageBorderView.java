/*
 * Draws the crop overlay: shaded bands above and below a centered square as wide as the view, plus
 * an outline around that square.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipImageBorderView extends View
{
	/** 垂直方向与View的边距 */
	private int verticalPadding;

	private int width;

	private Paint paint;

	private int borderColor = Color.parseColor("#aa000000");

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paint = new Paint();

		paint.setAntiAlias(true);
	}

	public int getmVerticalPadding()
	{
		return verticalPadding;
	}

	public void setmVerticalPadding(int mVerticalPadding)
	{
		this.verticalPadding = mVerticalPadding;
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);

		width = getWidth();

		// The square's side equals the view width, so the leftover height splits evenly. For
		// example, 1080 wide by 1920 high gives 420 px bands at top and bottom, and the square
		// spans 420 to 1500.
		verticalPadding = (getHeight() - width) / 2;

		paint.setColor(Color.parseColor("#aa000000"));

		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, getWidth(), verticalPadding, paint);
		canvas.drawRect(0, getHeight() - verticalPadding, getWidth() + 0,
				getHeight(), paint);

		// These settings are replaced by the border color and stroke style below before anything
		// else is drawn.
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);

		// 设置矩形区域边框的颜色
		paint.setColor(borderColor);

		// 设置画笔为边框画笔
		paint.setStyle(Paint.Style.STROKE);

		// 绘制矩形边框
		canvas.drawRect(0f, verticalPadding + 0f, getWidth() - 0f, getHeight()
				- verticalPadding - 0f, paint);

	}

}
