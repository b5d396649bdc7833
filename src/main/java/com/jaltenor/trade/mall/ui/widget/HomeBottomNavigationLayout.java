/*
 * Builds a horizontal bottom bar with four tabs (home, game, sale, personal centre) and a "more"
 * button that toggles a popup. initSelectedStatus is the single place that paints the selected
 * state. It records the index in mCurrSelectIndex and sets every tab's background and icon, and
 * clicks, public selection methods and the popup's dismiss callback all go through it. A click
 * usually sends a sync broadcast, updates the selection, then calls the registered
 * OnBottomClickListener. The context must be an Activity, and the "more" popup opens only after
 * setPopupWindowParentLayout has supplied a parent view.
 */
package com.jaltenor.trade.mall.ui.widget;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 底部导航控制栏
 */
@SuppressLint("NewApi")
public class HomeBottomNavigationLayout extends LinearLayout {

	/**
	 * Receives one callback per tab. By the time a callback runs, the highlight has already been
	 * moved, except for the sale tab when the user is logged out.
	 */
	public interface OnBottomClickListener{
		void onHomeClick();
		void onGameClick();
		void onSaleClick();
		/**
		 * 个人中心入口
		 */
		void onPersonCenterClick();
	}

	private Context mContext;
	/**
	 * Parent view the "more" popup is shown over. While it is null, tapping "more" only sends the
	 * broadcast.
	 */
	private View mParentLayout;

	private LinearLayout mMainLayout;
	private ImageView mMainIcon;

	private LinearLayout mEntranceLayout;
	private ImageView mEntranceIcon;

	private RelativeLayout mShowLayout;
	private FrameLayout mMoreLayout;
	private ImageView mMoreClickIcon;
	private ImageView mMoreUnclickIcon;

	private ImageView mShowIcon;
	private TextView mShowMsgNum;

	private RelativeLayout mPersonCenterLayout;
	private ImageView mPersonCenterIcon;
	private ImageView mPersonCenterDot;
	private ImageView mPersonCenterLogin;
	/**
	 * Created in the constructor and never null afterwards. Its dismiss callback restores the
	 * "more" icons and the current selection.
	 */
	private HomeBottomNavigationPopupWindow mPopupWindow;

	/**
	 * Paired drawables for each tab, loaded once in the constructor and swapped in by
	 * initSelectedStatus.
	 */
	private Drawable mMainChecked;
	private Drawable mMainUnChecked;
	private Drawable mEntranceChecked;
	private Drawable mEntranceUnChecked;
	private Drawable mShowChecked;
	private Drawable mShowUnChecked;
	private Drawable mPersonCenterChecked;
	private Drawable mPersonCenterUnChecked;

	private OnBottomClickListener mOnBottomClickListener;

	public HomeBottomNavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		setOrientation(HORIZONTAL);
		mContext = context;
		LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(linearLayoutParams);

		mMainChecked = context.getResources().getDrawable(R.drawable.home_recommendation_unchecked);
		mMainUnChecked = context.getResources().getDrawable(R.drawable.home_recommendation_unchecked);
		mEntranceChecked = context.getResources().getDrawable(R.drawable.home_entrance_unchecked);
		mEntranceUnChecked = context.getResources().getDrawable(R.drawable.home_entrance_unchecked);
		mShowChecked = context.getResources().getDrawable(R.drawable.home_show_unchecked);
		mShowUnChecked = context.getResources().getDrawable(R.drawable.home_show_unchecked);
		mPersonCenterChecked = context.getResources().getDrawable(R.drawable.home_person_center_unchecked);
		mPersonCenterUnChecked = context.getResources().getDrawable(R.drawable.home_person_center_unchecked);

		// Casting the context means building this view from a context that is not an Activity
		// throws ClassCastException. The callback uses views looked up in initView, which runs
		// before the popup can be shown.
		mPopupWindow = new HomeBottomNavigationPopupWindow((Activity) mContext, new HomeBottomNavigationPopupWindow.OnNullDismissListener() {
			@Override
			public void onDismiss() {
				mMoreUnclickIcon.setVisibility(View.VISIBLE);
				mMoreClickIcon.setVisibility(View.GONE);
				initSelectedStatus(mCurrSelectIndex);
			}
		});
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Inflates straight into this layout. Every id looked up below must exist in that layout,
		// or the later calls on those views fail.
		LayoutInflater.from(getContext()).inflate(R.layout.home_bottom_navigation_layout, this);
		mMainLayout = (LinearLayout) findViewById(R.id.home_main_layout);
		mMainIcon = (ImageView) findViewById(R.id.home_main_icon);

