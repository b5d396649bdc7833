/*
 * Static helpers that load drawable resources, local files and URLs into ImageViews through
 * Picasso, with every request decoded as RGB_565. Placeholder, error image, sizing and
 * transformation are chosen per method. Many requests carry TAG_SHOW, so pauseTag, resumeTag and
 * cancelTag(TAG_SHOW) act on them as one group. Recommendation and view-pager loads use their own
 * tags. The many short wrappers (load, displayImage, loadImage, setImageRes and others) only
 * forward to bindIconTag, bindImageResource, bindThumb or bindIcon. formatUrl escapes "<" only for
 * the overloads that call it.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class ImageLoader {

	/**
	 * Picasso tags used to group requests so they can be paused, resumed or cancelled together.
	 */
	public static final String TAG_SHOW = "TAG_SHOW";
	public static final String TAG_RECOMMENDATION = "TAG_RECOMMENDATION";
	public static final String TAG_VIEWPAGER = "TAG_VIEWPAGER";

	/**
	 * Pauses only TAG_SHOW requests. Requests tagged for recommendations or the view pager, and
	 * untagged ones, keep loading.
	 */
	public static void pauseTag() {
		Picasso.with(JaltenorApp.get().getApplicationContext()).pauseTag(TAG_SHOW);
	}

	public static void resumeTag() {
		Picasso.with(JaltenorApp.get().getApplicationContext())
				.resumeTag(TAG_SHOW);
	}

	/**
	 * Any exception from Picasso is caught and dropped, so cancelling never throws to the caller.
	 */
	public static void cancelTag(String tag) {
		try {
			Picasso.with(JaltenorApp.get().getApplicationContext()).cancelTag(tag);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Untagged, so TAG_SHOW pause and cancel do not touch it. The empty-URL branch of bindIcon and
	 * the "-1" branch of bindThumb both end up here.
	 */
	public static void bindImageResource(ImageView imgView, int resId) {
		Picasso.with(JaltenorApp.get().getApplicationContext()).load(resId)
				.config(Bitmap.Config.RGB_565).into(imgView);
	}
	
	public static void bindImageResourceThumb(ImageView imgView, int resId , int targetWidth, int targetHeight) {
		
		Picasso.with(JaltenorApp.get().getApplicationContext()).load(resId)
				.config(Bitmap.Config.RGB_565).resize(targetWidth, targetHeight).tag(TAG_SHOW).into(imgView);
	}
	
	/**
	 * Width is the screen width. Height comes from UiUtil.computeImageHeightByWidth for the same
	 * resource.
	 */
	public static void bindLargeSizeRes(ImageView imgView, int resId) {
		int targetWidth = UiUtil.getScreenWidth(JaltenorApp.get());
		int targetHeight = UiUtil.computeImageHeightByWidth(JaltenorApp.get(), resId);
		Picasso.with(JaltenorApp.get().getApplicationContext()).load(resId)
				.config(Bitmap.Config.RGB_565).resize(targetWidth, targetHeight).tag(TAG_SHOW).into(imgView);
	}

	/**
	 * Uses the given activity as Picasso's context instead of the application context.
	 */
	public static void bindImageResource(Activity activity, ImageView imgView,
			int resId) {
		Picasso.with(activity).load(resId)
				.config(Bitmap.Config.RGB_565)
				.tag(TAG_SHOW).into(imgView);
	}

	/**
	 * The URL passes through formatUrl, and the image is resized to a resize-by-resize square. The
	 * same drawable serves as placeholder and error image.
	 */
	public static void bindIcon(ImageView imgView, Drawable defaultDrawable,
			String iconUrl, int resize) {

		Picasso.with(JaltenorApp.get().getApplicationContext())
				.load(formatUrl(iconUrl))
				.config(Bitmap.Config.RGB_565).placeholder(defaultDrawable)
				.error(defaultDrawable)

				.resize(resize, resize).tag(TAG_SHOW)

				.into(imgView);
	}

	/**
	 * Delegates with DataConstant.defaultIcon, so an empty URL falls back to the icon_null
	 * resource.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl) {
		bindIcon(imgView, iconUrl, DataConstant.defaultIcon);
	}
	
	/**
	 * Tagged with its own string, so TAG_SHOW pause and cancel leave it alone. The URL is loaded
	 * without formatUrl.
	 */
	public static void bindIconNoTag(ImageView imgView, String iconUrl, int drawableId, int resizeX , int resizeY) {
		Picasso.with(JaltenorApp.get().getApplicationContext())
		.load(iconUrl)
		.config(Bitmap.Config.RGB_565)
		.placeholder(drawableId)
		.error(drawableId)
		.resize(resizeX, resizeY)
		.tag("bindIconNoTag")
		.into(imgView);
	}

	/**
	 * For a null or empty URL this picks a local resource instead of calling Picasso with the URL.
	 * Otherwise fit() scales the image to the view's measured size.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl,
			Drawable drawable) {

		if (android.text.TextUtils.isEmpty(iconUrl)) {
			
			int resId = R.drawable.icon_null;
			
			// Comparisons are by reference, so only the exact DataConstant instances map to their
			// resources. For example, defaultIconNullGame gives icon_null_game, and any other
			// drawable gives icon_null.
			if(drawable == DataConstant.defaultIcon){
				resId = R.drawable.icon_null;
				
				
			}else if(drawable == DataConstant.defaultIconNullAdv){
				resId = R.drawable.icon_null_adv;
				
			}else if(drawable == DataConstant.defaultIconNullGame){
				resId = R.drawable.icon_null_game;
				
			}else if(drawable == DataConstant.defaultIconInfo){
				resId = R.drawable.info;
				
			}
			
			bindImageResource(imgView, resId);
			
			return;
		}

		Picasso.with(JaltenorApp.get().getApplicationContext())
				.load(iconUrl).config(Bitmap.Config.RGB_565)
				.placeholder(drawable).error(drawable)
				.fit().tag(TAG_SHOW).into(imgView);
	}

	/**
	 * Unlike the Drawable overload, this one does not check for an empty URL before loading.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl,
			int defaultIcon) {
		Picasso.with(JaltenorApp.get().getApplicationContext())
		.load(iconUrl).config(Bitmap.Config.RGB_565)
				.placeholder(defaultIcon).error(defaultIcon)
				.fit().tag(TAG_SHOW).into(imgView);
	}

	/**
	 * Uses a transparent background drawable as placeholder and forwards to the four-argument
	 * bindIcon.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl,
			Transformation transformation) {

		bindIcon(imgView, iconUrl,
				JaltenorApp.get().getResources()
						.getDrawable(R.drawable.bg_transparent), transformation);

	}

	/**
	 * Sets no error image. The callback reports when the load finishes.
	 */
	public static void bindIconViewPager(ImageView imgView, String iconUrl,
			Transformation transformation, Callback priceLoadedCallback) {
		Picasso.with(JaltenorApp.get().getApplicationContext())
				.load(iconUrl)
				.config(Bitmap.Config.RGB_565)
				.placeholder(JaltenorApp.get().getResources().getDrawable(R.drawable.bg_transparent))
				.transform(transformation).tag(TAG_VIEWPAGER)
				.into(imgView, priceLoadedCallback);
	}

	/**
	 * priceLoadedCallback is handed to Picasso only in the transformation branch.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl,
			Drawable defaultDrawable, Transformation transformation,
			Callback priceLoadedCallback) {

		if (transformation != null)

			Picasso.with(JaltenorApp.get().getApplicationContext())
					.load(formatUrl(iconUrl))
					.config(Bitmap.Config.RGB_565)
					.placeholder(defaultDrawable).transform(transformation)
					.tag(TAG_RECOMMENDATION).into(imgView, priceLoadedCallback);
		else
			Picasso.with(JaltenorApp.get().getApplicationContext())
					.load(formatUrl(iconUrl))
					.config(Bitmap.Config.RGB_565).placeholder(defaultDrawable)
					.tag(TAG_RECOMMENDATION).into(imgView);

	}
	
	/**
	 * Same as the overload above but tagged TAG_SHOW, with no callback and no formatUrl.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl,
			Drawable defaultDrawable, Transformation transformation) {

		if (transformation != null)

			Picasso.with(JaltenorApp.get().getApplicationContext())
					.load(iconUrl)
					.config(Bitmap.Config.RGB_565)
					.placeholder(defaultDrawable).transform(transformation)
					.tag(TAG_SHOW).into(imgView);
		else
			Picasso.with(JaltenorApp.get().getApplicationContext())
					.load(iconUrl)
					.config(Bitmap.Config.RGB_565).placeholder(defaultDrawable)
					.tag(TAG_SHOW).into(imgView);

	}

	/**
	 * With skipMemoryCache true, Picasso bypasses the memory cache and applies the transformation.
	 * With false, the transformation is not applied.
	 */
	public static void bindIcon(ImageView imgView, String iconUrl,
			Drawable defaultDrawable , Transformation transformation,
			Callback callback , boolean skipMemoryCache) {
		
		Logger.i(TAG_SHOW, "bindIcon===>skipMemoryCache="+skipMemoryCache);
		if(skipMemoryCache){
			Picasso.with(JaltenorApp.get().getApplicationContext())
					.load(iconUrl)
					.config(Bitmap.Config.RGB_565).skipMemoryCache()
					.placeholder(defaultDrawable).transform(transformation)
					.tag(TAG_SHOW).into(imgView, callback);
		}else{
			Picasso.with(JaltenorApp.get().getApplicationContext())
					.load(iconUrl)
					.config(Bitmap.Config.RGB_565)
					.placeholder(defaultDrawable)
					.tag(TAG_SHOW).into(imgView, callback);
		} 

	}

	/**
	 * No placeholder or error image. fit() sizes the image to the view.
	 */
	public static void bindIconTag(ImageView imgView, String iconUrl) {

		Picasso.with(JaltenorApp.get().getApplicationContext())
				.load(iconUrl).config(Bitmap.Config.RGB_565)
				.fit().tag(TAG_SHOW)
				.into(imgView);
	}

	/**
	 * Uses DataConstant.defaultRoundIcon while loading and on failure, then applies the
	 * transformation before fitting.
	 */
	public static void bindRoundIcon(ImageView imgView, String iconUrl,
			Transformation transformation) {
		Picasso.with(JaltenorApp.get().getApplicationContext())
				.load(iconUrl).config(Bitmap.Config.RGB_565)
				.placeholder(DataConstant.defaultRoundIcon)
				.error(DataConstant.defaultRoundIcon)
				.transform(transformation)
				.fit().tag(TAG_SHOW).into(imgView);
	}

	/**
	 * Forwards with a null context, which reaches UiUtil.getSDImageAdapterSize when no positive
	 * size is given.
	 */
	public static void bindThumb(ImageView imgView, String localUrl,
			int resizeX, int resizeY, Drawable defaultDrawable,
			Callback callback) {
		bindThumb(null, imgView, localUrl, resizeX, resizeY, defaultDrawable, callback);
	}
	
	public static void bindThumb(ImageView imgView, String localUrl,
			int resizeX, int resizeY, Drawable defaultDrawable) {
		bindThumb(null, imgView, localUrl, resizeX, resizeY, defaultDrawable, null);
	}

	/**
	 * Loads a local file. localUrl must be non-null because equals is called on it. A null
	 * callback is swapped for a no-op so into() always gets one.
	 */
	public static void bindThumb(Context context , ImageView imgView, String localUrl,
			int resizeX, int resizeY, Drawable defaultDrawable,
			Callback callback) {

		if (callback == null)
			callback = new Callback() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onError() {

				}
			};

		// Both sizes positive means an exact centre-cropped size, e.g. 200 by 200. Otherwise the
		// size comes from UiUtil.getSDImageAdapterSize.
		if (resizeX > 0 && resizeY > 0)
		{
			// The path "-1" shows the failed-image drawable instead of loading a file.
			if (localUrl.equals("-1")) {
				bindImageResource(imgView, R.drawable.icon_img_failed);
				return;
			}
			
			Picasso.with(JaltenorApp.get().getApplicationContext()).load(new File(localUrl))
					.config(Bitmap.Config.RGB_565)
					.placeholder(defaultDrawable).error(defaultDrawable)
					.centerCrop().resize(resizeX, resizeY)
					.tag(TAG_SHOW)
					.into(imgView, callback);
		} else {
			Logger.i("util", "bindThumb==localUrl="
					+"00" + "=>" + localUrl);
			if (localUrl.equals("-1")) {
				bindImageResource(imgView, R.drawable.icon_img_failed);
				return;
			}
			
			Logger.i("util", "bindThumb==localUrl="
					+ "0" + "=>" + localUrl);

			// Size the image to fit the screen when no explicit size is given
			int[] size = UiUtil.getSDImageAdapterSize(context,localUrl);

			// Resizes only when the computed width is positive and the height non-zero. Otherwise
			// the file loads at its own size.
			if (size[0] > 0 && size[1] != 0)
				Picasso.with(JaltenorApp.get().getApplicationContext()).load(new File(localUrl))
						.config(Bitmap.Config.RGB_565)
						.placeholder(defaultDrawable).error(defaultDrawable)
						.resize(size[0], size[1])
						.tag(TAG_SHOW)
						.into(imgView, callback);
			else
				Picasso.with(JaltenorApp.get().getApplicationContext()).load(new File(localUrl))
						.config(Bitmap.Config.RGB_565)
						.placeholder(defaultDrawable).error(defaultDrawable)
						.tag(TAG_SHOW).into(imgView, callback);

			Logger.i("util", "bindThumb==localUrl="
					+ "1" + "=>" + localUrl);

		}

	}

	public static void load(ImageView imgView, String url) {
		bindIconTag(imgView, url);
	}

	public static void load(ImageView imgView, int resId) {
		bindImageResource(imgView, resId);
	}

	public static void load(ImageView imgView, String url, Transformation transformation) {
		bindIcon(imgView, url, transformation);
	}

	public static void displayImage(ImageView imgView, String url) {
		bindIconTag(imgView, url);
	}

	public static void loadImage(ImageView imgView, String url) {
		bindIconTag(imgView, url);
	}

	public static void loadImage(ImageView imgView, String url, Callback callback) {
		Picasso.with(JaltenorApp.get().getApplicationContext()).load(url).config(Bitmap.Config.RGB_565)
				.tag(TAG_SHOW).into(imgView, callback);
	}

	public static void loadResource(ImageView imgView, int resId) {
		bindImageResource(imgView, resId);
	}

	public static void displayResource(ImageView imgView, int resId) {
		bindImageResource(imgView, resId);
	}

	public static void setImageRes(ImageView imgView, int resId) {
		bindImageResource(imgView, resId);
	}

	public static void loadResized(ImageView imgView, String localUrl, int resizeX, int resizeY, Drawable defaultDrawable) {
		bindThumb(imgView, localUrl, resizeX, resizeY, defaultDrawable);
	}

	public static void loadWithCallback(ImageView imgView, String url, Drawable defaultDrawable,
			Transformation transformation, Callback callback) {
		bindIcon(imgView, url, defaultDrawable, transformation, callback);
	}

	public static void bindIMIcon(ImageView imgView, String url) {
		bindIcon(imgView, url);
	}

	/** 用户头像：未加载出时显示按性别的默认头像 */
	public static void bindUserIcon(ImageView imgView, int gender, String iconUrl, int resize) {
		// Gender 1 maps to icon_boy and 2 to icon_girl; any other value maps to icon_default,
		// which shows while loading and on failure.
		int resId = gender == 1 ? R.drawable.icon_boy : gender == 2 ? R.drawable.icon_girl : R.drawable.icon_default;
		Picasso.with(JaltenorApp.get().getApplicationContext()).load(formatUrl(iconUrl)).config(Bitmap.Config.RGB_565)
				.placeholder(resId).error(resId).resize(resize, resize).centerCrop().tag(TAG_SHOW).into(imgView);
	}

	/**
	 * Replaces every "<" with "%3C", so "a<b" becomes "a%3Cb". A null or empty URL is returned
	 * unchanged.
	 */
	private static String formatUrl(String url) {
		
		String formatUrl = url;
		
		if(!android.text.TextUtils.isEmpty(formatUrl)) {
			if(formatUrl.contains("<")){
				formatUrl = formatUrl.replaceAll("<", "%3C");
			}
		}
		
		return formatUrl;

	}

}
