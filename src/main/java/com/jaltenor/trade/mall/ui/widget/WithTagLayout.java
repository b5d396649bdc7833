/*
 * Shows an icon with a caption and a badge that can be a number, a dot or nothing. The icon, an
 * optional icon background and the caption come from the WithTagLayout styleable attributes,
 * defaulting to ic_launcher and app_name. Both badge views start hidden until show is called.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

/**
 * 
 * @ClassName: WithTagLayout
 * @Description: 带消息标记（数字或圆点）的图标布局
 *
 */
public class WithTagLayout extends RelativeLayout {
	private ImageView mIcon;
	private TextView mMsgCnt;
	private TextView mMsgDot;
	private Context mContext;
	
	public WithTagLayout(Context context , AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(attrs);
	}
	
	private void initView(AttributeSet attrs){
		LayoutInflater.from(mContext).inflate(R.layout.with_tag, this);
		mIcon = (ImageView)findViewById(R.id.with_tag_icon);
		TextView mContent = (TextView)findViewById(R.id.with_tag_content);
		mMsgCnt = (TextView)findViewById(R.id.with_tag);
		mMsgDot = (TextView)findViewById(R.id.with_tag_dot);
		mMsgCnt.setVisibility(View.GONE);
		mMsgDot.setVisibility(View.GONE);
		
		TypedArray ta =  mContext.obtainStyledAttributes(attrs, R.styleable.WithTagLayout);
		// The background is -1 when unset.
		int icondRes = ta.getResourceId(R.styleable.WithTagLayout_withIcon, R.drawable.ic_launcher);
		int bgRes  = ta.getResourceId(R.styleable.WithTagLayout_withBg, -1);
		int contentRes  = ta.getResourceId(R.styleable.WithTagLayout_withContent, R.string.app_name);
		ImageLoader.bindImageResource(mIcon, icondRes);
		// Sets a background only when withBg resolved to a real resource.
		if(bgRes !=-1){
			mIcon.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(bgRes));
		}
        mContent.setText(mContext.getResources().getString(contentRes));
		// Recycled once all three attributes are read. ta must not be used after this.
		ta.recycle();
		postInvalidate();
	}
	
	
	/** 
	 * @Title: show 
	 * @Description: 控制消息标记显示方式，-1表示显示小数点， 0表示不显 示 ，大于0表示显示数字
	 * @param msgCnt
	 * @return: void
	 */
	public void show(int msgCnt){
		// Any value other than -1 and 0, negatives included, reaches the else branch and is shown
		// as a number, e.g. -3 shows "-3".
		if(msgCnt == -1){
			mMsgCnt.setVisibility(View.GONE);
			mMsgDot.setVisibility(View.VISIBLE);
		}else if(msgCnt == 0){
			mMsgCnt.setVisibility(View.GONE);
			mMsgDot.setVisibility(View.GONE);
		}else{
			mMsgDot.setVisibility(View.GONE);
			mMsgCnt.setVisibility(View.VISIBLE);
			// Shows the count as is, e.g. 5 gives "5", with no upper cap.
			mMsgCnt.setText(String.valueOf(msgCnt));
		}
	}
	
	public void setIconRes(int iconId){
		// Replaces the icon set from attributes. The background and badge are unchanged.
		ImageLoader.bindImageResource(mIcon, iconId);
	}
}
