/*
 * Compound input row made of a left label, an EditText and a right text, inflated from
 * custom_edit_text. The constructor reads the CustomEditText XML attributes for the texts, hint,
 * drawables, input mode, allowed digits and length limit. It then keeps the row background in step
 * with the EditText's focus. setInputMode maps the XML inputType integer to INPUT_TYPE by ordinal
 * and passes it to showRightText, which sets the right text's visibility, whether input is
 * enabled, and the keyboard type.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

/**
 * 左侧标签、中间输入框、右侧文字（如单位）组成的输入控件。XML属性inputType取INPUT_TYPE的序号。
 */
public class CustomEditText extends LinearLayout {

	public enum INPUT_TYPE {NONE, TEXT, PWD, NUM}

	private TextView mLeftTv;
	private EditText mInputEt;
	private TextView mRightTv;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_edit_text, this);
		mLeftTv = (TextView) findViewById(R.id.custom_edit_text_left);
		mInputEt = (EditText) findViewById(R.id.custom_edit_text_input);
		mRightTv = (TextView) findViewById(R.id.custom_edit_text_right);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
		mLeftTv.setText(a.getString(R.styleable.CustomEditText_textLeft));
		// statusLeft defaults to true, so the label shows unless the attribute turns it off.
		mLeftTv.setVisibility(a.getBoolean(R.styleable.CustomEditText_statusLeft, true) ? VISIBLE : GONE);
		mRightTv.setText(a.getString(R.styleable.CustomEditText_textRight));
		mInputEt.setHint(a.getString(R.styleable.CustomEditText_textHint));
		mInputEt.setCompoundDrawablesWithIntrinsicBounds(a.getDrawable(R.styleable.CustomEditText_drawableLeft), null,
				a.getDrawable(R.styleable.CustomEditText_drawableRight), null);
		// statusRight controls the right text, and inputType defaults to TEXT's ordinal, 1.
		setInputMode(a.getBoolean(R.styleable.CustomEditText_statusRight, true),
				a.getInt(R.styleable.CustomEditText_inputType, INPUT_TYPE.TEXT.ordinal()));
		String digits = a.getString(R.styleable.CustomEditText_digits);
		// This runs after setInputMode, so a digits list replaces the key listener installed by
		// setInputType.
		if (digits != null) {
			mInputEt.setKeyListener(DigitsKeyListener.getInstance(digits));
		}
		int maxLength = a.getInt(R.styleable.CustomEditText_maxLength, 0);
		// A value of 0 or less means no limit. A positive value replaces any filters already on
		// the EditText.
		if (maxLength > 0) {
			mInputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		a.recycle();

		// This listener is replaced if setOnInputFocusChangeListener is called, so callers then
		// have to call updateInputState themselves.
		mInputEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateInputState();
			}
		});
		// Sets the starting background before any focus change happens.
		updateInputState();
	}

	/**
	 * 按输入框是否有焦点切换背景。设置了setOnInputFocusChangeListener后需由调用方在焦点变化时调用。
	 */
	public void updateInputState() {
		setBackgroundResource(mInputEt.hasFocus() ? R.drawable.edit_press : R.drawable.edit_normal);
	}

	/**
	 * 显示或隐藏右侧文字，并按类型设置键盘与明密文；NONE时不可输入。
	 */
	public void showRightText(boolean show, INPUT_TYPE type) {
		mRightTv.setVisibility(show ? VISIBLE : GONE);
		// NONE disables the field; both NONE and TEXT get a plain text keyboard.
		mInputEt.setEnabled(type != INPUT_TYPE.NONE);
		if (type == INPUT_TYPE.PWD) {
			mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (type == INPUT_TYPE.NUM) {
			// A number keyboard that also allows a decimal point.
			mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			mInputEt.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	public void setInputMode(boolean showRight, int inputType) {
		// inputType must be 0 to 3 (NONE, TEXT, PWD, NUM); any other value throws
		// ArrayIndexOutOfBoundsException.
		showRightText(showRight, INPUT_TYPE.values()[inputType]);
	}

	public EditText getEditText() {
		return mInputEt;
	}

	public String getText() {
		return mInputEt.getText().toString();
	}

	public void setText(CharSequence text) {
		mInputEt.setText(text);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mInputEt.addTextChangedListener(watcher);
	}

	/**
	 * Behaves the same as addTextChangedListener: watchers are added, not replaced, so two calls
	 * leave both active.
	 */
	public void setValueChangeListener(TextWatcher watcher) {
		mInputEt.addTextChangedListener(watcher);
	}

	public void setOnInputFocusChangeListener(OnFocusChangeListener listener) {
		mInputEt.setOnFocusChangeListener(listener);
	}
}
