/* Replacement of the PhotoView library, written from this project's callers: reports a single tap on the shown photo. */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike the library's attacher, this one never scales or pans the image, and its constructor is
 * not public.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	OnPhotoTapListener mOnPhotoTapListener;

	PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (mOnPhotoTapListener == null || mImageView.getDrawable() == null) {
			return false;
		}
		RectF rect = new RectF(mImageView.getDrawable().getBounds());
		mImageView.getImageMatrix().mapRect(rect);
		rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		if (!rect.contains(e.getX(), e.getY())) {
			return false;
		}
		mOnPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
		return true;
	}
}
