package com.jaltenor.trade.mall.ui.widget;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.MyPostedShowActivity;
import com.jaltenor.trade.mall.ui.MyShowHotActivity;
import com.jaltenor.trade.mall.ui.MyShowMsgListActivity;
import com.jaltenor.trade.mall.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

public class MyShowHeaderLayout extends RelativeLayout{

	private TextView mNickNameTv, msgTv;
	private ImageView mIcon;
	private Context context;
	private UploadPromptPopupWindow pop;
	private View mRootView;
	
	public MyShowHeaderLayout(Context context, View rootView) {
		super(context);
		this.context = context;
		int mWidth = UiUtil.getScreenWidth(context);
		int mHeight = UiUtil.computeImageHeight(720, 214, UiUtil.getScreenWidth(context));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight );
		setLayoutParams(params);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_show_bg));
		mRootView = rootView;
		initView();
	}
	
	private void initView(){

		final RelativeLayout layout = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.my_show_header_layout, this);
		final ImageView floatImg = (ImageView)layout.findViewById(R.id.my_show_header_layout_float);
		RelativeLayout infoLayout = (RelativeLayout)layout.findViewById(R.id.my_show_header_layout_info);
		mIcon = (ImageView)layout.findViewById(R.id.my_show_header_layout_icon);
		pop = new UploadPromptPopupWindow(context, "header_show");
		
		//set scale
		floatImg.post(new Runnable() {
			@Override
			public void run() {
				int floatHeight = UiUtil.computeImageHeight(720, 106, UiUtil.getScreenWidth(context));
				LayoutParams floatParams = (LayoutParams)floatImg.getLayoutParams();
				floatParams.height = floatHeight;
				floatImg.setLayoutParams(floatParams);
			}
		});

		//mark icon opens the upload prompt popup
		ImageView markImg = (ImageView)layout.findViewById(R.id.my_show_header_mark);
		markImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	pop.show(layout);
            }
        });
		
		mNickNameTv = (TextView)layout.findViewById(R.id.my_show_header_layout_nickname);
		RelativeLayout msgLayout = (RelativeLayout)layout.findViewById(R.id.my_show_header_layout_msg_layout);
		msgTv = (TextView)layout.findViewById(R.id.my_show_header_layout_msg);
		mNickNameTv.setVisibility(VISIBLE);
		msgTv.setVisibility(GONE);
		
		//hot
		RelativeLayout hotLayout = (RelativeLayout)layout.findViewById(R.id.my_show_header_layout_hot_layout);
		hotLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getContext(), "home_show_fragment_hot_entrance");
				Intent intent = new Intent(getContext(), MyShowHotActivity.class);
				intent.putExtra("tag", getContext().getResources().getString(R.string.my_show_hot));
				getContext().startActivity(intent);
			}
		});
		
		if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)) {
		setShowInfo(JaltenorApp.get().showNickname, JaltenorApp.get().gender);
		mNickNameTv.setVisibility(VISIBLE);
		} else {
			mNickNameTv.setVisibility(VISIBLE);
		}
		
		infoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
            	Intent intent = new Intent(getContext(), MyPostedShowActivity.class);
            	getContext().startActivity(intent);
				} else {
    	        	SetInfoPopupWindow popupWindow = new SetInfoPopupWindow((Activity)getContext(), new SetInfoPopupWindow.OnSetSuccessListener() {
    					
    					@Override
    					public void onSuccess() {
    						setShowInfo(JaltenorApp.get().showNickname, JaltenorApp.get().gender);
                        	Intent intent = new Intent(getContext(), MyPostedShowActivity.class);
                        	getContext().startActivity(intent);
    					}
                    });
    	        	if(mRootView!=null){
    	        		popupWindow.show(mRootView);
    	        	}
				}
			}
		});
		
		msgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
    			Intent intent = new Intent(getContext(), MyShowMsgListActivity.class);
    			getContext().startActivity(intent);
    			// 修改新消息的数量
    			Bundle showMsgCntBundle = new Bundle();
    			showMsgCntBundle.putInt("KEY_UNREAD_SHOW_MSG_NUM", 0);
    			BroadcastHelper.sendUnreadShowMsg(showMsgCntBundle);
			}
		});
		
	}
	
	public void setMsg(int msgNum){
		if(msgTv!=null){
			if(msgNum>0){
				msgTv.setVisibility(VISIBLE);
				if(msgNum>=100){
					msgTv.setText("99");
				}else{
					msgTv.setText(String.valueOf(msgNum));
				}
			}else{
				msgTv.setVisibility(GONE);
			}
		}
	}
	
	public void setShowInfo(String nickName, int gender){
		if(mNickNameTv!=null){
			if(TextUtils.isEmpty(nickName)){
				mNickNameTv.setText(getContext().getResources().getString(R.string.my_show_setname));
				mNickNameTv.setVisibility(VISIBLE);
			}else{
				mNickNameTv.setText(nickName);
				mNickNameTv.setVisibility(VISIBLE);
			}
			switch (gender) {
				case 0:
					if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)) {
					mIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_default));
					} else {
						mIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_default2));
					}
					break;
				case 1:
					mIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_boy));
					break;
				case 2:
					mIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gril));
					break;
			}
		}
	}
}
