/*
 * Background task that reads every GIF, JPG, JPEG and PNG image known to MediaStore's external
 * image table and turns each row into a CustomGallery entry. Each entry records its file path and
 * its taken date. An entry is marked selected when its path is in the caller's list of already
 * chosen pictures. The list being filled is the same object as the task's inherited result, and it
 * is sorted before doInBackground reports success.
 */
package com.jaltenor.trade.mall.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaltenor.trade.mall.data.to.CustomGallery;

import java.util.ArrayList;
import java.util.Collections;

public class ImageLoadTask extends BaseTask
{
	private Context mContext = null;
	/**
	 * Assigned to result in both constructors, so adding items here fills the task's result
	 * directly.
	 */
	private ArrayList<CustomGallery> mGruopList = new ArrayList<CustomGallery>();
	/**
	 * Starts empty, so the one-argument constructor marks no picture as selected.
	 */
	private ArrayList<String> mHasSelectedPic = new ArrayList<String>();

	public ImageLoadTask(Context context) {
		super();
		mContext = context;
		result = mGruopList;
	}

	public ImageLoadTask(Context context, ArrayList<String> hasSelectedPic,
			OnTaskResultListener listener) {
		super();
		mContext = context;
		result = mGruopList;
		mHasSelectedPic = hasSelectedPic;
		setOnResultListener(listener);
	}

	/**
	 * Returns true after every row is read and the list is sorted. Any exception returns false,
	 * with the list keeping whatever rows were added before it.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		Cursor mCursor = null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = mContext.getContentResolver();
		// Request images from the media scanner

		StringBuilder selection = new StringBuilder();
		selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ").append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ").append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		selection.append(" or ").append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		String selectionArgs[] = {"image/gif","image/jpg","image/jpeg","image/png"};
		try {
			// The query orders rows by DATE_TAKEN, but Collections.sort below reorders them by
			// CustomGallery's own ordering.
			mCursor = mContentResolver.query(mImageUri, null, selection.toString(), selectionArgs, MediaStore.Images.Media.DATE_TAKEN);
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				String takenDate = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				
				Logger.i("testTask", "sdcardPath=====>"+path+"   takenDate="+takenDate);
				CustomGallery item = new CustomGallery();
				item.sdcardPath = path;
				
				if(mHasSelectedPic.contains(item.sdcardPath)){
					item.isSeleted = true;
				}else{
					item.isSeleted = false;
				}
				
				
				// A missing taken date is stored as -1.
				if(!android.text.TextUtils.isEmpty(takenDate)){
					item.takenDate = Long.parseLong(takenDate);
				}else{
					item.takenDate = -1;
				}
				
				mGruopList.add(item);
			}

			Collections.sort(mGruopList);

			return true;
		} catch (Exception e) {
		} finally {
			// Runs on both the success and exception paths, so the cursor is released either way.
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return false;
	}

}
