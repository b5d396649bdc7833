/*
 * Shortcuts into ImageLoader: load binds a remote url with a placeholder and a Picasso callback,
 * and loadResized binds a local image at the given size.
 */
package com.jaltenor.trade.mall.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * 交由 ImageLoader
 */
public class ImageLoaderUtils {

	public static void load(ImageView imgView, String url, Drawable placeholder, Callback callback) {
		// The remaining ImageLoader options are fixed here to null and false.
		ImageLoader.bindIcon(imgView, url, placeholder, null, callback, false);
	}

	/** 本地图片，宽高不大于 0 时按图片大小适配屏幕 */
	public static void loadResized(ImageView imgView, String localUrl, int width, int height, Drawable placeholder) {
		ImageLoader.bindThumb(imgView, localUrl, width, height, placeholder);
	}
}
