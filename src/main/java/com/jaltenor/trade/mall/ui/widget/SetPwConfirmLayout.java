/*
 * Builds in code the body of a dialog that asks the user to set a password. It has a notice row,
 * an input row and a row with cancel and confirm buttons. The constructor reads the dialog width,
 * button size and margin from DialogConstant before init(), because every init* method sizes its
 * views from those values. init() adds the three rows top to bottom, and each row method creates
 * its own children. The show/hide toggle listener, both button wrappers and getInput all use the
 * shared content field, which initContent creates.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DialogConstant;

/**
 * 提示设置密码对话框
 */
public class SetPwConfirmLayout extends MCLinearLayout {

	LinearLayout topLayout;
	LinearLayout contentLayout;
	LinearLayout btnLayout;
	
	// 标题
	TextView title;
	TextView notice;
	SlipButton slipContent;
	
	EditText content;
	TextView cancel;
	TextView confirm;

	LinearLayout.LayoutParams topLayoutLP;
	LinearLayout.LayoutParams contentLayoutLP;
	LinearLayout.LayoutParams btnLayoutLP;
	
	LinearLayout.LayoutParams titleLayoutLP;
	LinearLayout.LayoutParams noticeLayoutLP;
	LinearLayout.LayoutParams slipContentLP;
	
	LinearLayout.LayoutParams contentLP;
	LinearLayout.LayoutParams cancelLP;
	LinearLayout.LayoutParams confirmLP;

	private int mDialogWidth;
	private int mBtnWidth;
	private int mBtnHeigth;
	private int mMargins;

	public SetPwConfirmLayout(Context context) {
		super(context);
		// These four sizes must be set before init() runs, because each init* method reads them
		// when it builds its LayoutParams.
		mDialogWidth = DialogConstant.getInstance().getDialogWidth(context);
		mBtnWidth = DialogConstant.getInstance().getBtnWidth(context);
		mBtnHeigth = DialogConstant.getInstance().getBtnHeigth(context);
		mMargins = DialogConstant.getInstance().getBtnMargins(context);
		init();
	}

