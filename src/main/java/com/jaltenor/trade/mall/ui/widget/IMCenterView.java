/*
 * Assembles a chat screen from the inflated im_layout, which holds a title, a chat ListView, a
 * session ListView, an input bar (IMEditLayout) and a rating panel (IMEvaluateView). A WebView
 * layout sits as the chat list's header and shows HTML extra info. The constructor must first look
 * up the views, then attach the header, then start the session loader if logged in, and only then
 * bind the touch handler, because the later steps use the list found in the first. setStyle
 * switches between the chat and session lists, and setEvaluateStyle switches between the input bar
 * and the rating panel.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MessageAdapter;
import com.jaltenor.trade.mall.data.model.BaseListLoader;
import com.jaltenor.trade.mall.data.to.MessageIMChatListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.ApkUtils;

public class IMCenterView extends LinearLayout{
	private Context mContext;
	private View mView ,mWebView;
	private TextView mTitle;
	private IMEditLayout imEdit;
	private ListView mListView;
	private IMEvaluateView mIMEvaluate;
	
	private WebView mAdvItemView;
	private LinearLayout mAdvLayout;
	
	private BaseListLoader<MessageIMChatListTO> mBaseListLoader;
	private MessageAdapter mMessageAdapter;
	private ListView mMessageListView;
	private String mServerType;
	
	public IMCenterView(Context context){
		super(context);
		mContext = context;
		// The context is cast to Activity here and in the touch handler, so the view can only be
		// built from an Activity.
		mView = ((Activity)context).getLayoutInflater().inflate(R.layout.im_layout, null);
		// This layout is not added to this view directly; initIMAdView puts it into the chat list
		// as a header.
		mWebView = View.inflate(mContext, R.layout.im_layout_webview, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(params);
		addView(mView);
		initView();
		initIMAdView();
		messageData();
		setEvent();
	}
	
	private void initView(){
		mTitle = (TextView)mView.findViewById(R.id.im_layout_title);
		imEdit = (IMEditLayout)mView.findViewById(R.id.im_layout_edit);
		mIMEvaluate = (IMEvaluateView)mView.findViewById(R.id.im_layout_evauate);
		
		mListView = (ListView)mView.findViewById(R.id.im_layout_listview);
		// With ALWAYS_SCROLL, the chat list jumps to its last row whenever its data changes, so
		// new messages come into view.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		mMessageListView = (ListView)mView.findViewById(R.id.im_layout_message_listview);
	}
	
	private void setEvent(){
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down on the list hides the soft keyboard. Returning false still lets the
				// list scroll and handle clicks. The catch absorbs the NullPointerException raised
				// when the Activity has no focused view.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					try{
					InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 
														InputMethodManager.HIDE_NOT_ALWAYS);
					}catch(Exception e){
						
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Only forwards the four handlers to the input bar. Note that the album runnable is stored
	 * before the camera runnable.
	 */
	public void setUploadListener(Runnable cameraListener, Runnable ablumListener,
									View.OnClickListener sendListener, TextView.OnEditorActionListener editorActionListener){
		imEdit.setAblumUploadClickListener(ablumListener);
		imEdit.setCameraUploadClickListener(cameraListener);
		imEdit.setSendClickListener(sendListener, editorActionListener);
	}
	
	private void initIMAdView(){
		mAdvItemView = (WebView)mWebView.findViewById(R.id.wv_webview);
		mAdvLayout = (LinearLayout)mWebView.findViewById(R.id.wv_webview_linearlayout);
		
		mAdvItemView.setBackgroundColor(Color.TRANSPARENT); // 设置透明
		// setLayerType exists only from Honeycomb on, so older devices skip it.
		if (ApkUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			mAdvItemView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		WebSettings setting = mAdvItemView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);

		mAdvLayout.setFocusable(true);
		mAdvLayout.setFocusableInTouchMode(true);
		// The header is added here, before any caller can reach the list through getListView to
		// set an adapter, which older platform versions require.
		mListView.addHeaderView(mWebView); 
	}
	
	
	/**
	 * Loads the HTML string with no base URL. Any link the user follows runs the runnable, and
	 * returning true keeps the WebView from navigating. Each call installs a new client, so only
	 * the latest runnable fires. Any Throwable is swallowed, and the panel may then stay hidden.
	 */
	public void showExtInfo(String extInfo, final Runnable runnable){
		try{
			mAdvItemView.setVisibility(VISIBLE);
			mAdvLayout.setVisibility(VISIBLE);
			mAdvItemView.loadDataWithBaseURL(null, extInfo, "text/html", "utf-8", null);
		    mAdvItemView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					runnable.run();
					return true;
				}
		    	
		    });
		}catch(Throwable e){
			
		}
	}
	
	public void hideExtInfo(){
		try{
			mAdvItemView.setVisibility(GONE);
			mAdvLayout.setVisibility(GONE);
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * Reports the WebView's own visibility, which showExtInfo sets to VISIBLE and hideExtInfo sets
	 * to GONE.
	 */
	public int getExtInfoViewVisibility(){
		return mAdvItemView.getVisibility();
	}
	
	public IMEditLayout getIMEdit(){
		return imEdit;
	}
	
	public void setTitle(String text){
		mTitle.setText(text);
	}
	
	public ListView getListView(){
		return mListView;
	}
	
	public void clearSendEditText(){
		imEdit.clear();
	}
	
	public String getSendText(){
		return imEdit.getSendText();
	}
	
	private void messageData(){
		// When not logged in, no loader or adapter is created. The session list stays empty, and
		// refreshLoader does nothing.
		if(JaltenorApp.isLogin){
			mBaseListLoader = new BaseListLoader<MessageIMChatListTO>(JaltenorApp.get().getRequestQueue(),
							UriHelper.getMessageIMSessionKeyUri(0, 0, 30, "5"), true);
			mMessageAdapter = new MessageAdapter(mContext, mBaseListLoader, mMessageListView);
			mMessageListView.setAdapter(mMessageAdapter);
			mBaseListLoader.startLoadItems();
		}
	}
	
	public void setStyle(String serverType){
		mServerType = serverType;
		// A null serverType throws here. Only "5", the same value passed to the session URI above,
		// selects the session list. The else branch shows the input bar but leaves the rating
		// panel as it was, so call setEvaluateStyle after this method to settle which of the two
		// is visible.
		if(serverType.equals("5")){
			mMessageListView.setVisibility(VISIBLE);
			mListView.setVisibility(GONE);
			imEdit.setVisibility(GONE);
			mIMEvaluate.setVisibility(GONE);
		}else{
			mMessageListView.setVisibility(GONE);
			mListView.setVisibility(VISIBLE);
			imEdit.setVisibility(VISIBLE);
		}
	}
	
	public void refreshLoader(){
		if(mBaseListLoader != null){
			try{
				// Refresh failures are swallowed, and the list keeps its old items.
				mBaseListLoader.refresh();
			}catch(Exception e){
				
			}
		}
	}
	
	public void setEvaluateStyle(boolean evaluateFlag){
		// The rating panel and the input bar are kept mutually exclusive.
		if(evaluateFlag){
			mIMEvaluate.setVisibility(VISIBLE);
			imEdit.setVisibility(GONE);
		}else{
			mIMEvaluate.setVisibility(GONE);
			imEdit.setVisibility(VISIBLE);
		}
	}
	
	public void setEvaluateData(String sessionKey, String finishTabname, Runnable successRunnable, Runnable failureRunnable){
		mIMEvaluate.setData(sessionKey, finishTabname, successRunnable, failureRunnable);
	}
	
	public String getServerType(){
		return mServerType;
	}
}
