/*
 * Builds a vertical form from a list of model items, one control per item, and then validates,
 * reads, fills, clears and tears down those controls. getViewFromData builds only once, guarded by
 * mIsInitalizeFlag until recycle resets it. It creates a control for each known type tag and adds
 * that control's view either to this layout or, for QA items, into the preceding radio-button
 * control's child container. Every control except TextView is kept in mBaseViews, and
 * getValueOfViews, getContentOfViews, setValue and reSetData all walk that list in model order.
 * setGoodsId and setControlStype only affect controls built after they are called.
 */
package com.jaltenor.trade.mall.ui.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.ui.widget.controls.view.ControlsBaseView;
import com.jaltenor.trade.mall.ui.widget.controls.view.ControlsEditTextView;
import com.jaltenor.trade.mall.ui.widget.controls.view.ControlsQAView;
import com.jaltenor.trade.mall.ui.widget.controls.view.ControlsRadioButtonView;
import com.jaltenor.trade.mall.ui.widget.controls.view.ControlsSpinnerView;
import com.jaltenor.trade.mall.ui.widget.controls.view.ControlsTextView;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlsViewManger extends LinearLayout{
		private Context mContext;
		/**
		 * Set after the first non-empty build; until recycle clears it, getViewFromData returns
		 * this without reading its argument.
		 */
		private boolean mIsInitalizeFlag;
		/**
		 * Controls that take part in validation and value reading, in model order; TextView items
		 * are left out, QA items are kept.
		 */
		private List<ControlsBaseView> mBaseViews;
		private String mGoodsId;//购买解析的商品id
		private boolean mReSellGameFlag;//判断是否二手游戏标识
		/**
		 * 解析模型解析出来的控件——样式的集合
		 * */
		public ControlsViewManger(Context context,AttributeSet attrs) {
			super(context,attrs);
			init(context);
		}
		
		private void init(Context context){
			mContext = context;
			// Fills the parent's width and wraps its content, stacking the controls top to bottom.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
	                LayoutParams.WRAP_CONTENT);
			 setLayoutParams(params);
			 setOrientation(LinearLayout.VERTICAL);
			 mBaseViews = new ArrayList<ControlsBaseView>();
		}
		/***
		 * 根据数据返回有效的视图数据
		 * 数据为空时返回null
		 * @return 
		 * @param mBaseModelArray
		 */
		public View getViewFromData(List<ModelViewItemTo> mBaseModelArray){
			View view = this;
			if(!mIsInitalizeFlag){
				// An empty list returns null and leaves the flag unset, so a later call with data
				// can still build.
				if(mBaseModelArray.size() <= 0){
					view = null;
				}else {
					mIsInitalizeFlag = true;
					for(ModelViewItemTo baseModel : mBaseModelArray){
						ControlsBaseView mTypeView = null;
						// An item whose tag matches none of the branches leaves mTypeView null and
						// is skipped entirely.
						if(baseModel.view.equals(ControlsConstant.TYPE_TEXT_VIEW)){
							mTypeView = new ControlsTextView(mContext);
						}else if(baseModel.view.equals(ControlsConstant.TYPE_EDIT_TEXT)){
							mTypeView = new ControlsEditTextView(mContext);
							// Only edit-text controls get the goods id; the price field needs it
							// for its expense lookup.
							if(TextUtils.isNotEmpty(mGoodsId)){
								((ControlsEditTextView)mTypeView).setGoodsId(mGoodsId);
							}
							if(mReSellGameFlag){
								((ControlsEditTextView)mTypeView).setControlStype(mReSellGameFlag);
							}
						}else if(baseModel.view.equals(ControlsConstant.TYPE_SPINNER)){
							mTypeView = new ControlsSpinnerView(mContext);
							if(mReSellGameFlag){
								((ControlsSpinnerView)mTypeView).setControlStype(mReSellGameFlag);
							}
						}else if(baseModel.view.equals(ControlsConstant.TYPE_RADIO_BUTTON)){
							mTypeView = new ControlsRadioButtonView(mContext);
						}//问答view
						else if(baseModel.view.equals(ControlsConstant.TYPE_QA_VIEW)){
							mTypeView = new ControlsQAView(mContext);
						}
						if(mTypeView != null){
							mTypeView.createViewFromModel(baseModel);
							int size = mBaseViews.size();
							// A QA item is nested inside the last kept control, which is cast to
							// ControlsRadioButtonView. The model must therefore place each QA item
							// right after a radio-button item: if the last kept control is of
							// another type (including an earlier QA item), the cast throws
							// ClassCastException. A QA item with nothing kept before it is added
							// to this layout directly.
							if(size > 0 && baseModel.view.equals(ControlsConstant.TYPE_QA_VIEW)){
								ControlsBaseView lastView = mBaseViews.get(size - 1);
								//问号必须紧跟中先框
								((ControlsRadioButtonView)lastView).getChildView().addView(mTypeView.getView());
							}else{
								addView(mTypeView.getView());
							}
							// TextView items are display-only, so they are neither validated nor
							// read back.
							if(!baseModel.view.equals(ControlsConstant.TYPE_TEXT_VIEW)){
								//添加到可进行操作view的集合中
								mBaseViews.add(mTypeView);
							}
						}
					}
				}
			}
			return view;
		}
		
		/**
		 * 获取各操作view里面的内容
		 * 检测View是否有效
		 * */
		public Map<String, String> getValueOfViews(){
			boolean checkCorrectResult = true;
			Map<String, String> valueOfViews = null;
			// Validation stops at the first failing control, so only that control shows its toast
			// or error state; any failure makes the method return null.
			for(ControlsBaseView baseView : mBaseViews){
				if(!baseView.checkCorrect()){
					checkCorrectResult = false;
					break;
				}
			}
			if(!checkCorrectResult){
				return null;
			}else{
				valueOfViews = new HashMap<String, String>();
				for(ControlsBaseView baseView : mBaseViews){
					String value = baseView.getValue();
					// Controls with no key, or with an empty value, are left out of the map. For
					// example, a=x and b="" gives {a=x}. QA controls always return "", so they
					// never appear. A key that repeats keeps the later control's value.
					if(baseView.getKeyOfName() == null){
						continue;
					}
					if(!TextUtils.isNotEmpty(value)){
						continue;
					}
					valueOfViews.put(baseView.getKeyOfName(), value);
				}
			}
			return valueOfViews;
		}
		
		/**
		 * Builds a "title:value" summary in which every entry is prefixed by a comma. Spinner and
		 * radio controls use their display names; edit-text controls use the trimmed value.
		 */
		public String getContentOfViews(){
			StringBuilder sb = new StringBuilder();
			for(ControlsBaseView baseView : mBaseViews){
				if(baseView instanceof ControlsSpinnerView){
					sb.append(",");
					sb.append(baseView.getTitle()+":"+baseView.getValuesName());
				}else if(baseView instanceof ControlsRadioButtonView){//单选框类型
					sb.append(",");
					sb.append(baseView.getTitle()+":"+baseView.getValuesName());
				}else if(baseView instanceof ControlsEditTextView){
					// An empty edit field shows getValuesName, which is "无" when empty. A title
					// containing "请勿填写座机" (do not enter a landline) is relabelled "手机号码" (mobile
					// number). This branch also appends a trailing comma.
					if(TextUtils.isEmpty(baseView.getValue())){//为空时，显示为其他参数
						String title = baseView.getTitle();
						if(title != null && title.contains("请勿填写座机")){
							title = "手机号码";
						}
						sb.append(",");
						sb.append(title+":"+baseView.getValuesName());
						sb.append(",");
						continue;
					}
					sb.append(",");
					sb.append(baseView.getTitle()+":"+baseView.getValue());
				}else{
					sb.append(",");
					sb.append(baseView.getTitle()+":"+baseView.getValue());
				}
			}
			if(sb != null && sb.length() > 0){
				// Drops the leading comma, and the last comma too when there is one. For example,
				// ",A:1,B:无," becomes "A:1,B:无". With no controls the builder is empty and the
				// method returns null.
				return sb.charAt(sb.length() - 1) == ',' ? sb.substring(1, sb.length() - 1) : sb.substring(1);
			}
			return null;
		}
		/**
		 * 获取可操作的view的集合
		 * */
		public List<ControlsBaseView> getViewContainers(){
			return mBaseViews;
		}
		/**
		 * 在进行设置值时，根据键值进行赋值
		 * */
		public void setValue(Map<String, String> valueMap){
			// A null map does nothing. Controls whose key is absent from the map keep their
			// current value.
			if(valueMap != null){
				for(ControlsBaseView baseView : mBaseViews){
					if(baseView.getKeyOfName() == null){
						continue;
					}
					String itemValue = valueMap.get(baseView.getKeyOfName());
					if(itemValue == null){
						continue;
					}
					baseView.setValue(itemValue);
				}
			}
		}
		/**
		 * 回收操作
		 * */
		public void recycle(){
			// After this the list and child views are empty and the flag is cleared, so the next
			// getViewFromData rebuilds from its data.
			for(ControlsBaseView baseView : mBaseViews){
				baseView.recycle();
			}
			mBaseViews.clear();
			removeAllViews();
			mIsInitalizeFlag = false;
		}
		/**
		 * 设置商品Id
		 * */
		public void setGoodsId(String goodsId) {
			mGoodsId = goodsId;
			
		}

		public void setControlStype(boolean flag) {
			mReSellGameFlag = flag;
		}

		public void reSetData() {
			if(mBaseViews != null){
				for(ControlsBaseView baseView : mBaseViews){
					// Clears every kept control whose type tag is set and is not TextView; for QA
					// controls setValue does nothing.
					if(TextUtils.isNotEmpty(baseView.getViewType()) && !baseView.getViewType().equals(ControlsConstant.TYPE_TEXT_VIEW)){
						baseView.setValue("");
					}
				}
			}
		}
}
