/*
 * Overlays tappable rectangles on an image and opens the jump target of the rectangle that was
 * tapped. Each touch event records the view size and the touch point, hit-tests the SubregionTO
 * list, and requests a redraw; onDraw then tints the hit rectangle in translucent gray only while
 * the finger is down. The click listener fires from super.onTouchEvent on release and reads the
 * hit result stored by that same event, so the page opened is the one for the region under the
 * release point.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.SubregionTO;
import com.jaltenor.trade.mall.util.SubregionUtil;

import java.util.ArrayList;
import java.util.List;

public class SubregionImageView extends ImageView {
	private Context mContext;
	private SubregionTO mCurrTouchArea = null;
	private int mCurrAction;
	private float mTouchX;
	private float mTouchY;
	private int mImgWidth;
	private int mImgHeight;
	/**
	 * Supplied through fillSubregionList and must not be null, because every touch iterates it.
	 * With an empty list no touch ever hits, so clicks do nothing.
	 */
	private List<SubregionTO> mList = new ArrayList<SubregionTO>();

	public SubregionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setScaleType(ScaleType.FIT_XY);
		initView();
	}

	public void fillSubregionList(List<SubregionTO> subregionList) {
		// Keeps the caller's list reference, so later changes to that list show up in the next hit
		// test.
		mList = subregionList;
	}

	private void initView() {
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrTouchArea != null) {
					SubregionUtil.toPage(getContext(), mCurrTouchArea.jumpInfo);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Size is read on each touch rather than at construction, so the hit test and the
		// highlight use the view's laid-out size.
		this.mImgWidth = getWidth();
		this.mImgHeight = getHeight();
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCurrAction = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			mCurrAction = MotionEvent.ACTION_MOVE;
			break;
		case MotionEvent.ACTION_UP:
			mCurrAction = MotionEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_CANCEL:
			mCurrAction = MotionEvent.ACTION_CANCEL;
			break;
		}
		// The hit test runs for every action, so mCurrTouchArea is cleared whenever a later touch
		// falls outside all regions.
		confirmTouchSubregion();
		postInvalidate();
		return super.onTouchEvent(event);
	}

	private void confirmTouchSubregion() {
		boolean flag = true;
		mCurrTouchArea = null;
		// The first region that contains the point wins and flag stops the loop, so with
		// overlapping regions the earlier list entry takes priority. Bounds are inclusive: a
		// region spanning x 0 to 100 is hit at x 100.
		for (int i = 0; i < mList.size() && flag; i++) {
			SubregionTO temp = mList.get(i);
			// setXY receives the view's current width and height before any bound is read.
			temp.setXY(mImgWidth, mImgHeight);
			if (mTouchX >= temp.getStartX() && mTouchX <= temp.getEndX()
					&& mTouchY >= temp.getStartY() && mTouchY <= temp.getEndY()) {
				mCurrTouchArea = temp;
				flag = false;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCurrTouchArea != null) {
			Paint p = new Paint();
			p.setColor(mContext.getResources().getColor(
					R.color.color_transparent_gray));
			RectF r = new RectF(0, 0, mImgWidth, mImgHeight);
			// Only ACTION_DOWN paints a visible rectangle. Every other action paints fully
			// transparent, which leaves the image unchanged, so the highlight disappears as soon
			// as the finger moves, lifts or the gesture is cancelled.
			switch (mCurrAction) {
			case MotionEvent.ACTION_DOWN: {
				p.reset();
				p.setColor(mContext.getResources().getColor(
						R.color.color_transparent_gray));
				RectF r2 = new RectF(mCurrTouchArea.getStartX(),
						mCurrTouchArea.getStartY(), mCurrTouchArea.getEndX(),
						mCurrTouchArea.getEndY());
				canvas.drawRect(r2, p);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				p.reset();
				p.setColor(Color.TRANSPARENT);
				canvas.drawRect(r, p);
				break;
			}
			case MotionEvent.ACTION_UP: {
				p.reset();
				p.setColor(Color.TRANSPARENT);
				canvas.drawRect(r, p);
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				p.reset();
				p.setColor(Color.TRANSPARENT);
				canvas.drawRect(r, p);
				break;
			}
			default: {
				p.reset();
				p.setColor(Color.TRANSPARENT);
				canvas.drawRect(r, p);
			}
			}
		}
	}
}