	public void init() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDialogWidth, LayoutParams.WRAP_CONTENT);
		this.setBackgroundResource(R.drawable.bg_base);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setLayoutParams(lp);

		// The order of these calls is the vertical order on screen: notice row, then input row,
		// then buttons.
		initTopLayout();
		initContentLayout();
		initBtnLayout();
	}

	private void initTopLayout() {
		topLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With vertical margins on both the top and button rows, the input row between them can
		// use zero vertical margin and still be spaced from both.
		topLayoutLP.setMargins(mMargins, mMargins, mMargins, mMargins);
		this.topLayout = new LinearLayout(context);
		this.topLayout.setGravity(Gravity.CENTER);
		this.topLayout.setLayoutParams(topLayoutLP);
		this.addView(this.topLayout);

		initNotice();
	}

	/** 取消和确定按钮 */
	private void initBtnLayout() {
		btnLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnLayoutLP.setMargins(mMargins, mMargins, mMargins, mMargins);
		this.btnLayout = new LinearLayout(context);
		this.btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.btnLayout.setGravity(Gravity.CENTER);
		this.btnLayout.setLayoutParams(btnLayoutLP);
		this.addView(this.btnLayout);

		initCancel();
		initConfirm();
	}
	
	/**中间输入区域包含输入框和密码显示开关*/
	private void initContentLayout() {
		contentLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayoutLP.setMargins(mMargins, 0, mMargins, 0);
		this.contentLayout = new LinearLayout(context);
		this.contentLayout.setBackgroundResource(R.drawable.edit_selector);
		this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.contentLayout.setGravity(Gravity.CENTER);
		this.contentLayout.setLayoutParams(contentLayoutLP);
		this.addView(this.contentLayout);

		// initContent runs first, so the field sits left of the toggle in the horizontal row and
		// content already exists when the toggle's listener fires.
		initContent();
		initslipContent();
	}
	
	private void initslipContent() {
		// The toggle is 100 by 50 in getIntForScalX units; initContent subtracts the same 100 so
		// the field and toggle together fill the row.
		slipContentLP = new LinearLayout.LayoutParams(getIntForScalX(100), getIntForScalX(50));
		slipContentLP.topMargin = getIntForScalX(10);
		slipContent = new SlipButton(context);
		slipContent.setLayoutParams(slipContentLP);
		slipContent.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// When the toggle is on, the text is shown plainly; when it is off, the field goes
				// back to masked characters.
				if(CheckState){
					content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					content.setTransformationMethod(PasswordTransformationMethod.getInstance());//content转为****
				}
				// Swapping the transformation method moves the cursor, so this puts the caret back
				// after the last character; the length check skips empty text.
				CharSequence text = content.getText();
				if (text instanceof Spannable) {
					if(text.length()>0){
					Spannable spanText = (Spannable) text; 
					Selection.setSelection(spanText, text.length()); 
					}
				}
			}
		});
		contentLayout.addView(slipContent);
	}

	private void initContent() {
		// The field width is the dialog width minus both side margins minus the toggle width; for
		// example, with a width of 600, a margin of 30 and a toggle of 100, it is 600 - 60 - 100 =
		// 440.
		contentLP = new LinearLayout.LayoutParams(
				mDialogWidth - mMargins * 2 - getIntForScalX(100),
				LayoutParams.WRAP_CONTENT);
		content = new EditText(context);
		content.setBackgroundDrawable(null);//去掉内容背景
		content.setHint("英文及数字6-20位");
		content.setTextSize(18.0f * scalX / density);
		// The filter caps input at 20 characters; extra characters are dropped as they are typed.
		content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//限制输入内容长度
		content.setHintTextColor(getResources().getColor(R.color.hintColor));
		content.setTextColor(getResources().getColor(R.color.default_font_color_dark_gary));
		String allowedChars="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		//只允许输入数字和英文
		content.setKeyListener(DigitsKeyListener.getInstance(allowedChars)); 
		content.setRawInputType(
				InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
		
		// The field starts masked, and the toggle listener switches it back and forth afterwards.
		content.setTransformationMethod(PasswordTransformationMethod.getInstance());//content转为****
		content.setLayoutParams(contentLP);
		// This padding is in raw pixels and is not scaled like the other sizes.
		content.setPadding(10, 5, 5, 10);
		contentLayout.addView(content);
	}

	
	public TextView getTitleTextView() {
		return title;
	}

	public TextView getNoticeTextView() {
		return notice;
	}
	
	public EditText getContentEditText() {
		return content;
	}

	/**
	 * Both setConfirm and setCancel must be called before those buttons do anything. The caller's
	 * listener runs first, then the keyboard is hidden.
	 */
	public void setConfirm(final OnClickListener listener) {
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				closeSoftKeyBoard();
			}
		});
	}

	public void setCancel(final OnClickListener listener) {
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				closeSoftKeyBoard();
				
			}
		});
	}

	private void initCancel() {
		cancelLP = new LinearLayout.LayoutParams(mBtnWidth, mBtnHeigth);
		// Each button gets half a margin on its inner side, so the gap between the two buttons is
		// one full margin.
		cancelLP.setMargins(0, 0, mMargins / 2, 0);
		cancel = new TextView(context);
		cancel.setGravity(Gravity.CENTER);
		cancel.setText("取消");
		cancel.setBackgroundResource(R.drawable.btn_cancle_background);
		cancel.setTextSize(22.0f * scalX / density);
		cancel.setTextColor(Color.WHITE);
		cancel.setLayoutParams(cancelLP);
		this.btnLayout.addView(cancel);
	}

	private void initConfirm() {
		confirmLP = new LinearLayout.LayoutParams(mBtnWidth, mBtnHeigth);
		confirmLP.setMargins(mMargins / 2, 0, 0, 0);
		confirm = new TextView(context);
		confirm.setGravity(Gravity.CENTER);
		confirm.setText("确认");
		confirm.setTextSize(22.0f * scalX / density);
		confirm.setTextColor(Color.WHITE);
		confirm.setBackgroundResource(R.drawable.select_btn_login);
		confirm.setLayoutParams(confirmLP);
		this.btnLayout.addView(confirm);
	}
	
	private void initNotice() {
		noticeLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		noticeLayoutLP.setMargins(0, 0, 0, 0);
		this.notice = new TextView(context);
		notice.setLineSpacing(1.5f, 1.5f);
		notice.setTextSize(20.0f * scalX / density);
		notice.setTextColor(getResources().getColor(R.color.default_font_color_dark_gary));
		notice.setText("当前操作需要设置密码");
		notice.setLayoutParams(noticeLayoutLP);
		this.topLayout.addView(notice);
	}

	/**
	 * Returns whatever is in the field right now, which can be an empty string; no length or
	 * format check is made here.
	 */
	public String getInput(){
		return this.content.getText().toString();
	}
	/**
	 * Hides the soft keyboard for the input; if it is already closed this call does nothing.
	 */
	private void closeSoftKeyBoard() {
		if(content != null){
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Passing 0 as the flags hides the keyboard whether it was opened implicitly or
			// explicitly.
			inputMethodManager.hideSoftInputFromWindow(content.getWindowToken(), 0);
		}
	}
}
