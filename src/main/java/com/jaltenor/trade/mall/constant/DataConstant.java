/*
 * Default drawables, all loaded once when the class is first used and shared by every view that
 * shows them.
 */
package com.jaltenor.trade.mall.constant;

import android.graphics.drawable.Drawable;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

public class DataConstant {
	/**
	 * Loading runs during class initialization, so an exception from JaltenorApp.get() or a
	 * missing resource surfaces as an ExceptionInInitializerError.
	 */
	public static final Drawable defaultIcon = load(R.drawable.icon_null);
	public static final Drawable defaultIconNullAdv = load(R.drawable.icon_null_adv);
	public static final Drawable defaultIconNullGame = load(R.drawable.icon_null_game);
	public static final Drawable defaultIconInfo = load(R.drawable.info);
	public static final Drawable defaultIconPlatform = load(R.drawable.icon_platform);
	public static final Drawable defaultIconAdv = load(R.drawable.icon_adv_default);
	public static final Drawable defaultIconLocal = load(R.drawable.icon_photo_default);
	public static final Drawable defaultImg = load(R.drawable.img_default);
	public static final Drawable defaultRoundIcon = load(R.drawable.icon_default);
	public static final Drawable defaultTransparent = load(R.drawable.bg_transparent);

	private static Drawable load(int id) {
		// Each field holds one shared Drawable, so changing its bounds or state affects every view
		// using that field.
		return JaltenorApp.get().getResources().getDrawable(id);
	}
}
