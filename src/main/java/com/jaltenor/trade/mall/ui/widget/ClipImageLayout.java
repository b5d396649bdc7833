/*
 * Stacks a photo view under a ClipImageBorderView so the user can pick a square region, and
 * returns the cropped bitmap through the photo view. setBottomButton and setTopExpain add optional
 * controls whose clicks are forwarded to a ClipImageButtonListener. setClipImage loads the picture
 * from a file path.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.AppConstants;
import com.jaltenor.trade.mall.util.ImageLoaderUtils;

/**
 * Crop screen: the photo with the border overlay on top. The two-argument constructor builds
 * these children and stores context; the other constructor delegates to it and the other methods rely on them.
 */
public class ClipImageLayout extends RelativeLayout
{

	/**
	 * Overlay drawn over the photo. It computes its square from its own width and height at draw
	 * time.
	 */
	private ClipImageBorderView borderView;
	/**
	 * 显示的ImageView
	 */
	private MyShowHeadPhotoView photoView;

	private TextView bottomButton;

	private Context context;

	public ClipImageLayout(Context context)
	{
		this(context, null);
	}

	@SuppressLint("NewApi")
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
		borderView = new ClipImageBorderView(context);

		photoView = new MyShowHeadPhotoView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Order matters: later children draw on top, so the border overlay covers the photo, and
		// any controls added afterwards sit above both.
		addView(photoView, layoutParams);
		addView(borderView, layoutParams);
	}

	/**
	 * Passes the region unchanged to MyShowHeadPhotoView.clipBitmap and returns its result.
	 */
	public Bitmap getClipBitmap(int left, int top, int width, int height) {
	    return photoView.clipBitmap( left,  top,  width,  height);
	}
	/**
	 * Adds a full-width bar of the given height along the bottom, with a fixed-size button
	 * centered in it. Each call adds another bar. Clicks call onReselectClick when a listener is
	 * set.
	 */
	public void setBottomButton(int height){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomButton = new TextView(context);
		bottomButton.setGravity(Gravity.CENTER);
		bottomButton.setTextColor(Color.WHITE);
		bottomButton.setTextSize(14);
		bottomButton.setWidth((int)context.getResources().getDimension(R.dimen.space_size_150));
		bottomButton.setHeight((int)context.getResources().getDimension(R.dimen.space_size_60));
		bottomButton.setText("重新选择");
		
		bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_btn_clip_head));
		

		bottomButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
				listener.onReselectClick();
				
			}
		});
		
		   LinearLayout layout=new LinearLayout(context);
		   RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					height);
		    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    layout.setGravity(Gravity.CENTER);
		    layout.addView(bottomButton,layoutParams);
			addView(layout, layoutParams2);
		
	}
	public void setClipImage(String absolutePath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		/**
		 * 最关键在此，把options.inJustDecodeBounds = true;
		 * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
		 */
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, options);

		// 并且通过options.outWidth options.outHeight获取到原图的高和宽了
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;

		// The app's stored screen size is the limit the sample size is computed against.
		int width = JaltenorApp.SCREEN_WIDTH;
		int height = JaltenorApp.SCREEN_HEIGHT;
		// 将图片等比压缩
		options.inSampleSize = 1;
		// 宽 > 高
		if (imageWidth > imageHeight)
		{
			// The sample size follows the longer side against the matching screen dimension using
			// integer division. For example, a 4000x3000 photo on a 1080-wide screen gives
			// 4000/1080 = 3, and images within the screen keep 1.
			if (imageWidth > width)
				options.inSampleSize = imageWidth / width;
		}
		else
		{
			if (imageHeight > height)
				options.inSampleSize = imageHeight / height;
		}
		options.inJustDecodeBounds = false;
		// Its result is not kept. The displayed image comes from ImageLoaderUtils.loadResized
		// below, with the default image as placeholder.
		BitmapFactory.decodeFile(absolutePath, options);
		ImageLoaderUtils.loadResized(photoView, absolutePath, -1,-1, AppConstants.defaultImage);
	}

	/**
	 * Callbacks for the two optional controls: the bottom button and the top-right explain area.
	 */
	public interface ClipImageButtonListener{
		public void onReselectClick();
		public void onExplainClick();
	}
	/**
	 * May stay null. Both click handlers check it and ignore clicks while it is unset.
	 */
	ClipImageButtonListener listener;
	public void setClipImageButtonListener(ClipImageButtonListener listener){
		this.listener=listener;
	}
	/**
	 * Adds a size-by-size square at the top right with a centered mark image. Clicks call
	 * onExplainClick when a listener is set, and each call adds another square.
	 */
	public void setTopExpain(int size){

		ImageView explainImg=new ImageView(context);
		explainImg.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		explainImg.setScaleType(ScaleType.CENTER);
		
		explainImg.setImageDrawable(getResources().getDrawable(R.drawable.select_show_mark));
		RelativeLayout relativeLayout=new RelativeLayout(context);
		 RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					size,
					size);
		 layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.addView(explainImg);
		relativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onExplainClick();
				}
				
			}
		});
		addView(relativeLayout, layoutParams2);
	
	}
	
	
}
