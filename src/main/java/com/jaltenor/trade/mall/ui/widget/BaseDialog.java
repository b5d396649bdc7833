/*
 * A reusable Android dialog with an optional title, content text, input field, and a cancel button
 * beside an OK button. The constructor stores the settings and calls initDialog, which inflates
 * and binds the views. It then calls initView, which fills the texts, wires the OK button and
 * applies the input mode. An OK click runs the verifier, then the optional lock, then dismisses
 * the dialog, and finally hands the inner EditText to the caller's listener. The shared mHasTouch
 * flag decides whether cancelling must also hide the soft keyboard.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.DialogUtil;

public class BaseDialog {
	
	/**
	 * NONE, or an empty hint, leaves the field in CustomEditText's NONE mode; the other values
	 * choose its keyboard type or password masking.
	 */
	public enum INPUT{NONE, NUM, PWD, TEXT}
	
	private Activity mActivity;
	private INPUT mInputType;
	private String mHintStr;
	private Dialog mDialog;
	private OnVerifyListener mOnVerifyListener;
	
	private TextView mTitleTv;
	private TextView mContentTv;
	private CustomEditText mCustomEdit;
	private EditText mInputEt;
	private TextView mOkBtn;
	
	private boolean mWithLock = false;	// 防止重复响应的锁
	private boolean mLocked = false;	// 上锁状态
	private boolean mHasTouch = false;	// 表明是否显示过输入法

	/**
	 * 自定义的通用dialog
	 * @param activity		当前页面的activity
	 * @param title			dialog的标题
	 * @param content		dialog的显示内容
	 * @param hint			dialog的输入提示
	 * @param input_type	dialog的输入类型（数字，密码，文本，隐藏）
	 * @param okBtnText		dialog的右边按钮上的文本（左边为取消，不可改）
	 * @param onoklistener	dialog确定按钮的点击事件
	 * @param onVerifyListener	点击确定按钮时对输入内容的校验
	 * @param withLock		是否开启防止重复点击的屏蔽锁
	 */
	public BaseDialog(Activity activity, String title, String content, String hint, INPUT input_type, String okBtnText, View.OnClickListener onoklistener, OnVerifyListener onVerifyListener, boolean withLock) {
		mActivity = activity;		
		mWithLock = withLock;
		mInputType = input_type;
		mHintStr = hint;
		
		if (mWithLock) mLocked = false;
		mOnVerifyListener = onVerifyListener;
		// Order matters: initView writes to mTitleTv, mOkBtn and the other view fields, which
		// initDialogLayout only assigns during initDialog.
		initDialog();
		initView(title, content, hint, okBtnText, onoklistener);	
	}
	
	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.dialog_with_title);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
		mDialog.setContentView(initDialogLayout());
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A back-press or outside-touch cancel bypasses this class's dismiss(), so the
				// keyboard is hidden here, but only if the field was ever touched.
				if (mHasTouch) hideSoftInput();
			}
		});
	}
	
	private void initView(String title, String content, String hint, String okBtnText, final View.OnClickListener onoklistener) {
		
		// 初始化TitleText：如果为空，则title隐去
		if (!TextUtils.isEmpty(title)) {
			mTitleTv.setText(title);

			mTitleTv.setVisibility(View.VISIBLE);
		} else {
			mTitleTv.setVisibility(View.GONE);
		}
		
		// 初始化ContentText
		if (!TextUtils.isEmpty(content)) {
			mContentTv.setText(content);
			
			mContentTv.setVisibility(View.VISIBLE);
		} else {
			mContentTv.setVisibility(View.GONE);
		}
		
		// 初始化输入框的hint
		if (!TextUtils.isEmpty(hint)) {
			mInputEt.setHint(hint);

			// The whole input container's visibility follows the hint. An empty hint therefore
			// hides the input even when an input type was given.
			mCustomEdit.setVisibility(View.VISIBLE);
		} else {
			mCustomEdit.setVisibility(View.GONE);
		}
		
		// 初始化OK按钮字符
		if (!TextUtils.isEmpty(okBtnText)) {
			mOkBtn.setText(okBtnText);
		}
		
		// 初始化OK按钮监听，使得dialog获取输入完成之后，点击OK之后，直接传输输入内容
		if (onoklistener != null) {
			mOkBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If the verifier returns false, the dialog stays open. The verifier is
					// expected to show its own prompt.
					if (mOnVerifyListener == null || (mOnVerifyListener.onVerifyCorrect(mInputEt))) {	// 验证正确				
						// With the lock on, the first click sets mLocked, closes the dialog and
						// calls the listener. A quick second click then finds mLocked true and is
						// dropped until releaseLock(). Without the lock, every verified click goes
						// through.
						if (!mWithLock || !mLocked) {
							mLocked = true;
							dismiss();
							
							// The listener receives the EditText itself as its View, so it can
							// read the entered text after the dialog has closed.
							onoklistener.onClick(mInputEt);
						}
					}					
				}
			});
		}
		
		// 按输入类型设置输入框
		initInputType();
	}

	
	
	/**
	 * 初始化dialog的布局
	 */
	private View initDialogLayout() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_base, null);
		mTitleTv = (TextView) ll.findViewById(R.id.dialog_base_tv1);
		mContentTv = (TextView) ll.findViewById(R.id.dialog_base_tv2);
		mCustomEdit = (CustomEditText) ll.findViewById(R.id.dialog_base_et);
		// All text, hint, filter and keyboard handling goes through this inner EditText of the
		// custom field.
		mInputEt = mCustomEdit.getEditText();
		TextView cancelBtn = (TextView) ll.findViewById(R.id.dialog_base_cancel);
		mOkBtn = (TextView) ll.findViewById(R.id.dialog_base_ok);
		
		// 设置行间距
		mTitleTv.setLineSpacing(1.5f, 1.5f);
		mContentTv.setLineSpacing(1.5f, 1.5f);
		
		// 记录输入框是否被触摸过，即是否调出过输入法
		mInputEt.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHasTouch = true;
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and places the cursor normally.
				return false;
			}
		});
		
		// 绑定CANCEL按钮监听，取消当前dialog
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();	
				if (mHasTouch) hideSoftInput();	// 只有当前调用了输入软键盘，才需要进行输入法的屏蔽
			}
		});	
		
		return ll;
	}
	
	/**
	 * 初始化输入的类型，以及各自代表需要不同类型的键盘、是否密文、是否可输入
	 */
	private void initInputType() {
		if (mInputType == INPUT.NONE || TextUtils.isEmpty(mHintStr)) {
			mCustomEdit.showRightText(false, CustomEditText.INPUT_TYPE.NONE);
		} else {			
			if (mInputType == INPUT.NUM) { 
				// NUM is the only mode that passes true to showRightText.
				mCustomEdit.showRightText(true, CustomEditText.INPUT_TYPE.NUM);
			} else if (mInputType == INPUT.PWD) { 
				mCustomEdit.showRightText(false, CustomEditText.INPUT_TYPE.PWD);
			} else if (mInputType == INPUT.TEXT) {
				mCustomEdit.showRightText(false, CustomEditText.INPUT_TYPE.TEXT);
			}
		}
	}
	
	public void show() {
		// The guard keeps a second show() from re-showing the dialog. The width is adjusted only
		// after the dialog has been shown.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			DialogUtil.setDialogWidth(mActivity, mDialog);
		}
	}
	
	public void dismiss() {
		// The keyboard is hidden only when a dialog that is actually showing gets dismissed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			hideSoftInput();
		}
	}
	
	/*
	 * 修改dialog标题的显示提示语
	 */
	public void modifyText(String originalStr, String repStr, int colorId) {
		// This is the app's own TextUtils, fully qualified because android.text.TextUtils is
		// imported under the same name.
		com.jaltenor.trade.mall.util.TextUtils.setText(mTitleTv, originalStr, repStr, colorId);
	}
	
	public void releaseLock() {
		// With withLock on, callers must call this before the OK button can act again.
		mLocked = false;
	}
	public EditText getInput() {
		return mInputEt;
	}

	/**
	 * 限制输入框最多可输入的字符数
	 */
	public void setInputEtFilters(int maxLength) {
		// This replaces every filter currently on the field with a single length limit.
		mInputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}
	
	/**
	 * 当打开输入法后，当点取消退出窗口时，必须关闭输入法
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
	}
	
	public interface OnVerifyListener {
		/**
		 * 接入判定该输入是否符合某种特定要求的接口，并返回相应的true,false，若不符合，在函数内部，给出符合要求的相应提示Toast即可
		 */
		public boolean onVerifyCorrect(EditText input);
	}
}
