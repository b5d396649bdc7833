/* Replacement of the PhotoView library, written from this project's callers: an ImageView that reports taps on its photo. */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher = new PhotoViewAttacher(this);
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, mAttacher);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.mOnPhotoTapListener = listener;
	}

	/**
	 * Only single taps reach the listener here; the PhotoView library also zooms and pans on
	 * pinch, double tap and drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event) || handled;
	}
}
