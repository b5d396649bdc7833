/*
 * Bitmap helpers. One rounds corners by drawing the source through a shader, one writes a bitmap
 * as a JPEG into the application's cache directory and returns its path, and one deletes a file by
 * path.
 */
package com.jaltenor.trade.mall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.jaltenor.trade.mall.JaltenorApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理与临时保存
 */
public class BitmapUtils {

	/** 圆角图片 */
	public static Bitmap toRoundCornerImage(Bitmap source, int radius) {
		// The output is ARGB_8888 so the area outside the rounded rectangle stays transparent; the
		// source bitmap is only read.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}

	/** 以 JPEG 保存到缓存目录，返回文件路径；失败返回 null */
	public static String saveBitmap(String fileName, Bitmap bmp) {
		// The name gets ".jpg" appended, so fileName "a" becomes cacheDir/a.jpg, and an existing
		// file of that name is overwritten.
		File file = new File(JaltenorApp.get().getCacheDir(), fileName + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// Closing in finally releases the file handle even when compress throws.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logger.printStackTrace("BitmapUtils", e);
			return null;
		}
	}

	public static void delBitmap(String path) throws IOException {
		File file = new File(path);
		// A missing file is not an error; only a failed delete of an existing file throws.
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}
}
