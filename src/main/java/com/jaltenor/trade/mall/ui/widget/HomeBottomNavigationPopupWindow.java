/*
 * Runs a full-screen popup menu with four entries: a sell entry and three "show" entries whose
 * labels and icons can come from a server tag list. The constructor inflates the layout, wires
 * clicks and starts loadIcon, which fills iconList and then relabels the entries on the main
 * thread. show() reveals the entries and slides two rows in, the second 100 ms after the first;
 * dismiss() tells the listener at once, slides both rows out, and closes the window after the
 * first row's animation ends. mDismissNotified is shared by dismiss() and the window's dismiss
 * listener so that a close begun by dismiss() is reported only once.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.MyShowPostingActivity;
import com.jaltenor.trade.mall.ui.SellGameItemActivity;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow.OnSetSuccessListener;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBottomNavigationPopupWindow {
	private PopupWindow mPopupWindow;
    private Activity mActivity;
    private LinearLayout mPublishedLayout;
    private LinearLayout mShowGameLayout;
    private LinearLayout mShowMyselfLayout;
    private LinearLayout mShowRandomLayout;
    private RelativeLayout mRootLayout;
    /**
     * Pixel size from a dimension resource, passed to ImageLoader.bindIcon as the icon width.
     */
    private int mWidth;
    /**
     * Durations in milliseconds: mDuration1 for the overshooting slide-in stage, mDuration2 for
     * the settle stage, and mDuration for the slide-out.
     */
    private int mDuration1 = 500;
	private int mDuration2 = 500;
	private int mDuration = 500;
	private OnNullDismissListener mOnNullDismissListener;
	/**
	 * The two rows are animated separately; on show, row 2 starts 100 ms after row 1.
	 */
	private LinearLayout mTableRow1, mTableRow2;

	private ImageView btnLeft,btnRight,btnBottom;
	private TextView tvLeft,tvRight,tvBottom;
	/**
	 * Tag of the last tapped show entry. The delayed login runnable and the set-info success
	 * callback read it when they run, so a later tap changes what they use.
	 */
	private String mCurrTag = "";
	private SetInfoPopupWindow mSetInfoPopupWindow;/*设置信息的窗口*/
	
	/**
	 * Filled by loadIcon in server order, where index 0, 1 and 2 feed the left, right and bottom
	 * entries. Maps are only appended, so a second loadIcon call pushes the size past three and
	 * the relabel step then leaves the layout defaults.
	 */
	private List<HashMap<String, String>> iconList = new ArrayList<HashMap<String,String>>();
	/**
	 * Set by dismiss() after it notifies the listener, and cleared by the window's dismiss
	 * listener and by show().
	 */
	private boolean mDismissNotified;
	/**
	 * Anchor saved by show() and reused to anchor the set-info popup; it is null until show() has
	 * run.
	 */
	private View mParentLayout;

    public HomeBottomNavigationPopupWindow(Activity activity, OnNullDismissListener listener){
    	this.mActivity = activity;
    	this.mWidth = (int) mActivity.getResources().getDimension(R.dimen.space_size_90);
    	this.mOnNullDismissListener = listener;
    	
    	// The success callback uses mCurrTag as it is when setting info succeeds, not as it was
    	// when the popup opened.
    	this.mSetInfoPopupWindow = new SetInfoPopupWindow(mActivity,new OnSetSuccessListener() {
			
			@Override
			public void onSuccess() {
				Intent intentshowgame = new Intent(mActivity, MyShowPostingActivity.class);
	            intentshowgame.putExtra("tag", mCurrTag);
	            mActivity.startActivity(intentshowgame);
			}
		});
    	
        // Must run after mActivity and mWidth are set, because it inflates from the activity and
        // starts the request whose callback uses mWidth.
        initPop();
    }

    private void initPop() {
		// Inflated with a null root, so the popup's MATCH_PARENT size below decides the layout
		// size.
		mRootLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.home_bottom_navigation_popup, null);
		View nullLayout = mRootLayout.findViewById(R.id.home_bottom_navigation_popup_null);
		mPublishedLayout = (LinearLayout) mRootLayout.findViewById(R.id.bottom_navigation_published_goods_layout);
		mShowGameLayout = (LinearLayout) mRootLayout.findViewById(R.id.bottom_navigation_show_game_layout);
		mShowMyselfLayout = (LinearLayout) mRootLayout.findViewById(R.id.bottom_navigation_show_myself_layout);
		mShowRandomLayout = (LinearLayout) mRootLayout.findViewById(R.id.bottom_navigation_show_random_layout);
		
		btnLeft = (ImageView) mRootLayout.findViewById(R.id.bottom_left_btn);
		btnRight = (ImageView) mRootLayout.findViewById(R.id.bottom_right_btn);
		
		tvLeft = (TextView) mRootLayout.findViewById(R.id.bottom_left_name);
		tvRight = (TextView) mRootLayout.findViewById(R.id.bottom_right_name);
		
		btnBottom = (ImageView) mRootLayout.findViewById(R.id.bottom_random_btn);
		tvBottom = (TextView) mRootLayout.findViewById(R.id.bottom_random_name);
		
		mTableRow1 = (LinearLayout) mRootLayout.findViewById(R.id.home_bottom_navigation_popup_tablerow1);
		mTableRow2 = (LinearLayout) mRootLayout.findViewById(R.id.home_bottom_navigation_popup_tablerow2);
		// The entries stay hidden until show() makes them visible.
		mPublishedLayout.setVisibility(View.GONE);
		mShowGameLayout.setVisibility(View.GONE);
		mShowMyselfLayout.setVisibility(View.GONE);
		mShowRandomLayout.setVisibility(View.GONE);
		// Focusable true, so the popup takes the back key and touches while it is shown.
		mPopupWindow = new PopupWindow(mRootLayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        // A non-null background is what lets a PopupWindow close on back or an outside touch on
        // older Android releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Forwards every close, including back key and outside touch; a close started by dismiss() was already reported there.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mOnNullDismissListener != null && !mDismissNotified) {
					mOnNullDismissListener.onDismiss();
				}
				// Reset so that the next close, if it comes from back or an outside touch, is
				// reported again.
				mDismissNotified = false;
			}
		});
		
		loadIcon();
		
		mPublishedLayout.setOnClickListener(mOnClickListener);
		mShowGameLayout.setOnClickListener(mOnClickListener);
		mShowMyselfLayout.setOnClickListener(mOnClickListener);
		mShowRandomLayout.setOnClickListener(mOnClickListener);
		// The empty area around the entries closes the popup through the animated dismiss() rather
		// than closing it at once.
		nullLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					dismiss();
				}
			}
		});
		fixPopupWindow(mPopupWindow);
	}
    
    /**
     * The three show entries share one flow: entry n uses iconList index n-1 when the list has
     * more than n-1 maps, else a string resource. For example, with two tags loaded, a tap on the
     * random entry finds iconCnt 2 < 3 and uses my_show_random.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int iconCnt = iconList.size();
			switch (v.getId()) {
			case R.id.bottom_navigation_published_goods_layout:
				MobclickAgent.onEvent(mActivity, "home_more_layout_sale_goods");
				Intent intent = new Intent(mActivity, SellGameItemActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.bottom_navigation_show_game_layout:
				MobclickAgent.onEvent(mActivity, "home_more_layout_custom_show_first");
				if(iconCnt < 1){
					mCurrTag = mActivity.getString(R.string.my_show_game);
				}else{
					mCurrTag = iconList.get(0).get("name");
				}
				
				// When not logged in, the login screen opens after 200 ms with the tag in its
				// bundle, and the return skips the member check.
				if(!JaltenorApp.isLogin){
					
					// The runnable reads mCurrTag when it runs, not when it is posted.
					JaltenorApp.get().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intentLogin = new Intent(mActivity,LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("showPosting_to",mCurrTag);
							intentLogin.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
							mActivity.startActivity(intentLogin);
							mActivity.overridePendingTransition(R.anim.activity_open, 0);
						}
					}, 200);
					return;
				}
				// Reached only when logged in; the popup itself is left open here.
				checkHasSetNicknameAndGender(mCurrTag);
				break;
			case R.id.bottom_navigation_show_myself_layout:
				MobclickAgent.onEvent(mActivity, "home_more_layout_custom_show_seconde");
				if(iconCnt < 2){
					mCurrTag = mActivity.getString(R.string.my_show_myself);
				}else{
					mCurrTag = iconList.get(1).get("name");
				}
				if(!JaltenorApp.isLogin){
					JaltenorApp.get().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intentLogin = new Intent(mActivity,LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("showPosting_to",mCurrTag);
							intentLogin.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
							mActivity.startActivity(intentLogin);
							mActivity.overridePendingTransition(R.anim.activity_open, 0);
						}
					}, 200);
					return;
				}
				checkHasSetNicknameAndGender(mCurrTag);
				
				
				break;
			case R.id.bottom_navigation_show_random_layout:
				MobclickAgent.onEvent(mActivity, "home_more_layout_freewheeling_show");
				if(iconCnt < 3){
					mCurrTag = mActivity.getString(R.string.my_show_random);
				}else{
					mCurrTag = iconList.get(2).get("name");
				}
				
				if(!JaltenorApp.isLogin){
					JaltenorApp.get().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intentLogin = new Intent(mActivity,LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("showPosting_to", mCurrTag);
							intentLogin.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
							mActivity.startActivity(intentLogin);
							mActivity.overridePendingTransition(R.anim.activity_open, 0);
						}
					}, 200);
					return;
				}
				
				checkHasSetNicknameAndGender(mCurrTag);
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * Fetches member info. A non-empty nickname leads to requestShowCanPublish, whose runnable
	 * opens the posting screen with the tag captured at this call. An empty or null nickname shows
	 * the set-info popup instead. Only the nickname is tested.
	 */
	private void checkHasSetNicknameAndGender(final String tag){
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, mActivity) {
			@Override
			public void onSuccess(MemberInfoTO t) {
				Logger.i("test","checkHasSetNicknameAndGender==>"+t.nickname);
				if (!TextUtils.isEmpty(t.nickname)){
					ShowUtil.requestShowCanPublish(mActivity, 2, new Runnable() {
						
						@Override
						public void run() {
							Intent intentshowrandom = new Intent(mActivity, MyShowPostingActivity.class);
		    		        intentshowrandom.putExtra("tag", tag);
		    		        mActivity.startActivity(intentshowrandom);
						}
					});
				}else{
					// mParentLayout is the anchor passed to the last show() call.
					mSetInfoPopupWindow.show(mParentLayout);
				}
			}
		});
	}
	
    /**
     * Saves the anchor even when already showing, but reveals and animates only when the window is
     * not showing, so repeated calls do not restart the animations.
     */
    public void show(View parentLayout){
    	mParentLayout = parentLayout;
    	if (mPopupWindow != null && !mPopupWindow.isShowing()){
        	// Gravity.TOP with zero offsets fills the screen from the top edge, since the window
        	// is MATCH_PARENT.
        	mPopupWindow.showAtLocation(parentLayout, Gravity.TOP, 0, 0);
        	mDismissNotified = false;
        	mPublishedLayout.setVisibility(View.VISIBLE);
    		mShowGameLayout.setVisibility(View.VISIBLE);
    		mShowMyselfLayout.setVisibility(View.VISIBLE);
    		mShowRandomLayout.setVisibility(View.VISIBLE);

        	startAnimation(mTableRow1, 30);
        	// Row 2 is hidden so that it does not sit in its final place during the 100 ms before
        	// its own slide starts.
        	mTableRow2.setVisibility(View.GONE);
        	JaltenorApp.get().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mTableRow2.setVisibility(View.VISIBLE);
					startAnimation(mTableRow2, 35);
				}
			}, 100);
        }
    }


    /**
     * Two stages: the row first moves from fromYValue of its own heights below to 0.1 heights
     * above over mDuration1, then from 0.1 above back to rest over mDuration2. For a 100 px row
     * with fromYValue 30, it starts 3000 px down, overshoots to 10 px up, and settles at 0.
     * setFillAfter keeps each end position until the next stage takes over.
     */
    private void startAnimation(final LinearLayout layout, float fromYValue) {
  		TranslateAnimation showAnimation1 = new TranslateAnimation(
  				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
  				0.0f, Animation.RELATIVE_TO_SELF, fromYValue,
  				Animation.RELATIVE_TO_SELF, -0.1f);
  		showAnimation1.setFillAfter(true);
  		final TranslateAnimation showAnimation2 = new TranslateAnimation(
  				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
  				0.0f, Animation.RELATIVE_TO_SELF, -0.1f,
  				Animation.RELATIVE_TO_SELF, 0.0f);
  		showAnimation2.setFillAfter(true);
  		showAnimation1.setDuration(mDuration1);
  		showAnimation2.setDuration(mDuration2);
  		layout.startAnimation(showAnimation1);
  		// The listener is attached right after startAnimation, before the next frame draws the
  		// animation, so onAnimationEnd still starts the second stage.
  		showAnimation1.setAnimationListener(new AnimationListener() {
  			@Override
  			public void onAnimationStart(Animation animation) {
  			}
  			@Override
  			public void onAnimationRepeat(Animation animation) {
  			}
  			@Override
  			public void onAnimationEnd(Animation animation) {
  				layout.startAnimation(showAnimation2);
  			}
  		});
  	}
    
	/**
	 * Slides the row down by value of its own heights: 30 for a row that only hides, and 5 for the
	 * row that also closes the window. Only that row closes the window, 10 ms after its slide
	 * ends.
	 */
	private void hideAnimation(final LinearLayout layout, final boolean dismissPopup) {
		float value = 30;
		if (dismissPopup) {
			value = 5;
		}
		TranslateAnimation hideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, value);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(mDuration);
		layout.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (dismissPopup) {
					JaltenorApp.get().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// This real close fires the dismiss listener from initPop, which skips
							// notifying when mDismissNotified is true.
							mPopupWindow.dismiss();
						}
					}, 10);
				}
			}
		});
	}
	
	/**
	 * Called once for each close of the popup, whether it came from dismiss(), the back key or an
	 * outside touch.
	 */
	public interface OnNullDismissListener{
		void onDismiss();
	}
	
	/**
	 * Requests the tag list; the work is done in onSucess4JSONObject, and onSuccess is left empty.
	 * A body resultCode other than 200 changes nothing.
	 */
	public void loadIcon(){
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getHomeBottomListTagUri(), JaltenorApp
				.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,mActivity) {

			@Override
			public void onSuccess(JSONObject t) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode,
					String resultMsg) {
				if (t != null) {
					if (200 == (t.optInt("resultCode"))) {
						try {
							// getJSONArray and getString throw when a key is missing, which ends
							// the loop; maps added before that entry stay in iconList.
							JSONArray array = t.getJSONArray("tags");
							for (int i = 0; i < array.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("icon", array.getJSONObject(i).getString("icon"));
								map.put("buttonName", array.getJSONObject(i).getString("buttonName"));
								map.put("name", array.getJSONObject(i).getString("name"));
								iconList.add(map);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Posted whether or not parsing failed, so the views are always updated on
						// the main thread from whatever iconList holds.
						JaltenorApp.get().post(new Runnable() {
							
							@Override
							public void run() {
								final String showNameLeft = mActivity.getResources().getString(R.string.my_show_game);
								final String showNameRight = mActivity.getResources().getString(R.string.my_show_myself);
								// One tag sets only the left entry. Two set left and right, and
								// three set left, right and bottom. Any other count leaves the
								// layout defaults.
								if(iconList.size() >= 1 && iconList.size() <= 3){
									// A buttonName that is empty or equal to the default label
									// keeps the layout's own icon and text and only centres the
									// icon; any other name replaces the text and loads the server
									// icon scaled to fill.
									if(iconList.get(0).get("buttonName").equals(showNameLeft) || iconList.get(0).get("buttonName").isEmpty()){
										btnLeft.setScaleType(ImageView.ScaleType.CENTER);
									}else{
										tvLeft.setText(iconList.get(0).get("buttonName"));
										ImageLoader.bindIcon(btnLeft,DataConstant.defaultIcon, iconList.get(0).get("icon"),mWidth);
										btnLeft.setScaleType(ImageView.ScaleType.FIT_XY);
									}
								}
								if(iconList.size() == 2 || iconList.size() == 3){
									if(iconList.get(1).get("buttonName").equals(showNameRight) || iconList.get(1).get("buttonName").isEmpty()){
										btnRight.setScaleType(ImageView.ScaleType.CENTER);
									}else{
										tvRight.setText(iconList.get(1).get("buttonName"));
										ImageLoader.bindIcon(btnRight,DataConstant.defaultIcon, iconList.get(1).get("icon"),mWidth);
										btnRight.setScaleType(ImageView.ScaleType.FIT_XY);
									}
								}
								// The bottom entry takes only the label; its icon is never
								// replaced.
								if(iconList.size() == 3){
									tvBottom.setText(iconList.get(2).get("buttonName"));
								}
								
							}
						});
						
						

					}

				}
			}
		});
	}

    
    /**
     * The listener is notified at once. After 40 ms both rows slide out, and the window closes
     * about mDuration + 10 ms after that, around 550 ms from the call with the current values.
     */
    public void dismiss(){
    	if (mPopupWindow != null){
    		JaltenorApp.get().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					hideAnimation(mTableRow2, false);
			    	hideAnimation(mTableRow1, true);
				}
			}, 40);
			JaltenorApp.get().postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 100);
			// This call comes before the real PopupWindow.dismiss, and the dismiss listener set in
			// initPop skips that later close.
			mDismissNotified = true;
			// Notifying before the real PopupWindow.dismiss lets the caller react while the rows
			// are still animating.
			if (mOnNullDismissListener != null) {
				mOnNullDismissListener.onDismiss();
			}
    	}
    	
    }

    /**
     * Reports false before initPop has created the window.
     */
    public boolean isShowing(){
        if(mPopupWindow != null){
            return mPopupWindow.isShowing();
        } else {
            return false;
        }
    }
    
    // Before API 14 the popup's scroll listener can fire after its anchor is gone; skip the call then.
    @SuppressLint("NewApi")
	private void fixPopupWindow(final PopupWindow window) {
	    // Reads private PopupWindow fields by reflection. Any failure is printed and leaves the
	    // original listener in place.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        try {

	            final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
	            fAnchor.setAccessible(true);

	            Field f = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
	            f.setAccessible(true);
	            // The original listener is kept so that the wrapper can still call it.
	            final OnScrollChangedListener originalListener = (OnScrollChangedListener) f.get(window);
	            OnScrollChangedListener listener = new OnScrollChangedListener() {
	                public void onScrollChanged() {
	                    try {
	                        @SuppressWarnings("unchecked")
							WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(window);
	                        // The original listener runs only while the anchor reference is set
	                        // and its view has not been collected.
	                        if (mAnchor != null && mAnchor.get() != null) {
	                            originalListener.onScrollChanged();
	                        }
	                    } catch (IllegalAccessException e) {
	                        e.printStackTrace();
	                    }
	                }
	            };
	            // Replaces the field on this window only; other PopupWindow instances keep their
	            // own listener.
	            f.set(window, listener);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

}
