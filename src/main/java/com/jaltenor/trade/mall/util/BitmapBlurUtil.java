/*
 * Blurs a bitmap with a box filter. blur copies the pixels into an array, pass averages each
 * channel along rows into a scratch array, then a second pass averages down columns back into the
 * first array, and the result is written to a new ARGB_8888 bitmap.
 */
package com.jaltenor.trade.mall.util;

import android.graphics.Bitmap;

/**
 * 图片模糊（横竖两遍均值模糊）
 */
public class BitmapBlurUtil {

	public static Bitmap blur(Bitmap source, int radius) {
		int w = source.getWidth(), h = source.getHeight();
		// A radius below 1 or an empty bitmap returns the source object itself, not a copy.
		if (radius < 1 || w == 0 || h == 0) {
			return source;
		}
		int[] pix = new int[w * h];
		source.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		pass(pix, tmp, w, h, radius, 1, w);
		// The roles swap for columns: len is the height, lines is the width, step w moves down one
		// pixel, and lineStep 1 moves to the next column.
		pass(tmp, pix, h, w, radius, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** 沿一个方向求 2r+1 个像素的均值：len 为每行长度，step 为行内步长，lineStep 为行间步长 */
	private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so n counts only real pixels. With r=2, i=0
				// averages indices 0..2, so n=3.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
					int c = in[base + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
				}
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
