/*
 * Help control with a tappable question mark. It shows the item's name as an HTML title next to an
 * icon loaded from the item's url, and tapping the icon opens a QADialog with the item's value as
 * HTML. It holds no input: getValue always returns "" and setValue does nothing. So when the item
 * is required, checkCorrect always fails and shows regexError as a toast. ControlsViewManger nests
 * it inside the preceding radio-button control's child container.
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.ui.widget.QADialog;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

public class ControlsQAView extends ControlsBaseView{
	
	private ImageView mImageView;
	private TextView mTitleTV;
	private ModelViewItemTo mItemModel;
	private View mLayout;
	
	public ControlsQAView(Context context) {
		super(context);
		mLayout = mInflater.inflate(R.layout.param_qa_view_layout, null);
		mTitleTV = (TextView) mLayout.findViewById(R.id.param_qa_view_title);
		mImageView = (ImageView) mLayout.findViewById(R.id.param_qa_image_view);
	}
	
	/**
	 * 从数据库对象中获取数据，并解析
	 * */
	@Override
	public void createViewFromModel(ModelViewItemTo model) {
		super.createViewFromModel(model);
		mItemModel = model;
		// The title comes from the item's name field, not its title field.
		Spanned  fromText = Html.fromHtml(model.name);
		mTitleTV.setText(fromText);
		ImageLoader.bindIcon(mImageView,mItemModel.url, DataConstant.defaultIconInfo);
		mImageView.setOnClickListener(onImageViewClickListenr);
	}

	View.OnClickListener onImageViewClickListenr =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// When the value is empty, tapping the icon does nothing.
			if(TextUtils.isNotEmpty(mItemModel.value)){
				queryInfomation();
			}
		}
	};
	
	private void queryInfomation() {
		Spanned message = Html.fromHtml(TextUtils.ToDBC(mItemModel.value));
		new QADialog(message).show();
	}
	
	@Override
	public View getView() {
		return mLayout;
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public void setValue(String value) {
		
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
		String toastStr = mItemModel.regexError;
		// With no input, this toast appears whenever the item is marked required; the message is
		// regexError as given, with no fallback text.
		if(!flag && mIsRequestFlag){//等于true时，是非法输入值
			SuperToast.show(toastStr);
		}
		return flag;
	}

	@Override
	public String getValuesName() {
		// Returns null, so a summary entry for this control reads from getValue instead.
		return null;
	}
}
