/*
 * Text-input form control. It inflates a layout holding a title, a notice, a price prompt, the
 * edit box and an error/clear icon, then configures the box from the model item: hint, preset
 * text, maximum length, keyboard type and password masking. For the item named "price", each edit
 * asks the server for the goods' expense info and shows the returned notice and expense text.
 * Other items instead hide the error state on any edit. checkCorrect shows a toast and the red
 * error state when required input is empty or fails the item's regex.
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.QADialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ControlsEditTextView extends ControlsBaseView{
	
	private EditText mEditText;
	private ModelViewItemTo mItemModel;
	private ImageView mErrorImage;
	private TextView  mPromptTV;
	private RelativeLayout mParentLayout;
	private TextView mTitleTV;
	private TextView mPriceView;
	private View mLayout;
	private boolean mFirstClickFlag = true;
	private String mGoodsId;
	private boolean mReSellGameFlag;
	/**
	 * Used for every item except "price": any edit hides the error icon and switches to the
	 * focused background.
	 */
	private TextWatcher mTextDefaultWatcherListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setErrorVisible(View.GONE);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * Used only for the "price" item: each completed edit sends a fresh expense request for the
	 * current text.
	 */
	private TextWatcher mTextWatcherListener =  new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			showGoodsExpensesPrompt(s.toString());
		}
	};
	
	public ControlsEditTextView(Context context) {
		super(context);
		// Inflated with no parent; ControlsViewManger adds mLayout to its own container.
		mLayout = mInflater.inflate(R.layout.param_edit_view_layout, null);
		mTitleTV = (TextView) mLayout.findViewById(R.id.param_text_view);
		mPromptTV = (TextView) mLayout.findViewById(R.id.param_text_view_prompt);
		mPriceView = (TextView) mLayout.findViewById(R.id.param_text_view_price_prompt);
		mEditText = (EditText) mLayout.findViewById(R.id.param_edit_view);
		mParentLayout = (RelativeLayout) mLayout.findViewById(R.id.param_view_layout);
		mErrorImage = (ImageView) mLayout.findViewById(R.id.param_edit_error);
	}
	
	/**
	 * 从数据库对象中获取数据，并解析
	 * */
	@Override
	public void createViewFromModel(ModelViewItemTo model) {
		super.createViewFromModel(model);
		mItemModel = model;
		Spanned  fromText = Html.fromHtml(model.title + ":");
		mTitleTV.setText(fromText);
		if(TextUtils.isEmpty(model.notice)) {
			mPromptTV.setVisibility(View.GONE);
		} else {
			Spanned promptTx = Html.fromHtml(model.notice);
			mPromptTV.setText(promptTx);
			mPromptTV.setVisibility(View.VISIBLE);
		}
		// A required item with no hint gets "必填" (required) as its hint; this writes into the
		// model object itself.
		if(mIsRequestFlag && TextUtils.isEmpty(model.value)){
			model.value = "必填";
		}
		Spanned text = Html.fromHtml(model.value);
		// A hint whose rendered text is the literal "null" is not shown.
		if(!text.toString().equals("null")){
			mEditText.setHint(text);
		}
		if(TextUtils.isNotEmpty(model.innerValue)){
			Spanned innerText = Html.fromHtml(model.innerValue);
			mEditText.setText(innerText);
		}
		InputFilter[] filters = new InputFilter[1];  
		// maxLength must be a decimal integer string; a missing or non-numeric value makes
		// parseInt throw NumberFormatException.
		filters[0] = new InputFilter.LengthFilter(Integer.parseInt(model.maxLength));
		mEditText.setFilters(filters);
		if(TextUtils.isNotEmpty(model.name) && model.name.equals("price")){
			mEditText.addTextChangedListener(mTextWatcherListener);
			if(TextUtils.isNotEmpty(model.innerValue)){
				// A preset price triggers the expense lookup at once, without waiting for an edit.
				showGoodsExpensesPrompt(model.innerValue);
			}
		}else{
			mEditText.addTextChangedListener(mTextDefaultWatcherListener);
		}
		if("num".equals(model.typeLimit)){//限制输入的内容为数字
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);//弹出数字键盘
		}
		if(TextUtils.isNotEmpty(mItemModel.regex)){
			String regex = mItemModel.regex;
			// A regex whose first character is 'd' (for example "d{6}") gets the number keyboard;
			// checkCorrect later prefixes it with a backslash.
			if(regex.substring(0, 1).endsWith("d")){
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			// A regex such as "specialType:phonenumber" is split on ':'; the second part selects
			// the keyboard.
			if(regex.contains("specialType")){
				String[] regexs = regex.split(":");
				if(regexs != null && regexs.length > 1){
					regex  = regexs[1];
					if(regex.equals("phonenumber")){
						mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}else if(regex.equals("idcard")){
						mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
				
			}
		}
		// Runs after the other setInputType calls, so password mode replaces any number keyboard
		// chosen above. The transformation method then masks the visible-password text.
		if(TextUtils.isNotEmpty(model.showType) && model.showType.equals("password")){
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//设置为密码显示方式
			mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mParentLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
		// Gaining focus highlights the box and may offer the clear icon; losing focus restores the
		// default background and hides the icon.
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	mParentLayout.setBackgroundResource(R.drawable.edit_text_check_bg);
                	innerOnclick(model);
                } else {
                	mParentLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
                	mErrorImage.setVisibility(View.GONE);
                }
            }
        });
	}
	
	/**
	 * 输入框的点击事件--主要是清楚输入框里面的内容
	 * */
	private void innerOnclick(ModelViewItemTo model){
		// The clear icon is offered only on the first focus, and only when the item had preset
		// text. Tapping it empties the box and hides the icon; later focuses hide it.
		if(TextUtils.isNotEmpty(model.innerValue) && mFirstClickFlag){
    		mErrorImage.setVisibility(View.VISIBLE);
    		mErrorImage.setImageResource(R.drawable.login_delete_password);
    		mFirstClickFlag = false;
    		mErrorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditText.setText("");;
					mErrorImage.setVisibility(View.GONE);
				}
			});
    	}else{
    		mErrorImage.setVisibility(View.GONE);
    	}
	}

	@Override
	public View getView() {
		return mLayout;
	}

	/**
	 * 获取输入框中的值
	 * */
	@Override
	public String getValue() {
		// Trimmed, so validation and the manager's value map never see leading or trailing spaces.
		return mEditText.getText().toString().trim();
	}

	@Override
	public void setValue(String value) {
		mEditText.setText(value);
	}

	@Override
	public void recycle() {
		
	}
	
	// true 表示输入项 没有为空，false，表示有空的输入项
	/**
	 * 进行数据是否有效mei
	 * */
	@Override
	public boolean checkCorrect() {
		boolean flag = super.checkCorrect();
		// regexError must not be null, since it is trimmed unconditionally. When it is empty, the
		// toast falls back to "<title>为必填项，请重新填写" (title is required, please fill it in again).
		String toastStr = mItemModel.regexError.trim();
		if(TextUtils.isEmpty(toastStr)){
			toastStr = mItemModel.title + "为必填项，请重新填写";
		}
		// An empty required field fails here with a toast and the red state, and the regex is
		// never checked.
		if(!flag && mIsRequestFlag){//等于true时，是非法输入值
			setErrorVisible(View.VISIBLE);
			SuperToast.show(toastStr);
		}else if(TextUtils.isNotEmpty(mItemModel.regex)){
			String regex = mItemModel.regex;
			// For "specialType:phonenumber", the value only has to be digits; "[0-9]*" also
			// accepts an empty value. This branch returns without a toast or error icon. Other
			// specialType values keep the result of the base check.
			if(regex.contains("specialType")){
				String[] regexs = regex.split(":");
				if(regexs != null && regexs.length > 1){
					regex  = regexs[1];
					if(regex.equals("phonenumber")){
						Pattern pattern = Pattern.compile("[0-9]*");
						flag = pattern.matcher(getValue()).matches();
						return flag;
					}
				}
			}else{
				// For example, "d{11}" becomes "\d{11}". matches() tests the whole value, so an
				// optional but empty field still has to match the pattern.
				if(regex.substring(0, 1).endsWith("d")){
					regex = "\\"+regex;
				}
				Pattern namePattern = Pattern.compile(regex);
				Matcher nameMatcher = namePattern.matcher(getValue());
				if(!nameMatcher.matches()){
					SuperToast.show(toastStr);
					setErrorVisible(View.VISIBLE);
					flag = false;
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 设置商品id值
	 * */
	public void setGoodsId(String goodsId) {
		 mGoodsId = goodsId;
		
	}
  
	/**
	 * 设置展示的特别商品，用于辨认游戏在卖或者游戏的二手，不同的样式
	 * */
	public void setControlStype(boolean flag){
		mReSellGameFlag = flag;
	}
	/**
	 * 设置错误提示信息
	 * */
	public void setErrorVisible(int visible){
		// Hiding the error resets the box to the focused background, not the default one.
		mErrorImage.setVisibility(visible);
		mErrorImage.setImageResource(R.drawable.controls_error_bg);
		if(visible == View.VISIBLE){
			mParentLayout.setBackgroundResource(R.drawable.edit_text_red_bg);
		}else{
			mParentLayout.setBackgroundResource(R.drawable.edit_text_check_bg);
		}
	}
	

	
	/**
	 * Sends no request when the input is empty or no goods id has been set.
	 */
	private void showGoodsExpensesPrompt(String input){
		if(!TextUtils.isNotEmpty(input)){
			return;
		}
		if(!TextUtils.isNotEmpty(mGoodsId)){
			return;
		}
		showGoodsExpensesPrompt(mGoodsId,input);
		
	}
	
	/**
	 * 解析商品费用展示样式
	 * @param goodsId
	 * @param price
	 */
	private void showGoodsExpensesPrompt(String goodsId, String price) {
		// The request URI is built from the goods id and the entered price.
		DetailModel<JSONObject> detailModel =new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getGoodsExpensesUri(goodsId,price), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(detailModel, new AbstractDataCallback<JSONObject>(null,mContext) {
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				// Only result code 200 updates the view. The server's notice replaces the model
				// notice, and the price prompt is shown, and made clickable, only when expenses is
				// non-empty.
				if(resultCode == 200){
					String notice = t.optString("notice");
					final String expenses = t.optString("expenses");
					if(android.text.TextUtils.isEmpty(notice)) {
						mPromptTV.setVisibility(View.GONE);
					} else {
						mPromptTV.setVisibility(View.VISIBLE);
						mPromptTV.setText(Html.fromHtml(notice));
					}
					mPriceView.setVisibility(View.GONE);
					if(TextUtils.isNotEmpty(expenses)){
						mPriceView.setEnabled(true);
						mPriceView.setText(expenses);
						mPriceView.setVisibility(View.VISIBLE);
						mPriceView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								queryInfomation(expenses);
							}
						});
					}
					else {
						mPriceView.setEnabled(false);
					}
				}
			}

			@Override
			public void onStartLoading() {
			}

			@Override
			public void onLoaded() {
			}
		});
	}
	
	private void queryInfomation(String expenses) {
		// The expense text goes through TextUtils.ToDBC and is rendered as HTML in a QADialog.
		Spanned message = Html.fromHtml(TextUtils.ToDBC(expenses));
		new QADialog(message).show();
	}

	/**
	 * 得打一个控制——值错误显示样式
	 * */
	public void setErrorVisibility(int visibility){
		mErrorImage.setVisibility(visibility);
		mErrorImage.setImageResource(R.drawable.controls_error_bg);
	}

	@Override
	public String getValuesName() {
		// Returns the untrimmed text, or "无" (none) when it is empty; the manager uses it to
		// summarise empty fields.
		String edTx = mEditText.getText().toString();
		if(TextUtils.isEmpty(edTx)){
			edTx = "无";
		}
		return edTx;
	}

}
