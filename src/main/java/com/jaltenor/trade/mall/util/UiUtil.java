/*
 * Computes pixel sizes for layouts and images. Screen sizes come from UiUtils, which caches a
 * portrait-oriented width and height. Image sizes come from BitmapFactory reading only the bounds,
 * of files or of drawable resources. The sizes are scaled proportionally with integer arithmetic
 * that truncates. The division-based helpers throw ArithmeticException when the divisor is 0,
 * except computeHeight and computeImageWidth, which guard against it.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import java.io.File;

public class UiUtil {

	public static int getScreenWidth(Context context) {
		return UiUtils.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return UiUtils.getScreenHeight(context); 
	}

	/** 实现适配插图 */
	public static int getAdapterHeight(Context context, int height) {
		// Scales a height given for a 1280-pixel-tall design to the real screen. For example,
		// screen height 1920 and height 100 give 1920*100/1280 = 150.
		return getScreenHeight(context) * height / 1280;
	}

	/** 获取宽度相等区域的宽度 */
	public static int getSubregionWidth(Context context) {
		return UiUtils.getScreenWidth(context);
	}

	/** 获取等比自适应区域的高度 */
	public static int getSubregionHeigth(Context context, int imgWidtho,
			int imgHeigtho) {
		// Keeps the image's aspect ratio at full screen width. For example, width 1080 and a
		// 720x360 image give 1080*360/720 = 540.
		return getSubregionWidth(context) * imgHeigtho / imgWidtho;
	}

	/**
	 * 获取SD中的图片宽高，不做旋转处理<br>
	 * 如果像素数大于1572864，宽高各减半。
	 **/
	public static int[] getSDImageAdapterSize(Context context, String url) {
		int[] size = getSDImageSize(context, url, false);
		int totalSize = size[0] * size[1];
		// For example, a 2048x1536 image has 3145728 pixels, which is over the threshold, so it
		// returns 1024x768. Halving uses integer division.
		if (totalSize > 1572864) {
			return new int[]{size[0]/2,size[1]/2};
		} else {
			return size;
		}
	}
	
	public static int getNoDataImageHeight(Context context){
		float width = getScreenWidth(context); 
		// For example, width 1080 gives 1080*626*1.3/920 = 955.33, which is truncated to 955.
		return (int) (width*626*1.3/920);
	}

	/**
	 * 获取SD中的图片宽高，按照片旋转角度调整
	 **/
	public static int[] getSDImageSize(Context context, String url) {
		return getSDImageSize(context, url, true);
	}

	/** 获取SD中的图片信息，包括：width, height */
	public static int[] getSDImageSize(Context context, String sdcardpath,
			boolean applyRotation) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		// Reads only the width and height into opts, without allocating pixels, so decodeFile
		// returns no bitmap here.
		opts.inJustDecodeBounds = true;

		File file = new File(sdcardpath);
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

		int[] value = new int[] { opts.outWidth, opts.outHeight };
		if (applyRotation) {
			// 横屏转换
			final int rotateDegree = com.downjoy.android.base.util.ImageUtil.readPictureDegree(sdcardpath);
			Logger.i("util", "getSDImageSize=====>>" + rotateDegree);
			if (rotateDegree > 0) {
				// Only quarter turns such as 90 or 270 swap width and height. A 180-degree
				// rotation keeps them.
				if (180 != rotateDegree) {
					int temp = value[0];
					value[0] = value[1];
					value[1] = temp;
				}
			}
		}
		return value;
	}

	/** 获取SD中的图片信息的缩略图 */
	public static int[] getSDImageThumbSize(Context context, String url) {
		int[] size = getSDImageSize(context, url);
		int maxWidth = getScreenWidth(context);
		int adMaxheight = 310;
		int[] thumbSize = new int[2];
		float widthScale = (float) size[0] / maxWidth;
		float heightScale = (float) size[1] / adMaxheight;
		// Fits the image inside screen width by 310, using whichever side overflows more. For
		// example, a 2000x500 image on a 1080-wide screen has scales 1.85 and 1.61, so the result
		// is 1080x270.
		if (widthScale > heightScale) {
			thumbSize[0] = maxWidth;
			thumbSize[1] = maxWidth * size[1] / size[0];
		} else {
			thumbSize[0] = adMaxheight * size[0] / size[1];
			thumbSize[1] = adMaxheight;
		}
		return thumbSize;
	}

	/** 计算资源图片按屏幕宽度等比缩放后的高度 */
	public static int computeImageHeightByWidth(Context context,
			final int drawableId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, opts);
		return getScreenWidth(context) * opts.outHeight / opts.outWidth;

	}

	/** 计算资源图片按指定宽度等比缩放后的高度 */
	public static int computeImageHeightByWidth(Context context,
			final int drawableId, final int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, opts);
		return opts.outHeight * width / opts.outWidth;

	}

	/** 计算图片高度 */
	public static int computeImageHeight(final int width, int height,
			final int newWidth) {
		return newWidth * height / width;
	}

	/** 计算图片高度：对列表和宫格获取图片实际展示高度 */
	public static int computeHeight(final int width, int height,
			final int newWidth, int newHeight) {
		// When width is 0 the input is skipped and newHeight is returned unchanged. Otherwise the
		// result is the scaled height capped at newHeight. For example, 400x300 scaled to width
		// 200 gives 150, which is capped to 100.
		if (width != 0) {
			int tempHeight = newWidth * height / width;
			height = tempHeight > newHeight ? newHeight : tempHeight;
			Logger.i("test", tempHeight + " 取小 " + newHeight);
			newHeight = height;
		}
		return newHeight;
	}

	/** 计算图片宽度 */
	public static int computeImageWidth(int width, final int height,
			int newHeight) {
		// A zero height falls back to the full screen width instead of dividing.
		if (height == 0) {
			width = getScreenWidth(JaltenorApp.get());
		} else {
			width = newHeight * width / height;
		}
		return width;
	}

	/** 计算资源图片按指定高度等比缩放后的宽度 */
	public static int computeImageWidthByHeight(Context context,
			final int drawableId, final int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, opts);
		return opts.outWidth * height / opts.outHeight;

	}

	/** 推荐区--计算列表图片的宽度 */
	public static int computeHomeRecommendationHeaderSize(Context context) {
		// Splits the screen width into four columns separated by three space_size_6 gaps.
		return (getScreenWidth(context) - (int) context.getResources()
				.getDimension(R.dimen.space_size_6) * 3) / 4;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2Px(Context context, float dpValue) {
		// 获取屏幕密度
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
		// 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
