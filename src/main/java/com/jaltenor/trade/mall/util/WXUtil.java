/*
 * Encodes a bitmap as PNG bytes; with needRecycle the bitmap is recycled only after compress has
 * read its pixels, so it must not be used afterward.
 */
package com.jaltenor.trade.mall.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图
 */
public class WXUtil {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
