/*
 * Lets the user pick one picture, crop a centred square from it, upload the crop and make it their
 * head portrait. onCreate registers a camera-result receiver and opens the gallery picker at once.
 * A gallery result or a camera broadcast loads the chosen image into the clip layout. The title's
 * right button crops and uploads the image, and a successful upload calls setHead to store it on
 * the server. Each failure path, and the end of setHead, finishes the activity.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.ClipImageLayout;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.ui.widget.UploadPromptPopupWindow;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UpLoadBitmapUtil;

import java.util.List;

import org.json.JSONObject;

public class MyShowPostingHeadActivity extends Activity {

	private LinearLayout rootView;

	private ClipImageLayout mClipLayout;
	private TextView mBtnClip;
	private ImageView mClipedImage;
	private UploadPromptPopupWindow mUploadPromptPopupWindow;

	/**
	 * Both start at zero so that the first focus change positions the clip layout's button and
	 * explanation; after that they hold values derived from the layout's size.
	 */
	private int mImgWidth = 0;
	private int mImgHeight = 0;

	/**
	 * Holds the photo id returned by the upload, which setHead sends as the new head portrait.
	 */
	private String mUploadUrl = "";
	private boolean mIsLoading = false;

	/**
	 * Passed both as the activity request code and as an extra, so the picker or camera broadcast
	 * can echo it back; onActivityResult and the receiver act only on this code.
	 */
	private static final int REQUEST_CODE_PIC = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show_posting_head);

		rootView = (LinearLayout) findViewById(R.id.my_show_posting_head_root);

		mClipLayout = (ClipImageLayout) findViewById(R.id.my_show_posting_head_cliplayout);
		// The explanation button shows the prompt popup anchored to the root view, and reselect
		// reopens the picker with the same single-image configuration.
		mClipLayout.setClipImageButtonListener(new ClipImageLayout.ClipImageButtonListener() {

			@Override
			public void onExplainClick() {
				if(mUploadPromptPopupWindow!=null&&rootView!=null){
					mUploadPromptPopupWindow.show(rootView);
				}
			
			}

			@Override
			public void onReselectClick() {
				Intent intent = new Intent(MyShowPostingHeadActivity.this, CustomGalleryActivity.class);
				intent.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
				intent.putExtra("id", "001");
				intent.putExtra("imageNum", 1);
				AlbumConfigTO albumConfig = new AlbumConfigTO(true, false, true, true, false, true, false);
				intent.putExtra("AlbumConfig", albumConfig);
				intent.putExtra("requestCode", REQUEST_CODE_PIC);
				startActivityForResult(intent, REQUEST_CODE_PIC);
			}
		});

		// Registered before the picker opens so the receiver is already in place when a camera
		// result is broadcast while the picker runs.
		registerNotifyShowPostingCameraUrlReceiver();

		// The picker opens as soon as the screen is created, limited to one image.
		Intent intent = new Intent(this, CustomGalleryActivity.class);
		intent.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
		intent.putExtra("id", "001");
		intent.putExtra("imageNum", 1);
		AlbumConfigTO albumConfig = new AlbumConfigTO(true, false, true, true, false, true, false);
		intent.putExtra("AlbumConfig", albumConfig);
		intent.putExtra("requestCode", REQUEST_CODE_PIC);
		startActivityForResult(intent, REQUEST_CODE_PIC);

		final TitleLayout title = (TitleLayout) findViewById(R.id.my_show_posting_head);
		title.setTitle(getResources().getString(R.string.my_show_head_clip_title));

		// The upload button is built in code and added to the right of the title bar.
		mBtnClip = new TextView(this);
		mBtnClip.setText(getResources().getString(R.string.my_show_head_clip));
		mBtnClip.setHeight((int) getResources().getDimension(R.dimen.space_size_45));
		mBtnClip.setWidth((int) getResources().getDimension(R.dimen.space_size_90));
		mBtnClip.setGravity(Gravity.CENTER);
		mBtnClip.setTextSize(14);
		mBtnClip.setTextColor(Color.WHITE);
		mBtnClip.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_btn_join));

		title.addRight(mBtnClip, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the title's right layout stops further taps from starting a second
				// upload while this one runs.
				mIsLoading = true;
				mBtnClip.setVisibility(View.VISIBLE);
				mBtnClip.setText(getResources().getString(R.string.my_show_head_uploading));
				title.getRightLayout().setClickable(false);
				// Crops a square as wide as the layout, starting at x 0 and y (height - width) /
				// 2, which centres it vertically; with height 1200 and width 720 the crop is 720
				// by 720 starting at y 240.
				Bitmap bitmap = mClipLayout.getClipBitmap(0, (mClipLayout.getHeight() - mClipLayout.getWidth()) / 2, mClipLayout
						.getWidth(), mClipLayout.getWidth());
				mClipLayout.setVisibility(View.VISIBLE);
				new UpLoadBitmapUtil(MyShowPostingHeadActivity.this, bitmap, new UpLoadBitmapUtil.OnUploadCompleteListener() {

					@Override
					public void onSuccess(String photoId) {

						// An empty photo id skips the head update and is handled like a failed upload.
						if (!TextUtils.isEmpty(photoId)) {
							mUploadUrl = photoId;
							setHead(mUploadUrl);
						} else {
							SuperToast.show(getResources().getString(R.string.toast_show_upload_head_failed));
							MyShowPostingHeadActivity.this.finish();
						}
					}

					@Override
					public void onFailed() {
						SuperToast.show(getResources().getString(R.string.toast_show_upload_head_failed));
						MyShowPostingHeadActivity.this.finish();
					}
				});

			}
		});

		mUploadPromptPopupWindow = new UploadPromptPopupWindow(this, "post_show_head");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void setHead(final String url) {
		// Sends the uploaded photo id to the head-portrait endpoint. Result 200 shows success,
		// stores the url on the application object and broadcasts a refresh with only the third
		// flag set. Result 505 shows its own failure message, and any other code shows nothing.
		// Every result finishes the screen.
		DetailModelUtil.getData(UriHelper.setHeadPortrait(url), null, new AbstractDataCallback<JSONObject>(null, this) {

			@Override
			public void onSucess4JSONObject(JSONObject json, int resultCode, String detailMsg) {
				if (resultCode == 200) {
					SuperToast.show(getResources().getString(R.string.toast_show_upload_head_succeed));
					JaltenorApp.get().showMemberIconUrl = url;
					BroadcastHelper.sendNotifyShowInfo(false, false, true);
				} else if (resultCode == 505) {
					SuperToast.show(getResources().getString(R.string.toast_show_upload_head_week_failed));
				}
				MyShowPostingHeadActivity.this.finish();
			}

			@Override
			public void onSuccess(JSONObject data) {
				
			}

			@Override
			public void onError(Throwable e) {
				// The base handler runs first, then the failure toast is shown and the screen
				// closes.
				super.onError(e);
				SuperToast.show(getResources().getString(R.string.toast_show_upload_head_failed));
				MyShowPostingHeadActivity.this.finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On the first focus change the button and explanation are placed at (height - width) / 2,
		// the same offset as the top of the crop square, so they sit below and above it. With
		// height 1200 and width 720 that offset is 240.
		if (mImgWidth == 0 && mImgHeight == 0) {
			mClipLayout.setBottomButton((mClipLayout.getHeight() - mClipLayout.getWidth()) / 2);
			mClipLayout.setTopExpain((mClipLayout.getHeight() - mClipLayout.getWidth()) / 2);
		}
		mImgWidth = mClipLayout.getHeight() - mClipLayout.getWidth() / 2;
		mImgHeight = (mClipLayout.getHeight() - mClipLayout.getWidth()) / 2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled or failed pick leaves nothing to crop, so the screen closes.
		if (resultCode != RESULT_OK) {
			// 取消选择，则取消这次选择
			MyShowPostingHeadActivity.this.finish();
			return;
		}

		// The picker returns its data inside a "bundle" extra holding "isCamera" and the "pics"
		// list.
		Bundle result = intent.getBundleExtra("bundle");

		if (result == null) {
			MyShowPostingHeadActivity.this.finish();
			return;
		}
		boolean isCamera = result.getBoolean("isCamera", false);
		List<String> urls = result.getStringArrayList("pics");

		switch (requestCode) {
		case REQUEST_CODE_PIC:
			// camera pictures arrive through notifyShowPostingCameraUrlReceiver instead
			if (!isCamera) {
				mClipLayout.setClipImage(urls.get(0));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterNotifyShowPostingCameraUrlReceiver();
	}

	BroadcastReceiver notifyShowPostingCameraUrlReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing request code reads as -1 and matches no case, and an empty path is
			// skipped, so neither touches the clip layout.
			int requestCode = intent.getIntExtra("NOTIFY_SHOW_POSTING_CAMERA_REQUEST_CODE", -1);
			String filePath = intent.getStringExtra("NOTIFY_SHOW_POSTING_CAMERA_URL");
			switch (requestCode) {
			case REQUEST_CODE_PIC:
				if (!TextUtils.isEmpty(filePath)) {
					mClipLayout.setClipImage(filePath);
				}
				break;
			}
		}

	};

	protected void registerNotifyShowPostingCameraUrlReceiver() {
		// The filter action is the same string the sender must use for the camera url broadcast.
		IntentFilter filter = new IntentFilter("NOTIFY_SHOW_POSTING_CAMERA_URL");
		JaltenorApp.get().registerLocalReceiver(filter, notifyShowPostingCameraUrlReceiver);
	}

	protected void unregisterNotifyShowPostingCameraUrlReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyShowPostingCameraUrlReceiver);
	}
}
