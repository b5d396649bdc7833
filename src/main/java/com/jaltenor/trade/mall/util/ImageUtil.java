/*
 * Saves pictures into the Camera folder under the external storage DCIM directory, and lists
 * images known to MediaStore. The URL overload fetches a Bitmap through Picasso on a new thread
 * and passes it to the Bitmap overload. That overload writes a timestamped JPEG on yet another
 * thread, asks the media scanner to index it and posts a success toast. scanLocalImgs and isExist
 * run synchronously on the caller's thread.
 */
package com.jaltenor.trade.mall.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.CustomGallery;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageUtil {

	/** 取得 url（或本地路径）的图片后保存到相册 */
	public static void saveImageToSystemPhotos(final Context context, final String url) {
		// Picasso's get() blocks, so the fetch runs on its own thread. A URL starting with "/" is
		// read as a local file, and anything else is loaded as a URL.
		new Thread() {
			@Override
			public void run() {
				try {
					Picasso picasso = Picasso.with(context);
					saveImageToSystemPhotos(context, url.startsWith("/") ? picasso.load(new File(url)).get() : picasso.load(url).get());
				} catch (IOException e) {
					Logger.printStackTrace("util", e);
					// The failure toast is posted through JaltenorApp rather than shown from this
					// worker thread.
					JaltenorApp.get().post(new Runnable() {
						@Override
						public void run() {
							SuperToast.show(context.getString(R.string.toast_save_failed));
						}
					});
				}
			}
		}.start();
	}

	public static void saveImageToSystemPhotos(final Context context,
			Bitmap tempbmp) {

		final Bitmap bmp = tempbmp;

		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_DCIM
						+ File.separator + "Camera";
				Logger.i("util", "saveImageToSystemPhotos==>" + path);
				// The file is named from the current time as yyyyMMdd_HHmmss plus ".jpg". Two
				// saves in the same second get the same name, and the second replaces the first.
				long currentTime = System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");
				Date date = new Date(currentTime);
				String fileName = formatter.format(date);
				fileName += ".jpg";
				File file = new File(path, fileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// JPEG at quality 100, written straight into the new file.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					// The scan broadcast lets the gallery and other media apps see the new file.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					context.sendBroadcast(intent);
					JaltenorApp.get().post(new Runnable() {
						
						@Override
						public void run() {
							SuperToast.show(context.getString(R.string.toast_save_success));
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show(context.getString(R.string.toast_save_failed));
				} finally {
					// The stream is flushed and closed whether or not compression succeeded.
					if (fos != null) {
						try {
							fos.flush();
							fos.close();

						} catch (IOException e) {

							e.printStackTrace();

						}
					}

				}
			}

		}).start();

	}

	/**
	 * 扫描SD卡中的gif、jpg、jpeg、png图片，并以集合返回
	 */
	public static List<CustomGallery> scanLocalImgs() {

		// Collects only file paths, in the query's DATE_TAKEN order, with no selection flag or
		// date. On any exception it returns the items gathered so far, never null.
		List<CustomGallery> localImgs = new ArrayList<CustomGallery>();
		Cursor mCursor = null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = JaltenorApp.get()
				.getContentResolver();
		// Request images from the media scanner

		StringBuilder selection = new StringBuilder();
		selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ")
				.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ")
				.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ")
				.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		String selectionArgs[] = { "image/gif", "image/jpg", "image/jpeg",
				"image/png" };

		try {
			mCursor = mContentResolver.query(mImageUri, null,
					selection.toString(), selectionArgs,
					MediaStore.Images.Media.DATE_TAKEN);
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));

				CustomGallery item = new CustomGallery();
				item.sdcardPath = path;
				localImgs.add(item);
			}

			return localImgs;

		} catch (Exception e) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return localImgs;
	}

	
	/**
	 * True when anything exists at the path, which includes a directory.
	 */
	public static boolean isExist(String localUrl) {
		boolean isExist = false;
		File img = new File(localUrl);
		if(img.exists()){
			isExist = true;
		}
		return isExist;
	}
}
