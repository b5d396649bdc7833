/*
 * Abstract base for one form control. createViewFromModel copies the item's name (the key sent to
 * the server), title, type tag and required flag; subclasses supply the view and the value
 * handling. Subclasses call super.createViewFromModel first, so these fields are set before they
 * are used. checkCorrect fails only when the item is required and the subclass's getValue returns
 * null or an empty string.
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltenor.trade.mall.data.to.ModelViewItemTo;

public abstract class ControlsBaseView {
		public String mName;
		public String mTilte;
		public String mView;
		public boolean mIsRequestFlag;
		public Context mContext;
		public LayoutInflater mInflater;
		
		public ControlsBaseView(Context context) {
			mContext = context;
			// Subclasses use this inflater to build their own layouts in their constructors.
			mInflater = LayoutInflater.from(mContext);
			
		}
		/**
		 * 从数据对象中获取控制显示样式
		 * */
		public void createViewFromModel(ModelViewItemTo model){
			mIsRequestFlag=  model.required;
			mName = model.name;
			mView = model.view;
			mTilte = model.title;
		}
		/**
		 * 获取需要传递给服务器的键值
		 * */
		public String getKeyOfName(){
			return mName;
		}
		
		public String getTitle(){
			return mTilte;
		}
		
		public String getViewType(){
			return mView;
		}
		/**
		 * view 视图
		 * */
		public abstract View getView();
		/**
		 * 获取value
		 * @return
		 */
		public abstract String getValue();
		
		/**
		 * 获取数组数据
		 */
		public abstract String getValuesName();
		/**
		 * 向视图中设置值
		 */
		public abstract void setValue(String value);
		/**
		 * 回收
		 */
		public abstract void recycle();
		/**
		 * 正确性检测——必填项没填写或者为空时返回false
		 * */
		public boolean checkCorrect(){
			boolean correct = true;
			// getValue may be called twice here, so an override should return the same result on
			// each call.
			if(mIsRequestFlag && (getValue() == null || "".equals(getValue()))){
				correct = false;
			}
			return correct;
		}
}
