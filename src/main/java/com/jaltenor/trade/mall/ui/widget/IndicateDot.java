/*
 * Shows a row of page indicator dots, each inflated from the indicate_dot layout, drawing them
 * with selected and unselected drawables read from the IndicateDot styleable attributes.
 * notifyData rebuilds the row with the first dot selected, and select redraws every dot so only
 * the given position shows the selected drawable.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

import java.util.ArrayList;
import java.util.List;

public class IndicateDot extends LinearLayout {
	
	private List<View> mDotList = new ArrayList<View>();
	private int mDotXY = 0;
	private int mMargin = 0;
	private Context mContext;
	private int mSelectedRes;
	private int mUnSelectedRes;
	
	public IndicateDot(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		mDotXY = (int)JaltenorApp.get().getResources().getDimension(R.dimen.space_size_8);
		mMargin = (int)JaltenorApp.get().getResources().getDimension(R.dimen.space_size_8);
		initDrawable(attr);
	}
	
	private void initDrawable(AttributeSet attr){
		TypedArray typedArray = mContext.obtainStyledAttributes(attr, R.styleable.IndicateDot);
		// The defaults are blue for selected and gray for unselected.
		mSelectedRes = typedArray.getResourceId(R.styleable.IndicateDot_selectedRes, R.drawable.dot_blue);
		mUnSelectedRes = typedArray.getResourceId(R.styleable.IndicateDot_unSelectedRes, R.drawable.dot_gray);
		// Called once both ids are read, since the TypedArray must not be used after it is
		// recycled.
		typedArray.recycle();
	}
	
	/**
	 * The argument is a dot count; the first dot starts out selected.
	 */
	public void notifyData(int count){
		// Removes every child view, not just earlier dots, before rebuilding.
		this.removeAllViews();
		mDotList.clear();
		initDot(count);
	}
	
	public void select(int position){
		notifyDataChange(position);
	}
	
	private void initDot(int num){
		// A count of zero or less leaves the row empty.
		if(num > 0){
			for(int i=0; i<num; i++){
				mDotList.add(getDot(i == 0 ? mSelectedRes : mUnSelectedRes));
				addView(mDotList.get(i));
			}
		}
	}
	
	private View getDot(int res){
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.indicate_dot, null);
		ImageView img = (ImageView) view.findViewById(R.id.indicate_dot);
		img.setImageDrawable(getContext().getResources().getDrawable(res));
		return view;
	}
	
	private void notifyDataChange(int position){
		if(mDotList.size() > 0){
			// An empty row or an out-of-range position leaves every dot as it is. Example: with 3
			// dots, select(3) does nothing, while select(2) highlights the last dot.
			if(position < 0 || position >= mDotList.size()){
				return;
			}
			for(int i=0; i<mDotList.size(); i++){
				LinearLayout view = (LinearLayout) mDotList.get(i);
				// Relies on the dot ImageView being the first child of the inflated indicate_dot
				// layout.
				ImageView img = (ImageView) view.getChildAt(0);
				img.setImageDrawable(getContext().getResources().getDrawable(i == position ? mSelectedRes : mUnSelectedRes));
			}
		}
	}
	
}
