/*
 * Lets the user pick or photograph the front and back of an identity card, previews each side in
 * its own image view, and submits both. Tapping an image opens CustomGalleryActivity with request
 * code 1101 or 1102. Picked images come back through onActivityResult, while camera shots arrive
 * later as a URL through a local broadcast that carries the same code. send checks both pictures
 * and the network, uploads them with UpLoadPicUtil, then posts the returned URLs with the token
 * through a DetailModel and finishes on result code 200. mIsPosting blocks taps while a submission
 * runs, and a nested loader with a two-item dialog gives another route that resolves an image to a
 * file and posts it as multipart.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.BaseModel;
import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.exception.ServerException;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.data.to.UploadPicTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UiUtil;
import com.jaltenor.trade.mall.util.UpLoadPicUtil;
import com.jaltenor.trade.mall.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Always this activity; it is set in getMainViewInOnCreateMethod before any view is built.
	 */
	private Context mContext;
	
    private ImageView iv_IC_front;
    private ProgressBar iv_IC_front_loading;
    private ImageView iv_IC_back;
    private ProgressBar iv_IC_back_loading;
    private Button bt_IC_submit;
    
    /**
     * Passed to CustomGalleryActivity and matched again against the code carried by the camera URL
     * broadcast, so each result can be routed to the right side.
     */
    private static final int REQUEST_CODE_PIC_FRONT = 1101;
    private static final int REQUEST_CODE_PIC_BACK = 1102;
    
    /**
     * Local path or URL of each side. An empty string is stored while a camera shot's URL is still
     * pending, and send will not go on until both values are non-empty.
     */
    private String frontPic;
    private String backPic;
    
    // Request code
    private int ACTIVITY_GET_IMAGE = 1;
	/**
	 * Requests for the back side use these codes times ten. The camera therefore uses 2 for the
	 * front and 20 for the back, and the picker uses 1 and 10; FileUploaderTaskLoader accepts
	 * either form.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 2;
	
	/**
	 * Set by onClick before a chooser opens; the camera and picker runnables read it to choose
	 * between the plain request code and the times-ten code.
	 */
	private boolean isFrontPic;
	private Dialog mDialog;
	
	private View rootView;
	
	/**
	 * Run from mDialogListOnItemClick: item 0 runs the camera runnable and any other item runs the
	 * picker runnable.
	 */
	private Runnable cameraClickListener;
	private Runnable photoClickListener;

	/**
	 * Camera output file; originalUri points at it, and the loader reads originalUri's encoded
	 * path back for capture requests.
	 */
	private File tmpFile = null;
	private Uri originalUri;
	
	/**
	 * True from the moment send starts the upload until the upload fails or the follow-up post
	 * reports back; while it holds, onClick rejects every tap with a toast.
	 */
	private boolean mIsPosting = false;
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		// Registered here and unregistered in onDestroy, so a camera URL broadcast is handled at
		// any point while the activity is alive.
		registerNotifyShowPostingCameraUrlReceiver();
		
		mContext = IdCardActivity.this;
		rootView = View.inflate(mContext, R.layout.id_card_activity, null);

		initView();
		
		setEvent();
		return rootView;
	}
	
	private void setEvent() {
		iv_IC_front.setOnClickListener(this);
		iv_IC_back.setOnClickListener(this);
		bt_IC_submit.setOnClickListener(this);
		
		cameraClickListener = new Runnable() {

			@Override
			public void run() {
				// Camera
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is named from the current millisecond count plus .jpg in external
				// storage. Its Uri is stored before launch because onActivityResult's capture
				// branch only gets the result code, not the path.
				tmpFile = new File(Environment.getExternalStorageDirectory(),
						(System.currentTimeMillis() + ".jpg"));
				setOriginalUri(Uri.fromFile(tmpFile));
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						getOriginalUri());
				cameraIntent.putExtra("filepath", tmpFile.getAbsolutePath());

				// The same intent goes out with code 2 for the front or 20 for the back, so the
				// result can tell the sides apart.
				if (isFrontPic) {
					startActivityForResult(cameraIntent,
							ACTIVITY_IMAGE_CAPTURE);
				} else {
					startActivityForResult(cameraIntent,
							ACTIVITY_IMAGE_CAPTURE * 10);
				}
			}

		};
		
		photoClickListener = new Runnable() {

			@Override
			public void run() {
				// Opens any openable image content, using code 1 for the front and 10 for the
				// back.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				if (isFrontPic) {
					startActivityForResult(intent, ACTIVITY_GET_IMAGE);
				} else {
					startActivityForResult(intent, ACTIVITY_GET_IMAGE * 10);
				}
			}

		};
		
	}

	private void initView() {
		iv_IC_front = (ImageView) rootView.findViewById(R.id.iv_IC_front);
		iv_IC_front_loading = (ProgressBar) rootView.findViewById(R.id.iv_IC_front_loading);
		iv_IC_back = (ImageView) rootView.findViewById(R.id.iv_IC_back);
		iv_IC_back_loading = (ProgressBar) rootView.findViewById(R.id.iv_IC_back_loading);
		bt_IC_submit = (Button) rootView.findViewById(R.id.bt_IC_submit);
		
		// Both spinners start hidden and are shown only once a picture begins loading into its
		// view.
		iv_IC_front_loading.setVisibility(View.GONE);
		iv_IC_back_loading.setVisibility(View.GONE);
		
		notifyImgLayout();
	}
	
	private void notifyImgLayout() {
		// Each image gets half of the screen width left after two margins. For example, a 1080 px
		// screen with a 36 px margin gives (1080 - 72) / 2 = 504 px. The height comes from UiUtil
		// for that width and the idcard_front drawable.
		int imgWidth = (int) ((UiUtil.getScreenWidth(this) - getResources()
				.getDimension(R.dimen.space_size_12) * 2) / 2.0f);
		int imgHeight = UiUtil.computeImageHeightByWidth(this,
				R.drawable.idcard_front, imgWidth);
	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		iv_IC_front.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv_IC_front.setLayoutParams(params);
		
		RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		iv_IC_back.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv_IC_back.setLayoutParams(paramsBack);
	}

	@Override
	protected View getMainView() {
		// The view for this screen is built in getMainViewInOnCreateMethod; this override supplies
		// none.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title and back handler are set on every resume. The back arrow goes through
		// onBackPressed, which only finishes the activity.
		getNavigationBarWidget().setCustomStyle("身份验证", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public Uri getOriginalUri() {
		return originalUri;
	}

	public void setOriginalUri(Uri originalUri) {
		this.originalUri = originalUri;
	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so while an upload runs neither image can be replaced and
		// send cannot be called twice.
		if (mIsPosting) {
			SuperToast.show("正在上传中，请稍候再试");
			return;
		}

		switch (v.getId()) {
		case R.id.iv_IC_front:
			isFrontPic = true;
			onSelectImage(REQUEST_CODE_PIC_FRONT);
			break;
		case R.id.iv_IC_back:
			isFrontPic = false;
			onSelectImage(REQUEST_CODE_PIC_BACK);
			break;
		case R.id.bt_IC_submit:
			send();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNotifyShowPostingCameraUrlReceiver();
	}
	
	/**
	 * Asks the gallery for exactly one image and passes the request code both as the result code
	 * and as an extra. The extra is what lets a later camera broadcast name the side it belongs
	 * to.
	 */
	private void onSelectImage(int requestCode) {
		Intent intent = new Intent(IdCardActivity.this, CustomGalleryActivity.class);
		intent.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
		intent.putExtra("id", "001");
		intent.putExtra("imageNum", 1);
		AlbumConfigTO to = new AlbumConfigTO(true, false, true, true, false, true, false);
		intent.putExtra("AlbumConfig", to);
		intent.putExtra("requestCode", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without a "bundle" extra are ignored, so the current
		// picture stays in place.
		if (resultCode == RESULT_OK) {
			Bundle bunbule = data.getBundleExtra("bundle");
			if (bunbule == null) {
				return ;
			}
			
			boolean isCamera = bunbule.getBoolean("isCamera", false);
			List<String> picsList = bunbule.getStringArrayList("pics");
			
			// For a camera shot, the path is cleared and the spinner plus gray placeholder are
			// shown. The real URL is filled in later by notifyShowPostingCameraUrlReceiver.
			if (requestCode == REQUEST_CODE_PIC_FRONT) {
				if (isCamera) {
					frontPic = "";
					
					iv_IC_front_loading.setVisibility(View.VISIBLE);
					iv_IC_front.setImageDrawable(mContext.getResources().getDrawable(R.color.color_gray_e7));
				} else {
					// Only the first entry of "pics" is used, matching the imageNum of 1 requested
					// in onSelectImage.
					frontPic = picsList.get(0);
					bindFront();
				}
			} else if (requestCode == REQUEST_CODE_PIC_BACK) {
				if (isCamera) {
					backPic = "";
					
					iv_IC_back_loading.setVisibility(View.VISIBLE);
					iv_IC_back.setImageDrawable(mContext.getResources().getDrawable(R.color.color_gray_e7));
				} else {
					backPic = picsList.get(0);
					bindBack();
				}
			}
		}
	}
	
	protected void registerNotifyShowPostingCameraUrlReceiver() {
        // The action name is also the key of the URL extra read in onReceive.
        IntentFilter exitFilter = new IntentFilter("NOTIFY_SHOW_POSTING_CAMERA_URL");
        JaltenorApp.get().registerLocalReceiver(exitFilter, notifyShowPostingCameraUrlReceiver);
    }

    protected void unregisterNotifyShowPostingCameraUrlReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(notifyShowPostingCameraUrlReceiver);
    }
    
    // set posting camera url
 	BroadcastReceiver notifyShowPostingCameraUrlReceiver = new BroadcastReceiver() {

 		@Override
 		public void onReceive(Context context, Intent data) {
 			// The default of -1 matches neither 1101 nor 1102, so a broadcast without a code
 			// changes nothing.
 			int requestCode = data.getIntExtra(
 					"NOTIFY_SHOW_POSTING_CAMERA_REQUEST_CODE", -1);
 			String url = data.getStringExtra("NOTIFY_SHOW_POSTING_CAMERA_URL");
 			if (REQUEST_CODE_PIC_FRONT == requestCode) {
 				frontPic = url;
 				bindFront();
 			} else if (REQUEST_CODE_PIC_BACK == requestCode) {
 				backPic = url;
 				bindBack();
 			}
 		}
 	};
 	
 	private void bindFront() {
 		// An empty path leaves the view as it is; this covers the pending-camera case where
 		// frontPic is "".
 		if (!TextUtils.isEmpty(frontPic)) {
 			iv_IC_front_loading.setVisibility(View.VISIBLE);
 			// Loads a 233 x 152 thumbnail with a gray placeholder. The spinner is hidden only in
 			// onSuccess, so after an error it stays visible.
 			ImageLoader.bindThumb(iv_IC_front, frontPic, 233, 152, mContext.getResources().getDrawable(R.color.color_gray_e7), new com.squareup.picasso.Callback() {

				@Override
				public void onError() {
				}

				@Override
				public void onSuccess() {
					iv_IC_front_loading.setVisibility(View.GONE);
				}
			});
 		}
 	}
 	
 	private void bindBack() {
 		if (!TextUtils.isEmpty(backPic)) {
 			iv_IC_back_loading.setVisibility(View.VISIBLE);
 			// Same as bindFront, but for the back view and its spinner.
 			ImageLoader.bindThumb(iv_IC_back, backPic, 233, 152, mContext.getResources().getDrawable(R.color.color_gray_e7), new com.squareup.picasso.Callback() {

				@Override
				public void onError() {
				}

				@Override
				public void onSuccess() {
					iv_IC_back_loading.setVisibility(View.GONE);
				}
			});
 		}
 	}
 	
 	AdapterView.OnItemClickListener mDialogListOnItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dialog is dismissed before the camera or picker is launched. The item order here
			// must match the items array in dealSumbitDlg.
			mDialog.dismiss();
			if (position == 0) {
				cameraClickListener.run();
			} else {
				photoClickListener.run();
			}
		}
	};

	/**
	 * Builds the two-item chooser whose positions 0 and 1 map to the camera and picker runnables.
	 */
	private void dealSumbitDlg() {
		View view = View.inflate(mContext, R.layout.dialog_layout, null);
		ListView dialogListview = (ListView) view
				.findViewById(R.id.member_item_dialog_listview);
		dialogListview.setCacheColorHint(0);
		dialogListview.setOnItemClickListener(mDialogListOnItemClick);
		final String[] items = { "拍照", "从手机选择" };
		ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_list_item, items);
		dialogListview.setAdapter(dialogAdapter);

		mDialog = new Dialog(mContext, R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(view);
		mDialog.show();
	}
 	
 	private void send() {
 		// Checks run in order: front picture, back picture, then connectivity. Only the first
 		// failing check shows its toast.
 		if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(frontPic)) {
 			SuperToast.show("请上传身份证正面照");
 			return ;
 		}
 		
 		if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(backPic)) {
 			SuperToast.show("请上传身份证背面照");
 			return ;
 		}
 		
 		if(!Utils.isNetworkConnected(this)) {
			SuperToast.show("联网失败,请检查网络");
			return ;
		}
 		
 		ArrayList<UploadPicTO> picList = new ArrayList<UploadPicTO>();
 		
 		// isBackPic marks which side each entry is; the front is added first and the back second.
 		UploadPicTO fpTo = new UploadPicTO();
 		fpTo.localUrl = frontPic;
 		fpTo.isBackPic = false;
 		picList.add(fpTo);
 		
 		UploadPicTO bpTo = new UploadPicTO();
 		bpTo.localUrl = backPic;
 		bpTo.isBackPic = true;
 		picList.add(bpTo);
 		
 		// 显示等待对话框
 		LoadingProgressUtil.getInstance().startLoading(this);
 		
 		// Set only after every check has passed, so a failed check never leaves the screen locked.
 		mIsPosting = true;
 		
 		// upload
 		UpLoadPicUtil upload = new UpLoadPicUtil(this);
 		upload.upLoadSrc(picList, new UpLoadPicUtil.OnUploadListener() {
			
			@Override
			public void onSuccess(String frontUrl, String backUrl) {
				// Both uploaded URLs are required. A missing one ends with a failure toast, but
				// mIsPosting is not reset on this path.
				if (TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(backUrl)) {
					SuperToast.show("上传失败");
					LoadingProgressUtil.getInstance().dismissLoading();
					return ;
				}
				
				Map<String, String> param = new HashMap<String, String>();
				
				JaltenorApp app = JaltenorApp.get();
				// The server receives the token and the two uploaded URLs under frontPic and
				// backPic.
				param.put("token", UriHelper.getToken());
				param.put("frontPic", frontUrl);
				param.put("backPic", backUrl);
				
				final DetailModel<JSONObject> sendResult = new DetailModel<JSONObject>(
						app.getRequestQueue(), UriHelper.getAddIDCardPicUri(), 
						app.getApiContext(), param);
				sendResult.addChangedListener(new ChangedListener() {

					@Override
					public void onChanged() {
						mIsPosting = false;
						
						try {
							JSONObject obj = sendResult.getData();
							// A missing resultCode reads as -1, so only an explicit 200 shows
							// success and finishes the page.
							int resultCode = obj.optInt("resultCode", -1);
							if (resultCode == 200) {
								SuperToast.show("上传成功，审核将需要5个工作日");
								
								// 终止本页面
								IdCardActivity.this.finish();
								
							} else {
								SuperToast.show("上传失败");
							}
							LoadingProgressUtil.getInstance().dismissLoading();
						} catch (Exception e) {
							LoadingProgressUtil.getInstance().dismissLoading();
							SuperToast.show("网络错误请重试");
						}
					}

					@Override
					public void onError(Throwable ex) {
						mIsPosting = false;
						LoadingProgressUtil.getInstance().dismissLoading();
						
						if (ex instanceof ServerException) {
							ServerException serverException = (ServerException)ex;
							
							// A ServerException with response code 555 and a resultCode header of
							// "502" triggers reLogin. It returns before the failure toast is
							// shown.
							if (serverException.getResponseCode() == 555
									&& "502".equals(serverException.getHeader("resultCode"))) {
								reLogin();
								return;
							}
						}
						
						SuperToast.show("上传失败");
						LoadingProgressUtil.getInstance().dismissLoading();
					}
				});
				sendResult.startLoad();
			}
			
			@Override
			public void onFailed() {
				// The upload failed, so posting ends, the loading dialog is closed and a failure
				// toast is shown.
				mIsPosting = false;
				LoadingProgressUtil.getInstance().dismissLoading();
				SuperToast.show("上传失败");
			}
		});
 	}
 	
	/**
	 * Reads the file path from the DATA column of the first row for the Uri. It is true only when
	 * getFileSizes returns more than 5 whole megabytes, so a file reading as 6 MB counts but one
	 * reading as 5 MB does not.
	 */
	private boolean isExceed(Uri originalUri) {

		// The projection contains the columns we want to return in our query.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor imagecursor = managedQuery(originalUri, proj, null, null, null);
		int actual_image_column_index = imagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		imagecursor.moveToFirst();

		String img_path = imagecursor.getString(actual_image_column_index);
		File file = new File(img_path);
		long fileSizeMb = 0;
		try {
			fileSizeMb = getFileSizes(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSizeMb > 5;
	}
	
	/**
	 * Returns available() bytes divided by 1048576 and truncated. For example, 6291455 bytes gives
	 * 5 and 6291456 gives 6. A missing file is created empty and yields 0.
	 */
	public long getFileSizes(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			f.createNewFile();
		}
		return size / 1048576;

	}
 	
	/**
	 * Resolves a picked or captured image to a local file path on a background thread, then posts
	 * that file as multipart. It reports the resulting URLs through FileUploaderCallback.
	 */
	class FileUploaderTaskLoader extends
			AsyncTaskLoader<String> {
		private Uri data;
		private int requestCode;
		/**
		 * Shadows the activity's tmpFile. It holds only the copy made when the media store has no
		 * path, and it is deleted after the upload responds or the load is cancelled.
		 */
		private File tmpFile = null;
		private FileUploaderCallback mCallback;

		public FileUploaderTaskLoader(Context context) {
			super(context);
		}

		public FileUploaderTaskLoader(Context context, int requestCode, Uri data,
				FileUploaderCallback callback) {
			super(context);
			this.requestCode = requestCode;
			this.data = data;
			mCallback = callback;
		}

		// 后台线程执行耗时操作，载入数据
		@Override
		public String loadInBackground() {
			String imgFile = null;

			// Accepts both the front code 1 and the back code 10 from the picker.
			if ((requestCode == ACTIVITY_GET_IMAGE)
					|| (requestCode == ACTIVITY_GET_IMAGE * 10)) {

				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data, proj, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				String path = cursor.getString(column_index);
				cursor.close();
				// When the DATA column is empty, the content stream is copied into a new
				// millisecond-named jpg in external storage, and that file's path is used instead.
				if (path == null || path.trim().length() == 0) {

					// No file path in the media store: copy the stream into a temporary file
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = this.getContext()
								.getContentResolver()
								.openInputStream(data);

						tmpFile = new File(Environment
								.getExternalStorageDirectory(), (System
								.currentTimeMillis() + ".jpg"));
						fos = new FileOutputStream(tmpFile);
						// Copies in 1024-byte chunks until read returns -1. The streams are closed
						// again in finally in case the copy throws.
						byte[] buffer = new byte[1024];
						int pos = 0;

						while ((pos = is.read(buffer)) != -1) {
							fos.write(buffer, 0, pos);
						}

						fos.close();
						is.close();
						path = tmpFile.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				imgFile = path;

			} else if ((requestCode == ACTIVITY_IMAGE_CAPTURE)
					|| (requestCode == ACTIVITY_IMAGE_CAPTURE * 10)) {
				// Capture codes 2 and 20 rely on originalUri, which was set by the camera runnable
				// before launch.
				imgFile = getOriginalUri().getEncodedPath();

			}
			return imgFile;
		}

		// 分发从后台计算得到的结果
		@Override
		public void deliverResult(String imgFile) {
			// A null, empty or nonexistent path ends the flow with the no-sdcard toast, so the
			// later check never sees an empty path.
			if (TextUtils.isEmpty(imgFile) || !new File(imgFile).exists()) {
				LoadingProgressUtil.getInstance().dismissLoading();
				SuperToast.show(getString(R.string.toast_upload_fail_no_sdcard));
				return;
			}
			if (imgFile != null && imgFile.trim().length() > 0) {
				{
					Uri uri = Uri.parse("http://upload.example:28055/upload");
					final String picPath = imgFile;
					BaseModel<JSONObject> model = new BaseModel<JSONObject>(
							JaltenorApp.get().getRequestQueue(), uri) {

						@Override
						protected JsonRequest<JSONObject> makeRequest() {
							JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(
									uri, new DataCallback<JSONObject>() {
										@Override
										public void onSuccess(final JSONObject result) {
											Log.e("DataCallback success",
													"result" + ":" + result);
											try {
												// Success needs statusCode 1 and a non-empty
												// fileList. Any other status, or an empty list,
												// shows the failure toast.
												int statusCode = result.getInt("statusCode");
												if (statusCode == 1) {
													JSONArray imgs = result
															.getJSONArray("fileList");

													if (imgs.length() == 0) {
														uploadError(statusCode);
														LoadingProgressUtil.getInstance().dismissLoading();
														return;
													}

													JSONObject imgObj = (JSONObject) imgs
															.get(0);
													String oriIcon = imgObj
															.getString("url");
													String url = imgObj
															.getJSONArray("iconUrls")
															.getString(0);
													// The callback gets the first iconUrls entry first
													// and the file's url second.
													mCallback.loadingUrl(url, oriIcon);
													LoadingProgressUtil.getInstance().dismissLoading();
												} else {
													LoadingProgressUtil.getInstance().dismissLoading();
													uploadError(statusCode);
												}
											} catch (Exception ex) {
												LoadingProgressUtil.getInstance().dismissLoading();
												ex.printStackTrace();
											}

											// The temporary copy is removed after every parsed or
											// failed response, once the callback has had the URLs.
											if (tmpFile != null) {
												tmpFile.delete();
											}
										}

										private void uploadError(int errType) {
											SuperToast.show("上传失败");
										}

										@Override
												public void onFailure(
														Throwable error) {
													Log.e("DataCallback success", error.getMessage(), error);
													SuperToast.show("上传失败");
											if (tmpFile != null) {
												tmpFile.delete();
											}

										}

										@Override
										public void onServerError(Throwable error) {
											onFailure(error);
										}
									});
							request.setMultipartFile("file0", new File(
									picPath));

							// vc is the MD5 of ls, ex, ts and resp joined by commas with the salt
							// appended. These four strings must be exactly the ones sent as their
							// own parameters.
							final String ls = "5242880,6291456";
							final String ex = "jpg,gif,png";
							// The timestamp is formatted from a two-digit year down to seconds,
							// and it is computed once so the parameter and the hash agree.
							final String ts = new SimpleDateFormat("yyMMddHHmmss")
									.format(new Date());
							final String resp = "json";

							request.addPostParam("ls", ls);
							request.addPostParam("ex", ex);
							request.addPostParam("ts", ts);
							request.addPostParam("resp", resp);

							request.addPostParam("rs", "0");
							request.addPostParam("is", "160,0");
							request.addPostParam("wm", "0");

							final String vc = String.format("%s,%s,%s,%s,%s",
									ls, ex, ts, resp, "YOUR_UPLOAD_SALT");
							request.addPostParam("vc", Utils.md5(vc));
							request.addPostParam("token", "YOUR_UPLOAD_TOKEN");
							request.setShouldCache(false);
							return request;
						}

						@Override
						protected Request<JSONObject, byte[]> makeRequest(
								int timeoutMs, int maxNumRetries,
								float backoffMultiplier) {
							// Only the no-argument makeRequest builds a request; this timed
							// variant returns null.
							return null;
						}

					};
					model.startLoad();
				}
			}
		}

		@Override
		protected void onStartLoading() {
			// Every start forces a fresh load, with no cached result kept between starts.
			forceLoad();
		}

		@Override
		public void onCanceled(String data) {
			// Deleting the copy on cancel keeps abandoned loads from leaving temp files in
			// external storage.
			if (this.tmpFile != null) {
				this.tmpFile.delete();
			}
		}

	}

	/**
	 * Receives the thumbnail URL first and the original URL second, as passed from the multipart
	 * upload response.
	 */
	interface FileUploaderCallback {
		void loadingUrl(String url, String originUrl);
	}
}
