package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服入口
 * 
 */
public class ImWidget extends RelativeLayout {

	private static final String TAG = ImWidget.class.getSimpleName();
	private ImageView imTip;
	private ImageView mWidgetIcon;

	OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			JaltenorApp.get().clearImNewMsg();
			NewMsgSettings.getInstance(JaltenorApp.get()).clearUnreadMsgItem();

			Intent intent = new Intent();
			intent.setClass(getContext(), IMActivity.class);

			// The appointed session key is consumed once, then reset to null so later clicks open
			// the default session.
			String appointSessionKey = NewMsgSettings.getInstance(getContext()).mAppointSessionKey;
			if(TextUtils.isNotEmpty(appointSessionKey)) {
				intent.putExtra("sessionKey", appointSessionKey);
				NewMsgSettings.getInstance(getContext()).mAppointSessionKey = null;
			}

			getContext().startActivity(intent);

			// Stores an empty recipients list as the new-message count, which resets the unread
			// state after opening.
			IMRecipientsTO to = new IMRecipientsTO();
			List<IMSessionKeyTO> list = new ArrayList<IMSessionKeyTO>();
			to.recipients = list;
			JaltenorApp.get().getNewMsgSettings().putImNewCnt(to);
		}

	};

	public ImWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(context.getResources().getColor(
				R.color.color_transparent_white));
		setOnClickListener(mOnClickListener);

		LayoutInflater.from(context).inflate(R.layout.im_widget, this);

		imTip = (ImageView) findViewById(R.id.im_widget_tip);
		mWidgetIcon = (ImageView) findViewById(R.id.im_widget_icon);
		imTip.setVisibility(View.GONE);
		
		initView(context, attrs);
		initData();
	}

	private void initView(Context context, AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImWidget);
		// navigation_im_selector is used when the icon is unset.
		int resourceId = typedArray.getResourceId(R.styleable.ImWidget_imIcon, R.drawable.navigation_im_selector);
		typedArray.recycle();
		mWidgetIcon.setImageResource(resourceId);
	}
	
	private void initData() {

	}

	public void showTipStatus(boolean isShowTip) {
		imTip.setVisibility(isShowTip ? View.VISIBLE : View.GONE);
	}
}
