/*
 * A centred horizontal row of indicator dots for a splash screen. setNumClip adds one ImageView
 * per dot, and setCurrentClip switches which dot shows the checked bitmap. Both bitmaps are
 * decoded once in the constructor and shared by every dot until recly() frees them.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;

public class SplashClip extends LinearLayout{
	private int numClip;
	/**
	 * This field is static, so all instances share it; each constructor overwrites it with the
	 * dimension resource, and the 30 applies only before the first instance is built.
	 */
	private static int LineSpacing = 30;
	private Bitmap mNormalBmp;
	private Bitmap mSelectorBmp;
	private int currentClip = -1; 
	public SplashClip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mNormalBmp = BitmapFactory.decodeResource(getResources(),R.drawable.splash_unchecked, null);
		mSelectorBmp = BitmapFactory.decodeResource(getResources(),R.drawable.splash_checked, null);
		LineSpacing = (int) context.getResources().getDimension(R.dimen.space_size_10);
	}
	
	public int getNumClip() {
		return numClip;
	}
	public void setNumClip(int numClip) {
		// A count of zero or less throws; any other count adds that many dots straight away.
		if(numClip <= 0){
			throw new IllegalArgumentException("error");
		}
		this.numClip = numClip;
		addDot();
	}
	
	/**
	 * Only redraws on change. currentClip starts at -1, so a first call with 0 highlights
	 * the first dot.
	 */
	public void setCurrentClip(int currentClip) {
		if (this.currentClip != currentClip) {
			this.currentClip = currentClip;
			notifyDot();
		}
	}
	private void addDot(){
		for (int i = 0; i < numClip; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageBitmap(mNormalBmp);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Only dots after the first get a left margin, so N dots have N - 1 gaps; for example,
			// three dots have two gaps.
			if(i > 0){
				params.setMargins(LineSpacing, 0, 0, 0);
			}
			iv.setLayoutParams(params);
			addView(iv);
		}
	}
	private void notifyDot(){
		// If currentClip matches no index, as with -1, every dot shows the unchecked bitmap;
		// getChildAt returns null past the child count, which the null check below handles.
		for (int i = 0; i < numClip; i++) {
			ImageView iv = (ImageView)getChildAt(i);
			if(iv != null){
				if(i == currentClip){
					iv.setImageBitmap(mSelectorBmp);
				}else{
					iv.setImageBitmap(mNormalBmp);
				}
			}
		}
	}
	
	public void recly(){
		// Each bitmap is recycled and its field set to null, so a second call finds nothing left
		// to free.
		if(mNormalBmp != null){
			mNormalBmp.recycle();
			mNormalBmp = null;
		}
		if(mSelectorBmp != null){
			mSelectorBmp.recycle();
			mSelectorBmp = null;
		}
	}

}