		mEntranceLayout = (LinearLayout) findViewById(R.id.home_game_layout);
		mEntranceIcon = (ImageView) findViewById(R.id.home_game_icon);

		mShowLayout = (RelativeLayout) findViewById(R.id.home_sale_layout);

		mMoreLayout = (FrameLayout) findViewById(R.id.home_more_icon_layout);

		mMoreClickIcon = (ImageView) findViewById(R.id.home_more_icon_click);
		mMoreUnclickIcon = (ImageView) findViewById(R.id.home_more_icon_unclick);

		mShowIcon = (ImageView) findViewById(R.id.home_sale_icon);
		mShowMsgNum = (TextView) findViewById(R.id.home_sale_num);

		mPersonCenterLayout = (RelativeLayout) findViewById(R.id.home_person_center_layout);
		mPersonCenterIcon = (ImageView) findViewById(R.id.home_person_center_icon);
		mPersonCenterDot = (ImageView) findViewById(R.id.home_person_center_dot);
		mPersonCenterLogin = (ImageView) findViewById(R.id.home_person_center_login);

		// Starting state: no unread dot, no login badge, no message count, and the "more" button
		// in its unpressed form.
		mPersonCenterDot.setVisibility(View.GONE);
		mPersonCenterLogin.setVisibility(View.GONE);
		mShowMsgNum.setVisibility(View.GONE);
		mMoreUnclickIcon.setVisibility(View.VISIBLE);
		mMoreClickIcon.setVisibility(View.GONE);

		mMoreLayout.setOnClickListener(mOnClickListener);
		mMainLayout.setOnClickListener(mOnClickListener);
		mEntranceLayout.setOnClickListener(mOnClickListener);
		mShowLayout.setOnClickListener(mOnClickListener);
		mPersonCenterLayout.setOnClickListener(mOnClickListener);

