/*
 * Shows a full-screen sheet for sharing a page to WeChat chat, WeChat Moments, QQ friends, QQ Zone
 * or a system share intent. The constructor stores the title, content, page URL and icon URL,
 * creates the WeChat and Tencent SDK handles, and then inflates the layout. Every option, the
 * cancel text and the background root all go to one click listener. That listener picks the target
 * by view id and tags the page URL with an fff value from 1 to 4 for the four SDK targets. It then
 * calls the matching share method and dismisses the sheet, except when WeChat is missing. show and
 * dismiss check the current showing state, so repeated calls do nothing.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.WXUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SharePopupWindow {
	private static final String TAG = SharePopupWindow.class.getSimpleName();
	private Activity mActivity;
	private PopupWindow mPopupWindow;
	private IWXAPI mSdkWxApi;
	private Tencent mSdkTencentApi;
	
	private String mTitle;
	private String mContent;
	private String mPageUrl;
	private String mIconUrl;

	public SharePopupWindow(Activity activity, String title, String content, String pageUrl, String iconUrl) {
		super();
		
		mActivity = activity;
		
		mTitle = title;
		mContent = content;
		mPageUrl = pageUrl;
		mIconUrl = iconUrl;
		initSDK();
		initPop();
	}
	
	private void initSDK(){
		// 微信
		mSdkWxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
		// 微信-将应用appid注册到微信
		mSdkWxApi.registerApp("YOUR_WX_APP_ID");
		
		//腾讯qq
		mSdkTencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
	}

	private void initPop() {
		RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.share_popup_window, null);

		RelativeLayout popRoot = (RelativeLayout) rootLayout.findViewById(R.id.pop_root);
		LinearLayout shareWXFriend = (LinearLayout) rootLayout.findViewById(R.id.share_wx_friend);
		LinearLayout shareWXFriendCircle = (LinearLayout) rootLayout.findViewById(R.id.share_wx_friend_circle);
		LinearLayout shareQqFriend = (LinearLayout) rootLayout.findViewById(R.id.share_qq_friend);
		LinearLayout shareQqZone = (LinearLayout) rootLayout.findViewById(R.id.share_qq_zone);
		LinearLayout shareMore = (LinearLayout) rootLayout.findViewById(R.id.share_more);
		TextView shareCancel = (TextView) rootLayout.findViewById(R.id.share_cancel);

		popRoot.setOnClickListener(mOnClickListener);
		shareWXFriend.setOnClickListener(mOnClickListener);
		shareWXFriendCircle.setOnClickListener(mOnClickListener);
		shareQqFriend.setOnClickListener(mOnClickListener);
		shareQqZone.setOnClickListener(mOnClickListener);
		shareMore.setOnClickListener(mOnClickListener);
		shareCancel.setOnClickListener(mOnClickListener);

		// The window fills the screen, so a tap outside the share options lands on pop_root and
		// dismisses it; focusable true lets the window receive the back key.
		mPopupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A non-null background is what lets a PopupWindow react to back presses and outside
		// touches.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		fixPopupWindow(mPopupWindow);
	}

	/**
	 * Cancel and the background root have no case of their own; they fall to default and only
	 * reach dismiss().
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_wx_friend: // 微信好友
				// Returning here skips dismiss(), so the sheet stays open after the toast.
				if(!isWXAppInstalledAndSupported()){
					SuperToast.show(mActivity.getResources().getString(R.string.toast_not_installed_weixin));
					return;
				}
				
				// Flag 0 sends to a WeChat chat; the fff values 1 to 4 mark which of the four
				// targets the link was shared to.
				onShareWX(0, appendUri(mPageUrl, 1));
				break;
			case R.id.share_wx_friend_circle: // 微信朋友圈
				if(!isWXAppInstalledAndSupported()){
					SuperToast.show(mActivity.getResources().getString(R.string.toast_not_installed_weixin));
					return;
				}
				
				onShareWX(1, appendUri(mPageUrl, 2));
				break;
			case R.id.share_qq_friend: // QQ好友
				onShareQQFriend(appendUri(mPageUrl, 3));
				break;
			case R.id.share_qq_zone: // QQ空间
				onShareQQZone(appendUri(mPageUrl, 4));
				break;
			case R.id.share_more: // 更多
				onShareMore();
				break;
			default:
				break;
			}

			// Every path that reaches this point closes the sheet, including the share-more path
			// after its intent is started.
			dismiss();
		}

	};
	
	private void onShareWX(int flag, String sharePageUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = sharePageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// For a chat, the title is the title and the description is the content followed by the
		// URL. For Moments, the content is used as both. Any other flag leaves both unset.
		if (flag == 0) {
			msg.title = mTitle;
			msg.description = mContent + sharePageUrl;
		} else if (flag == 1) {
			msg.title = mContent;
			msg.description = mContent;
		}
		
		final int THUMB_SIZE = 80;
		
		if(!TextUtils.isEmpty(mIconUrl)){
			Logger.i(TAG, "mIconUrl=1==>>"+mIconUrl);
			try {
				// The icon is fetched and decoded synchronously; if decodeStream returns null, the
				// scaling call throws and the general catch falls back to the app icon.
				Bitmap bmp = BitmapFactory.decodeStream(new URL(mIconUrl).openStream()); //获取网络图片
				// The image is scaled to an 80 by 80 thumbnail with filtering, and the full-size
				// bitmap is recycled once the copy exists.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
			} catch (MalformedURLException e){
				Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon);
				msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
				e.printStackTrace();
			} catch (IOException e) {
				Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon);
				msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
				e.printStackTrace();
			} catch (Exception e) {
				Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon);
				msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
				e.printStackTrace();
			}
		}else{
			Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_icon);
			msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 goes to a chat session; any other value goes to the Moments timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		mSdkWxApi.sendReq(req);
	}
	
	private void onShareQQFriend(String sharePageUrl){
		Bundle params = new Bundle();  
		params.putInt("req_type", 1);
		params.putString("title", mTitle);  
		// The QQ friend summary also carries the URL, like the WeChat chat description.
		params.putString("summary", mContent + sharePageUrl);  
		params.putString("targetUrl", sharePageUrl);	
		if(!TextUtils.isEmpty(mIconUrl)){
			params.putString("imageUrl", mIconUrl); 
		}
		params.putString("appName", JaltenorApp.get().getPackageName());				    
		// All three callbacks are empty, so the outcome of the share is ignored.
		mSdkTencentApi.shareToQQ(mActivity, params, new IUiListener() {
			@Override
			public void onError(UiError error) {}
			@Override
			public void onComplete(Object response) {
			}
			@Override
			public void onCancel() {}
		});
	}
	
	private void onShareQQZone(String sharePageUrl){
		Bundle params = new Bundle();  
		params.putString("title", mTitle);  
		params.putString("summary", mContent);  
		params.putString("targetUrl", sharePageUrl );  
		
		// Qzone takes a list of image URLs; without an icon an empty list is sent.
		ArrayList<String> imageUrls = new ArrayList<String>();
		if(!TextUtils.isEmpty(mIconUrl)){
			imageUrls.add(mIconUrl); 
		}
		
		params.putStringArrayList("imageUrl", imageUrls);  
		mSdkTencentApi.shareToQzone(mActivity, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
			}
			
			@Override
			public void onComplete(Object response) {
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
	
	/**
	 * This plain-text intent carries only the content and title, not the page URL or an fff tag.
	 */
	private void onShareMore(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, mContent);
		shareIntent.putExtra(Intent.EXTRA_TITLE, mTitle);
		mActivity.startActivity(shareIntent);
	}

	public void show(View titleLayout) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			// The anchor view only supplies the window token; the sheet is placed at the bottom of
			// the screen with no offset.
			mPopupWindow.showAtLocation(titleLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}

	private void fixPopupWindow(final PopupWindow window) {
		// below API 14: only forward scroll changes while the anchor view still exists
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				// The two private fields are looked up by reflection; if either lookup or access
				// fails, the outer catch leaves the window's own listener in place.
				final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);
				Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				listener.setAccessible(true);
				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listener
						.get(window);
				// The wrapper reads the weak anchor reference on every scroll change and calls the
				// original listener only while that reference still holds a view.
				ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						try {
							WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(window);
							if (mAnchor != null && mAnchor.get() != null) {
								originalListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				};
				listener.set(window, newListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * sharePageUrl must not be null. For example, "p" with 3 gives "p?fff=3", "p?id=5" with 3
	 * gives "p?id=5&fff=3", and "p?id=5/" with 2 drops the trailing slash to give "p?id=5&fff=2".
	 */
	private String appendUri(String sharePageUrl, int fffValue){
		StringBuffer result = new StringBuffer();
		if(sharePageUrl.contains("?")){
			if(sharePageUrl.endsWith("/")){
				result.append(sharePageUrl.substring(0, sharePageUrl.length() - 1)).append("&").append("fff=").append(fffValue);
			}else{
				result.append(sharePageUrl).append("&").append("fff=").append(fffValue);
			}
		}else{
			result.append(sharePageUrl).append("?").append("fff=").append(fffValue);
		}
		
		return result.toString();
	}
	
	private boolean isWXAppInstalledAndSupported() {
        // Both must be true: the app is installed and it supports the API that sendReq needs.
        return mSdkWxApi.isWXAppInstalled() && mSdkWxApi.isWXAppSupportAPI();
    }
}
