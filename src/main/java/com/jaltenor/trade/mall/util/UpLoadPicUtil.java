/*
 * Uploads a batch of local images one HTTP request at a time and reports their server URLs through
 * a listener. upLoadSrc records the batch in mUploadList and starts upLoad for each path; each
 * request posts the file with signed form fields. Each JSON reply goes to parserShowPicTO, which
 * stores the returned URL on the list entry with the same localUrl. checkAllUploadComplete then
 * calls onSuccess once every entry has a URL, while any failure calls onFailed at once.
 */
package com.jaltenor.trade.mall.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.BaseModel;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.UploadPicTO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传工具类
 */
public class UpLoadPicUtil {
	/** onUploadListener */
	private OnUploadListener mOnUploadListener;
	
	/** dialog */
	private ProgressDialog mDialog;
	
	/** context */
	private Context mContext;
	
	/** 是否是第一次 */
	public boolean isFirst = true;
	
	/** 成功次数 */
	private int successTimes = 0;
	
	/** 上传集合 */
	private List<UploadPicTO> mUploadList = new ArrayList<UploadPicTO>();

	public int sum;
	public int times;

	/**
	 * The context is used for the network check, toast text, thumbnail sizing and failure logging.
	 */
	public UpLoadPicUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 上传图片
	 * 
	 * @param list
	 *            待上传图片集合
	 * @param listener
	 *            OnUploadListener
	 */
	public void upLoadSrc(ArrayList<UploadPicTO> list, OnUploadListener listener) {
		// mUploadList is only added to here, so entries from earlier calls stay and must also have
		// URLs before onSuccess fires. An empty list sends no request and calls neither listener
		// method.
		sum = list.size();
		mUploadList.addAll(list);
		mOnUploadListener = listener;
		for (UploadPicTO tempTo : list) {
			// Requests are started back to back, so replies can come back in any order.
			upLoad(tempTo.localUrl);
		}
	}

	// 上传并获取图片的地址
	public synchronized void upLoad(final String imgFile) {
		// When offline the user only sees a toast and the listener gets no callback.
		if (!Utils.isNetworkConnected(mContext)) {
			SuperToast.show(mContext.getResources().getString(
					R.string.toast_network_error));
		} else {
			Logger.i("util", "=path0=>>" + imgFile);
			// A null or blank path sends nothing, so that entry never gets a URL and onSuccess
			// can't fire.
			if (imgFile != null && imgFile.trim().length() > 0) {
				Logger.i("util", "=path1=>>" + imgFile);
				final String url = "http://upload.example:28055/upload";
				final Uri uri = Uri.parse(url);
				new BaseModel<JSONObject>(JaltenorApp.get().getRequestQueue(), uri) {

					@Override
					protected com.downjoy.android.base.data.extra.JsonRequest<JSONObject> makeRequest() {
						JsonRequest<JSONObject> jsonRequest = new JsonRequest<JSONObject>(
								uri, new DataCallback<JSONObject>() {

									@Override
									public void onSuccess(JSONObject result) {
										Logger.i("util", "result:" + result);
										if (result != null) {
											parserShowPicTO(imgFile, result);
										}
									}

									@Override
									public void onServerError(Throwable arg0) {
										// Server errors are handled the same way as other
										// failures.
										onFailure(arg0);
									}

									@Override
									public void onFailure(Throwable arg0) {
										Logger.printStackTrace("util", arg0);
										if (mDialog != null) {
											mDialog.dismiss();
										}
										// Each failed image calls onFailed separately, so two
										// failures in one batch give two calls.
										if (mOnUploadListener != null) {
											mOnUploadListener.onFailed();
										}
									}
								});
                        String ls = "5242880,6291456"; //限制上传文件最大值
                        String ex = "jpg,gif,png";
                        // Gives a 12-digit local time stamp that is also part of the vc signature.
                        String ts = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
                        String resp = "json"; //返回值格式
                        int[] sizes = UiUtil.getSDImageThumbSize( mContext, imgFile );
                        StringBuffer buf = new StringBuffer();
                        
                        // Joins the two thumbnail size values with a comma, e.g. 120 and 90 give
                        // "120,90".
                        buf.append( sizes[0] ).append(",").append( sizes[1] );
                        jsonRequest.setMultipartFile("file0", new File(imgFile));
						jsonRequest.addPostParam("ls", ls);
						jsonRequest.addPostParam("ex", ex);
						jsonRequest.addPostParam("ts", ts);
						jsonRequest.addPostParam("resp", resp);
						jsonRequest.addPostParam("rs", "0");
						jsonRequest.addPostParam("is", buf.toString());
						jsonRequest.addPostParam("wm", "0");
						// vc is the MD5 of ls, ex, ts and resp joined by commas with a fixed
						// trailing value, so the fields it covers must not change without changing
						// it too.
						jsonRequest.addPostParam("vc", Utils.md5(String.format("%s,%s,%s,%s,%s",ls,ex,ts,resp,"UPLOAD_SIGN_KEY")) );
						jsonRequest.setShouldCache(false);
						return jsonRequest;
					}

					@Override
					protected Request<JSONObject, byte[]> makeRequest(
							int timeoutMs, int maxNumRetries,
							float backoffMultiplier) {
						// Only the no-argument makeRequest builds a request here.
						return null;
					}
				}.startLoad();
			}
		}
	}

