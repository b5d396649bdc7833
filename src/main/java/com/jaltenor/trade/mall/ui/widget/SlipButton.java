/*
 * Toggle switch drawn entirely in onDraw. The click listener set in the constructor flips
 * mChecked, redraws, and then calls the listener, so the listener always sees the new state. No
 * other shown code changes the state.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenor.trade.mall.R;

/**
 * 滑动开关：点击在开/关之间切换，并通知OnChangedListener。
 */
public class SlipButton extends View {

	private boolean mChecked = false;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed as the view's own click listener; an external setOnClickListener call would
		// replace it and stop the toggle.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChecked = !mChecked;
				invalidate();
				if (mListener != null) {
					mListener.OnChanged(mChecked);
				}
			}
		});
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	/** wrap_content: the switch's own size, 48x24dp (with padding); an exact size is kept. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
		int height = (int) (24 * density) + getPaddingTop() + getPaddingBottom();
		// Example at density 2 with no padding: 96x48 pixels. resolveSize keeps an exact spec,
		// caps the size at an AT_MOST spec, and uses this size otherwise.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		// Half the height serves as the corner radius, giving a pill-shaped track, and as the
		// knob's center offset.
		float r = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(getResources().getColor(mChecked ? R.color.color_blue_45 : R.color.color_gray_ed));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob sits at the left end when off and the right end when on, with a radius 2 pixels
		// smaller than the track's; at height 48 that radius is 22.
		canvas.drawCircle(mChecked ? getWidth() - r : r, r, r - 2, mPaint);
	}
}
