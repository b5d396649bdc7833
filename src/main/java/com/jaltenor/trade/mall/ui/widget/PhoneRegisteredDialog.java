/*
 * Wraps a Dialog telling the user the phone number is already registered, with buttons to cancel
 * or log in and a clickable phrase for password reset. The content is built once in the
 * constructor. show and dismiss check the dialog and activity state before acting, so repeated
 * calls do nothing.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.ResetPasswordStep1Activity;
import com.jaltenor.trade.mall.util.DialogUtil;
import com.jaltenor.trade.mall.util.TextUtils;

/**
 * 
 * @description 手机号码已验证对话框
 */
public class PhoneRegisteredDialog {

	private Activity mActivity;
	private Dialog mDialog;
	
	private TextView mContentTv;
	
	/**
	 * 手机号码已验证对话框
	 * @param activity
	 */
	public PhoneRegisteredDialog(Activity activity){
		this.mActivity = activity;
		initDialog();
	}
	
	private void initDialog() {
		// Built eagerly, so each instance holds one dialog for the life of its activity.
		mDialog = new Dialog(mActivity, R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(initDialogLayout());
	}
	
	private View initDialogLayout() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_phone_registered, null);
		mContentTv = (TextView) view.findViewById(R.id.dialog_phone_registered_content);
		TextView mCancelBtn = (TextView) view.findViewById(R.id.dialog_phone_registered_cancel);
		TextView mOkBtn = (TextView) view.findViewById(R.id.dialog_phone_registered_ok);	
		
		// Only the highlighted part of the content string becomes an underlined clickable span; a
		// tap opens password reset and closes the dialog.
		TextUtils.setUnderlineText(mContentTv, 
				mActivity.getString(R.string.dialog_phone_registered_content), 
				mActivity.getString(R.string.dialog_phone_registered_content_light),
				new ClickableSpan() {
					@Override
					public void onClick(View widget) { //找回密码		
						Intent intent = new Intent(mActivity, ResetPasswordStep1Activity.class);
						mActivity.startActivity(intent);
						PhoneRegisteredDialog.this.dismiss();
					}
				}
		);
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneRegisteredDialog.this.dismiss();
			}
		});
		
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //去登陆
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
				PhoneRegisteredDialog.this.dismiss();
			}
		});
		
		return view;
	}
	
	public void show() {
		// Skips the call if the dialog is already open or the activity is null or finishing. The
		// width is set only after show.
		if(mDialog != null && !mDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
			mDialog.show();
			DialogUtil.setDialogWidth(mActivity, mDialog);
		}
	}
	
	public void dismiss() {
		// Dismisses only while showing, so calling it twice is harmless.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
