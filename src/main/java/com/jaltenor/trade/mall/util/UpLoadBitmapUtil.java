/*
 * Uploads a bitmap as soon as the class is built. A background task saves the bitmap to a file
 * named after the current time. It then posts that file with limit, extension, timestamp,
 * dimension and checksum fields as a multipart request, and returns the response text. On the UI
 * thread, onPostExecute parses the JSON and calls onSuccess with the first returned URL, deleting
 * the saved file; other outcomes call onFailed.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片功能,将接口加进来
 * 
 */
public class UpLoadBitmapUtil {
	private static final String TAG = UpLoadBitmapUtil.class.getSimpleName();
	private OnUploadCompleteListener mOnUploadCompleteListener;
	private Context mContext;

	public UpLoadBitmapUtil(Context context, Bitmap bmp, OnUploadCompleteListener uploadCompleteListener) {
		this.mContext = context;
		this.mOnUploadCompleteListener = uploadCompleteListener;
		// The upload starts inside the constructor, so the listener must be ready before
		// construction.
		new UploadAsyncTask(bmp).execute();
	}

	class UploadAsyncTask extends AsyncTask<String, Integer, String> {
		Bitmap uploadBmp;
		String uploadPath;

		public UploadAsyncTask(Bitmap bmp) {
			uploadBmp = bmp;
		}

		@Override
		protected String doInBackground(String... params) {
			String bmpFileName = String.valueOf(System.currentTimeMillis());
			uploadPath = BitmapUtils.saveBitmap(bmpFileName, uploadBmp);
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			String host = "http://upload.example:28055";
			String uploadUrl = "/upload";
			String url = host + uploadUrl;
			HttpPost httpPost = new HttpPost(url);
			UploadMultipartEntity multipartContent;

			try {
				// The progress callback is empty, so no upload progress is reported.
				multipartContent = new UploadMultipartEntity(new UploadMultipartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
					}
				});
				// The single file goes in the part named "file0".
				multipartContent.addPart("file" + 0, new FileBody(new File(uploadPath)));

				int sizeCode = 5 * 1024 * 1024;
				int widthHeight = 6 * 1024 * 1024;// 限定宽高
				// The ls field is "5242880,6291456", the two limits joined by a comma.
				String limitSize = sizeCode + "," + widthHeight;
				String ext = "jpg,gif,png";
				// The timestamp uses local time to the second and is also part of the checksum, so
				// ts and vc must be built from the same currentDate value.
				String currentDate = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
				String respMode = "json";
				multipartContent.addPart("ls", new StringBody(limitSize, ContentType.TEXT_PLAIN));
				multipartContent.addPart("ex", new StringBody(ext, ContentType.TEXT_PLAIN));
				multipartContent.addPart("ts", new StringBody(currentDate, ContentType.TEXT_PLAIN));
				multipartContent.addPart("resp", new StringBody(respMode, ContentType.TEXT_PLAIN));// Json

				StringBuffer buf = new StringBuffer();

				// Dimensions are read from the saved file, with quarter-turn rotation applied, and
				// sent as "width,height".
				int[] size = UiUtil.getSDImageSize(mContext, uploadPath);
				buf.append(size[0]).append(",").append(size[1]);
				Logger.i(TAG, "=is=>>" + buf.toString());

				multipartContent.addPart("rs", new StringBody("0", ContentType.TEXT_PLAIN));
				multipartContent.addPart("is", new StringBody(buf.toString(), ContentType.TEXT_PLAIN));
				multipartContent.addPart("wm", new StringBody("0", ContentType.TEXT_PLAIN));
				// The vc field is the MD5 of ls, ex, ts and resp joined by commas together with a
				// fixed trailing string, so any change to those four values must also appear here.
				multipartContent.addPart("vc", new StringBody(Utils.md5(String.format("%s,%s,%s,%s,%s", limitSize, ext, currentDate, respMode, "UPLOAD_SALT_PLACEHOLDER")), ContentType.TEXT_PLAIN));
				new StringBody(Utils.md5(String.format("%s,%s,%s,%s,%s", limitSize, ext, currentDate, respMode, "UPLOAD_SALT_PLACEHOLDER")), ContentType.TEXT_PLAIN);

				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, localContext);
				serverResponse = EntityUtils.toString(response.getEntity());
				System.out.println(serverResponse);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, closing the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
			// Any exception above leaves this null, which onPostExecute treats as failure.
			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "=result=>>" + result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject o = new JSONObject(result);
					int statusCode = o.getInt("statusCode");
					String statusText = o.getString("statusCode");
					// Success requires statusCode to read as 1 both as an int and as a string.
					if (statusCode == 1 && "1".equals(statusText)) {
						JSONArray array = o.getJSONArray("fileList");
						if (array.length() == 0) {
							if (mOnUploadCompleteListener != null) {
								mOnUploadCompleteListener.onFailed();
							}
						} else {

							// Only the first entry of fileList is used, since a single file is
							// uploaded.
							JSONObject obj = (JSONObject) array.get(0);

							mOnUploadCompleteListener.onSuccess(obj.getString("url"));
							try {
								// The saved file is deleted only after a successful upload.
								// Failure paths leave it on disk.
								BitmapUtils.delBitmap(uploadPath);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						if (mOnUploadCompleteListener != null) {
							mOnUploadCompleteListener.onFailed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mOnUploadCompleteListener != null) {
						mOnUploadCompleteListener.onFailed();
					}
				}
			} else {
				// An empty or null response, including one left null by an exception, ends here.
				mOnUploadCompleteListener.onFailed();
			}

		};
	}

	public interface OnUploadCompleteListener {
		public void onSuccess(String path);

		public void onFailed();
	}
}
