/*
 * Shows the top banner of the personal center, sized to the screen width with a height from
 * UiUtil.computeImageHeight(480, 250, screen width), and swaps between a logged-in and a
 * logged-out layout. Both layouts are inflated once in the constructor and kept; notifyLoginStatus
 * reads JaltenorApp.isLogin and attaches exactly one of them. The shared click listener sends taps
 * to login, register, member info, balance history or recharge. The username view's visibility and
 * text also decide whether a top tap opens member info or the set-info popup.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.BalanceHistoryActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.MemberInfoActivity;
import com.jaltenor.trade.mall.ui.RechargeActivity;
import com.jaltenor.trade.mall.ui.RegisterStep1Activity;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.UiUtil;

public class PersonCenterTitleLayout extends RelativeLayout {
	
	/**
	 * Anchor for the set-info popup; it stays null until a caller passes a root view to
	 * notifyLoginStatus, and each call replaces it, even with null.
	 */
	private View mRootView;
	private ImageView icon;
	private TextView username, time;
	private RelativeLayout mLoginLayout;
	private LinearLayout mUnLoginLayout;
	private Activity mActivity;
	private TextView capitalDes, mCapital;
	private LinearLayout capitalDesLayout, capitalLayout;
	private int mWidth, mHeight;
	private View dot;
	private ImWidget mImWidget;

	public PersonCenterTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWidth = UiUtil.getScreenWidth(context);
		mHeight = UiUtil.computeImageHeight(480, 250, UiUtil.getScreenWidth(context));
		LayoutParams layoutParams = new LayoutParams(mWidth, mHeight);
		this.setLayoutParams(layoutParams);
		// The cast needs the context to be an Activity, or construction throws ClassCastException.
		mActivity = (Activity) context;
		// Must come after mWidth and mHeight are set, because both inflated layouts take their
		// size from them.
		initView();
	}
	
	public ImWidget getImWidget(){
		return mImWidget;
	}
	
	private void initView() {
		// Inflated with no parent, so the layout params are set by hand; both layouts get the same
		// size as this view.
		mUnLoginLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.person_center_title_unlogin_layout, null);
		LayoutParams params = new LayoutParams(mWidth, mHeight);
		mUnLoginLayout.setLayoutParams(params);
		mUnLoginLayout.setOrientation(LinearLayout.VERTICAL);
		mLoginLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.person_center_title_login_layout, null);
		// Lives inside the logged-in layout, so it is only on screen while that layout is
		// attached.
		mImWidget = (ImWidget) mLoginLayout.findViewById(R.id.pcenter_title_im);
		LayoutParams params2 = new LayoutParams(mWidth, mHeight);
		mLoginLayout.setLayoutParams(params2);
		// Must run before notifyLoginStatus, because it looks up the username, time and icon views
		// that notifyLoginStatus writes to.
		initOtherView();
		notifyLoginStatus(null);
	}
	
	/**
	 * Removes all children and attaches the layout that matches JaltenorApp.isLogin, refreshing
	 * the nickname, greeting and icon when logged in.
	 */
	public void notifyLoginStatus(View rootView){
		this.mRootView = rootView;
		if(JaltenorApp.isLogin){
			removeAllViews();
			if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)){
				username.setVisibility(VISIBLE);
				username.setText(JaltenorApp.get().showNickname);
			} else {
				username.setVisibility(GONE);
				// With no nickname, the name is hidden and fetched. The callback shows either the
				// nickname or a placeholder string, and that placeholder later sends top taps to
				// the popup.
				ShowUtil.requestShowNickname(mActivity, new Runnable() {
					
					@Override
					public void run() {
						username.setVisibility(VISIBLE);
						if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)){
							username.setText(JaltenorApp.get().showNickname);
						} else {
							username.setText(mActivity.getResources().getString(R.string.home_person_center_title_no_shownickname));
						}
						
					}
				});
			}
			time.setText(DateUtil.getGreeting());
			icon.setImageDrawable(getContext().getResources().getDrawable(DateUtil.getUserIcon()));
			addView(mLoginLayout);
		} else {
			removeAllViews();
			addView(mUnLoginLayout);
		}
	}

	private void initOtherView() {

		RelativeLayout topLayout = (RelativeLayout) mLoginLayout
				.findViewById(R.id.pcenter_title_top_layout);
		icon = (ImageView) mLoginLayout.findViewById(R.id.pcenter_title_icon);
		username = (TextView) mLoginLayout.findViewById(R.id.pcenter_title_username);
		dot = mLoginLayout.findViewById(R.id.pcnter_title_dot);
		time = (TextView) mLoginLayout.findViewById(R.id.pcenter_title_time);
		TextView register = (TextView) mUnLoginLayout.findViewById(R.id.pcenter_title_register);
		TextView login = (TextView) mUnLoginLayout.findViewById(R.id.pcenter_title_login);
		capitalDes = (TextView) mLoginLayout.findViewById(R.id.pcenter_title_capital_des);
		capitalDesLayout = (LinearLayout) mLoginLayout
				.findViewById(R.id.pcenter_title_capital_des_layout);
		capitalLayout = (LinearLayout) mLoginLayout.findViewById(R.id.pcenter_title_capital_layout);
		mCapital = (TextView)  mLoginLayout.findViewById(R.id.pcenter_title_capital);
		
		dot.setVisibility(View.GONE);
		// Fills the login views as soon as they are found; initView calls notifyLoginStatus again
		// right after this returns.
		notifyLoginStatus(null);

		topLayout.setOnClickListener(mOnClickListener);
		register.setOnClickListener(mOnClickListener);
		login.setOnClickListener(mOnClickListener);
		capitalLayout.setOnClickListener(mOnClickListener);
		capitalDesLayout.setOnClickListener(mOnClickListener);
		
		// Starts the capital display at "0" until a caller supplies real data.
		setData("0");
	}
	
	/**
	 * 设置个人中心顶部栏的资金动态数据
	 */
	public void setData(String capital) {
		// A null capital is shown as "0"; any other string is shown as given.
		mCapital.setText(capital == null ? "0" : capital);
	}
	
	
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pcenter_title_top_layout:
				// The nickname counts as set only when it is on screen and is not the placeholder;
				// otherwise the popup for setting info is used.
				if (username.isShown() && !mActivity.getResources().getString(R.string.home_person_center_title_no_shownickname).equals(username.getText().toString())){
					Intent intent = new Intent(mActivity, MemberInfoActivity.class);
					mActivity.startActivity(intent);
				} else {
					SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(mActivity, 
							new SetInfoPopupWindow.OnSetSuccessListener() {
								@Override
								public void onSuccess() {
									// After a successful set, the nickname is refreshed the same
									// way notifyLoginStatus does it.
									if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)){
										username.setVisibility(VISIBLE);
										username.setText(JaltenorApp.get().showNickname);
									} else {
										username.setVisibility(GONE);
										ShowUtil.requestShowNickname(mActivity, new Runnable() {
											@Override
											public void run() {
												username.setVisibility(VISIBLE);
												if (!TextUtils.isEmpty(JaltenorApp.get().showNickname)){
													username.setText(JaltenorApp.get().showNickname);
												} else {
													username.setText(mActivity.getResources().getString(R.string.home_person_center_title_no_shownickname));
												}
											}
										});
									}
								}
					});
					// The popup needs an anchor; without a root view it is built but never shown.
					if (mRootView != null){
						popupWindow.show(mRootView);
					}
				}
				break;
			case R.id.pcenter_title_register:
				Intent intent1 = new Intent(getContext(), RegisterStep1Activity.class);
				getContext().startActivity(intent1);
				mActivity.overridePendingTransition(R.anim.activity_open, 0);
				break;
			case R.id.pcenter_title_login:
				Intent intent2 = new Intent(getContext(), LoginActivity.class);
				getContext().startActivity(intent2);
				mActivity.overridePendingTransition(R.anim.activity_open, 0);
				break;
			case R.id.pcenter_title_capital_layout:
				Intent statementsIntent = new Intent(getContext(), BalanceHistoryActivity.class);
				statementsIntent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "BalanceHistoryActivity2");
				statementsIntent.putExtra("fromHome", true);
				getContext().startActivity(statementsIntent);
				break;
			case R.id.pcenter_title_capital_des_layout:
				Intent intent3 = new Intent(mActivity, RechargeActivity.class);
				intent3.putExtra("flag", 5);
				intent3.putExtra("KEY_INTENT_WHICH_ACTIVITY", "RECHARGE_ACTIVITY");
				// Recharge is not started directly: the intent goes through safetyVerification
				// with the title "账户充值".
				MemberFastModifyUtil.getInstance().safetyVerification(mActivity, "账户充值", intent3, null);
				break;
			}

		}
	};
}
