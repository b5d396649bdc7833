/*
 * Shows an image through a Matrix so that it can be framed for cropping. resetMatrix fits and
 * centers the image whenever the drawable or the view size changes. onTouchEvent then adds drags
 * and pinch scales onto the same mMatrix, so each gesture builds on the current position.
 * clipBitmap renders what the view currently shows and cuts a rectangle out of it, in view
 * coordinates.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片：图片先缩放到短边与控件等宽并居中，可单指拖动、双指缩放，clipBitmap截取控件上的一块区域。
 */
public class MyShowHeadPhotoView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;

	public MyShowHeadPhotoView(Context context) {
		super(context);
		// Without the MATRIX scale type, ImageView ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales around the pinch focus, so the point between the fingers stays in place.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		// Skips until the view is laid out and a drawable with a real size exists; onSizeChanged
		// calls this again once the width is known.
		if (getWidth() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: view 600x800 and image 1200x900 give scale = 600/900 ≈ 0.667 and a scaled size
		// of 800x600. The translation is (-100, 100), so the short edge fills the width and the
		// image is centered.
		float scale = (float) getWidth() / Math.min(d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so isInProgress below reflects the current
		// pinch.
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !mScaleDetector.isInProgress()) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			setImageMatrix(mMatrix);
		}
		// When the first pointer lifts, the finger that remains is index 1; recording its position
		// avoids a jump on the next single-finger move.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		mLastX = event.getX(index);
		mLastY = event.getY(index);
		// Consumes every event so that the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	/**
	 * 截取控件上从(left, top)起width x height的区域
	 */
	public Bitmap clipBitmap(int left, int top, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		// The rectangle must lie inside the view's bounds, or createBitmap throws.
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}
}
