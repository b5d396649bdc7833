/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.util;

import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {
	/** Rotation in degrees that the picture's EXIF orientation asks for (0 when none or unreadable). */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