	private void parserShowPicTO(String imgFile, JSONObject o) {
		Logger.i( "test", imgFile + "      "+ o.toString() );
		try {
			// The same key is read as an int and as a string, and both must be 1 for the upload to
			// count as a success.
			int statusCode = o.getInt("statusCode");
			String statusText = o.getString("statusCode");
			if (statusCode==1&&"1".equals(statusText)) {
				UploadPicTO po = null;
				// There is no break, so with duplicate paths only the last matching entry gets the
				// URL and the earlier ones keep blocking completion.
				for (int i = 0; i < mUploadList.size(); i++) {
					if (imgFile.equals(mUploadList.get(i).localUrl)) {
						po = mUploadList.get(i);
					}
				}
				if (po == null) {
					if (mOnUploadListener != null) {
						mOnUploadListener.onFailed();
					}
					UncaughtExceptionUtil.saveUploadImgFailedLog(mContext,o.toString(), null);
				} else {
					JSONArray picList = o.getJSONArray("fileList");
					if (picList.length() == 0) {
						if (mOnUploadListener != null) {
							mOnUploadListener.onFailed();
						}
						UncaughtExceptionUtil.saveUploadImgFailedLog(mContext,o.toString(), null);
						return;
					}
					// Only the first element of fileList is used.
					po.uploadUrl = ((JSONObject) picList.get(0)).getString("url");
					// Called for its side effect of firing onSuccess once the whole list is done.
					if (checkAllUploadComplete()) {
					}
				}
			} else {
				if (mOnUploadListener != null) {
					mOnUploadListener.onFailed();
				}
				UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, o.toString(), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mOnUploadListener != null) {
				mOnUploadListener.onFailed();
			}
			UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, null, e);
		}
	}

	private boolean checkAllUploadComplete() {
		boolean isAllSuccess = true;
		for (int i = 0; i < mUploadList.size(); i++) {
			UploadPicTO po = mUploadList.get(i);
			// A null or empty uploadUrl means that image is still pending.
			if (TextUtils.isEmpty(po.uploadUrl)) {
				isAllSuccess = false;
				break;
			}
		}
		if (isAllSuccess && mOnUploadListener != null) {
			String uploadUrlFront = "";
			String uploadUrlBack = "";
			for (int i = 0; i < mUploadList.size(); i++) {
				UploadPicTO po = mUploadList.get(i);
				Logger.i("util", i + " " + mUploadList.get(i).uploadUrl);
				// If there are several images of one kind, the last in list order wins. A kind
				// with no image is passed as "".
				if (po.isBackPic) {
					uploadUrlBack = po.uploadUrl;
				} else {
					uploadUrlFront = po.uploadUrl;
				}
			}
			mOnUploadListener.onSuccess( uploadUrlFront, uploadUrlBack );
		}
		return isAllSuccess;
	}

	public interface OnUploadListener {
		void onSuccess(String upUrlFront, String upUrlBack);

		void onFailed();
	}
}
