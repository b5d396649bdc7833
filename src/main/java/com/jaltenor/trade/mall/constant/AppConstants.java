/*
 * Aliases of two DataConstant drawables; reading either one initializes all of DataConstant.
 */
package com.jaltenor.trade.mall.constant;

import android.graphics.drawable.Drawable;

public class AppConstants {
	public static final Drawable placeholder = DataConstant.defaultIconAdv;
	public static final Drawable defaultImage = DataConstant.defaultIconLocal;
}
