/*
 * Builds a modal dialog asking the user to uninstall a list of installed packages, with three
 * phrases of its message drawn in red. The constructor stores the activity and list and builds the
 * whole dialog at once, so the activity must be usable at construction time. OK dismisses the
 * dialog and then passes each package name, prefixed with "package:", to ApkUtils.Uninstall in
 * list order. Cancel and the back key only dismiss. show and dismiss each act only when the dialog
 * is in the opposite state, so repeated calls are harmless.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ApkUtils;
import com.jaltenor.trade.mall.util.DialogUtil;

import java.util.List;

public class UninstallDialog {
	
	private Activity mActivity;
	/**
	 * May be null, in which case OK just closes the dialog and uninstalls nothing.
	 */
	private List<PackageInfo> mList;
	private Dialog mDialog;
	
	
	public UninstallDialog(Activity activity,List<PackageInfo> list) {
		mActivity = activity;
		mList = list;
		initDialog();
	}
	
	private void initDialog() {
		mDialog = new Dialog(mActivity,R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(initDialogLayout());
		// Taps outside the window do not close it, so the dialog closes through the buttons, the
		// back key or a direct dismiss call.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(mKeylistener);
	}
	
	
	/**
	 * 响应back事件的Listener
	 */
	DialogInterface.OnKeyListener mKeylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// A back press delivers a down and an up event, both with repeat count 0, so dismiss
			// runs twice; the isShowing check in dismiss makes the second call do nothing. Repeats
			// from holding the key return false and pass on.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				dismiss();
				return true;
			}
			return false;
		}
	};
	
	private View initDialogLayout() {
		LinearLayout dialogLayout = (LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.dialog_uninstall, null);
		TextView content = (TextView)dialogLayout.findViewById(R.id.dialog_uninstall_content);
		TextView ok = (TextView)dialogLayout.findViewById(R.id.dialog_uninstall_ok);
		TextView cancel = (TextView)dialogLayout.findViewById(R.id.dialog_uninstall_cancel);
	
		setContent(content);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is closed before the uninstall requests start, so it is not left on
				// screen behind them.
				dismiss();
				if(mList != null){
					for(int i = 0 ; i < mList .size() ; i++){
						// Builds a package URI string, e.g. "package:com.example.app", one request
						// per list entry.
						ApkUtils.Uninstall(mActivity, "package:" + mList .get(i).packageName);
					}
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return dialogLayout;
	}
	
	/**
	 * 设置内容
	 * 红色显示某些内容
	 */
	private void setContent(TextView content) {
		// Each highlight string must occur in contentText: indexOf returns -1 otherwise and
		// setSpan would get an invalid range. Only the first occurrence of each is coloured.
		String contentText = mActivity.getString(R.string.dialog_uninstall_content);
		String light1 = mActivity.getString(R.string.dialog_uninstall_content_light1);
		String light2 = mActivity.getString(R.string.dialog_uninstall_content_light2);
		String light3 = mActivity.getString(R.string.dialog_uninstall_content_light3);
		SpannableStringBuilder builder = new SpannableStringBuilder(contentText);

		// Span covers [start, start + length). For content "abc XYZ def" and light1 "XYZ" that is
		// 4 to 7.
		builder.setSpan(new ForegroundColorSpan(Color.RED), contentText.indexOf(light1), contentText.indexOf(light1) + light1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.RED), contentText.indexOf(light2), contentText.indexOf(light2) + light2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.RED), contentText.indexOf(light3), contentText.indexOf(light3) + light3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		content.setText(builder);
	}
	

	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			// Width is adjusted only after show(), once the dialog's window is displayed.
			DialogUtil.setDialogWidth(mActivity,mDialog);
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
