/*
 * Provides a chat input bar made of a text field, a send button and a camera icon. The icon opens
 * CustomGalleryActivity to pick one image with request code 1101, so the result reaches the
 * hosting Activity's onActivityResult. Focus changes on the field swap the background of its
 * surrounding layout. Send handling is supplied from outside through setSendClickListener. The two
 * upload runnables run only from the dialog's item listener, so they must be set before that
 * dialog is used.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.ui.CustomGalleryActivity;

public class IMEditLayout extends LinearLayout{

	private Context mContext;
	private View mView;
	private Button mSendButton;
	private EditText mEdit;
	private ImageView mCamera;
	private Dialog mDialog;
	private LinearLayout mEditLayout;
	
	
	public IMEditLayout(Context context) {
		super(context);
		init(context);
	}
	
	public IMEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		mContext = context;
		// The context must be an Activity. The layout is inflated without a parent and then added,
		// which is why the lookups that follow can call findViewById on this view itself.
		mView = ((Activity)context).getLayoutInflater().inflate(R.layout.im_edit, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		addView(mView);
		initView();
	}
	
	private void initView(){
		mSendButton = (Button)findViewById(R.id.im_edit_layout_send);
		mEdit = (EditText)findViewById(R.id.im_edit_layout_edit);
		mCamera = (ImageView)findViewById(R.id.im_edit_layout_camera);
		mCamera.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					Intent picIntent = new Intent(getContext(),CustomGalleryActivity.class);
					picIntent.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
					picIntent.putExtra("id", "001");
					picIntent.putExtra("imageNum", 1);
					// The seven flags configure the gallery and travel as an extra beside the
					// action, id and image count of 1.
					AlbumConfigTO to = new AlbumConfigTO(true, false, true, true, false, true, false);
					picIntent.putExtra("AlbumConfig", to);
					((Activity)getContext()).startActivityForResult(picIntent, 1101);
			}
			
		});
		
		mEditLayout = (LinearLayout)findViewById(R.id.im_edit_layout_change_bg);
		mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused field gets the checked background, and losing focus restores the
				// default one.
				if(hasFocus){
					mEditLayout.setBackgroundResource(R.drawable.edit_text_check_bg);
				}else{
					mEditLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});
		
	}
	
	public String getSendText(){
		// Returns the raw text without trimming, or an empty string when nothing is typed.
		return mEdit.getText().toString();
	}
	
	public void clear(){
		mEdit.getText().clear();
	}
	
	private Runnable mCameraUploadRunable;
	private Runnable mAblumUploadRunable;
	
	public void setAblumUploadClickListener(Runnable runable){
		mAblumUploadRunable = runable;
	}
	public void setCameraUploadClickListener(Runnable runable){
		mCameraUploadRunable = runable;
	}
	
	/**
	 * The editor-action listener is attached to the text field, the click listener to the send button.
	 */
	public void setSendClickListener(View.OnClickListener listener, TextView.OnEditorActionListener editorActionListener){
		mSendButton.setOnClickListener(listener);
		mEdit.setOnEditorActionListener(editorActionListener);
	}
	
	/**
	 * Builds a two-item dialog: take a photo, or choose from the phone. The dialog is kept in
	 * mDialog so the item listener can dismiss it.
	 */
	private void dealSumbitDlg() {
		View view = View.inflate(mContext, R.layout.dialog_layout, null);
		ListView dialogListview = (ListView)view.findViewById(R.id.member_item_dialog_listview);
		// A cache color hint of 0 keeps the list transparent while scrolling over the dialog's
		// background.
		dialogListview.setCacheColorHint(0);
		dialogListview.setOnItemClickListener(mDialogListOnItemClick);
		String[] items = { "拍照", "从手机选择" };
		ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item, items);
		dialogListview.setAdapter(dialogAdapter);
		mDialog = new Dialog(mContext, R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(view);
		mDialog.show();
	}
	
	AdapterView.OnItemClickListener mDialogListOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mDialog.dismiss();
			// Position 0 runs the camera runnable, and any other position runs the album runnable.
			// A runnable whose setter was never called throws a NullPointerException.
			if (position == 0) {
				mCameraUploadRunable.run();
			} else {
				mAblumUploadRunable.run();
			}
		}
	};
}
