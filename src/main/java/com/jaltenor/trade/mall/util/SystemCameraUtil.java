/*
 * Wraps two system intents around one photo file: the camera capture that writes into it, and the
 * media-scanner broadcast that adds it to the gallery.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class SystemCameraUtil {

	/**
	 * pCameraFile 照片的绝对路径
	 * 
	 * */
	public static void startCamera(Activity act, int requestCode,
			File pCameraFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(pCameraFile);
		// EXTRA_OUTPUT has the camera write the full image to this file rather than return a
		// thumbnail; the absolute path is also added under "filepath".
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("filepath", pCameraFile.getAbsolutePath());
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * 刷新相册
	 * 
	 * @param picture
	 *            图片路径
	 */
	public static void updateAlbum(Activity act, File picture) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(picture);
		mediaScanIntent.setData(contentUri);
		act.sendBroadcast(mediaScanIntent);
	}
}