		// The home tab starts selected.
		initSelectedStatus(0);
	}

	/**
	 * 设置点击更多后popupwindow的显示区域参考的父视图
	 * @param parentLayout  需要显示popupwindow区域的父视图
	 */
	public void setPopupWindowParentLayout(View parentLayout){
		mParentLayout = parentLayout;
	}

	/**
	 * 是否显示个人中心未读消息
	 * @param isShow
	 */
	public void showPersonCenterDot(boolean isShow){
		mPersonCenterDot.setVisibility(isShow ? VISIBLE : GONE);
	}

	/**
	 * 通知登录状态变化
	 */
	public void notifyLoginStatus(){
		// The login badge is shown only while the app-wide login flag is false.
		if(JaltenorApp.isLogin){
			mPersonCenterLogin.setVisibility(View.GONE);
		}else{
			mPersonCenterLogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Last index passed to initSelectedStatus. It is reapplied when the popup closes or
	 * selectBeforeItem is called.
	 */
	private int mCurrSelectIndex = 0;

	/**
	 * 重新选中之前选中的项目
	 */
	public void selectBeforeItem(){
		initSelectedStatus(mCurrSelectIndex);
	}

	/**
	 * 选择指定的项目，0 首页，1 游戏，2 寄售，3 个人中心
	 * @param index
	 */
	public void selectItem(int index){
		initSelectedStatus(index);
	}

	/**
	 * 初始化显示状态
	 * @param index  0 首页，1 游戏，2 寄售，3 个人中心
	 */
	private void initSelectedStatus(int index){
		// The index is stored before the switch, so an index outside 0–3 is remembered but changes
		// nothing on screen. The "more" button always gets the plain background, whichever tab is
		// chosen.
		mCurrSelectIndex = index;
		switch (index) {
			case 0:
				mMainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom_click));
				mEntranceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mMoreLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mShowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mPersonCenterLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mMainIcon.setImageDrawable(mMainChecked);
				mEntranceIcon.setImageDrawable(mEntranceUnChecked);
				mShowIcon.setImageDrawable(mShowUnChecked);
				mPersonCenterIcon.setImageDrawable(mPersonCenterUnChecked);
				break;
			case 1:
				mMainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mEntranceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom_click));
				mMoreLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mShowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mPersonCenterLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mMainIcon.setImageDrawable(mMainUnChecked);
				mEntranceIcon.setImageDrawable(mEntranceChecked);
				mShowIcon.setImageDrawable(mShowUnChecked);
				mPersonCenterIcon.setImageDrawable(mPersonCenterUnChecked);
				break;
			case 2:
				mMainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mEntranceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mMoreLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mShowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom_click));
				mPersonCenterLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mMainIcon.setImageDrawable(mMainUnChecked);
				mEntranceIcon.setImageDrawable(mEntranceUnChecked);
				mShowIcon.setImageDrawable(mShowChecked);
				mPersonCenterIcon.setImageDrawable(mPersonCenterUnChecked);
				break;
			case 3:
				mMainLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mEntranceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mMoreLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mShowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom));
				mPersonCenterLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_white_bottom_click));
				mMainIcon.setImageDrawable(mMainUnChecked);
				mEntranceIcon.setImageDrawable(mEntranceUnChecked);
				mShowIcon.setImageDrawable(mShowUnChecked);
				mPersonCenterIcon.setImageDrawable(mPersonCenterChecked);
				break;
			default:
				break;
		}
	}

	/**
	 * 关闭更多弹出框
	 */
	public void dismissMorePopup(){
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 是否已经展现更多popupwindow
	 */
	public boolean isShowMorePopup(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			return true;
		}
		return false;
	}

	/**
	 * 更新显示的消息数量
	 * @param msgNum 消息数量
	 */
	public void notifyShowMsgNum(int msgNum){
		if (mShowMsgNum!=null) {
			// Zero or negative hides the badge. Counts of 100 or more show "99", and 1 to 99 show
			// the actual number.
			if (msgNum<=0) {
				mShowMsgNum.setVisibility(View.GONE);
			}else{
				mShowMsgNum.setVisibility(View.VISIBLE);
				if (msgNum>=100) {
					mShowMsgNum.setText("99");
				}else {
					mShowMsgNum.setText(String.valueOf(msgNum));
				}
			}
		}
	}

	public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener){
		mOnBottomClickListener = onBottomClickListener;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
				case R.id.home_main_layout:
					// The home, game, personal-centre and "more" branches all send the sync
					// broadcast with this flag set to true. The sale branch does not.
					bundle.putBoolean("KEY_SYNC_SHOW_LIST_UPED_STATUS", true);
					BroadcastHelper.sendSyncShowList(bundle);
					initSelectedStatus(0);
					if(mOnBottomClickListener!=null){
						mOnBottomClickListener.onHomeClick();
					}
					break;
				case R.id.home_game_layout:
					bundle.putBoolean("KEY_SYNC_SHOW_LIST_UPED_STATUS", true);
					BroadcastHelper.sendSyncShowList(bundle);
					initSelectedStatus(1);
					if(mOnBottomClickListener!=null){
						mOnBottomClickListener.onGameClick();
					}
					break;
				case R.id.home_sale_layout:
					// The sale tab is highlighted only when logged in. The analytics event and
					// onSaleClick fire either way, so while logged out the highlight stays on the
					// previous tab.
					if(JaltenorApp.get().isLogin){
						initSelectedStatus(2);
					}
					MobclickAgent.onEvent(mContext,"home_show_fragment");
					if(mOnBottomClickListener!=null){
						mOnBottomClickListener.onSaleClick();
					}
					break;
				case R.id.home_person_center_layout:
					bundle.putBoolean("KEY_SYNC_SHOW_LIST_UPED_STATUS", true);
					BroadcastHelper.sendSyncShowList(bundle);
					initSelectedStatus(3);
					if(mOnBottomClickListener!=null){
						mOnBottomClickListener.onPersonCenterClick();
					}
					break;
				case R.id.home_more_icon_layout:
					bundle.putBoolean("KEY_SYNC_SHOW_LIST_UPED_STATUS", true);
					BroadcastHelper.sendSyncShowList(bundle);
					// "More" toggles the popup. Opening it swaps to the pressed icon but leaves
					// mCurrSelectIndex unchanged.
					if(mContext != null && mParentLayout != null){
						if(mPopupWindow.isShowing()){
							// Reapplies the current tab before dismissing. The dismiss callback
							// then reapplies it again and puts the unpressed icon back.
							initSelectedStatus(mCurrSelectIndex);
							mPopupWindow.dismiss();
						}else{
							mPopupWindow.show(mParentLayout);
							mMoreUnclickIcon.setVisibility(View.GONE);
							mMoreClickIcon.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
			}
		}
	};

}
