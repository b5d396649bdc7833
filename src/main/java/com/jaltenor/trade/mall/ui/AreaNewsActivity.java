/*
 * Lists news items for one game and news type, and opens a chosen item in WebviewActivity. On
 * creation it reads the "type" and "id" extras and requests the list; on a 200 result it fills the
 * ListView through AreaNewsAdapter or shows the empty view. A click on a video link opens that
 * link directly with the login token appended. Any other link is fetched first, and the title and
 * content it returns are handed to the web view instead.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.AreaNewsAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.NewsListItemTo;
import com.jaltenor.trade.mall.data.to.NewsListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UrlMatchUrl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 资讯页／更多资讯页
 *
 */
@SuppressWarnings("unchecked")
public class AreaNewsActivity extends BaseActivity {
	private Context mContext;
	private String mType;		//类型的编号
	private String mGameId;
	private ListView mListview;
	private View mView;
	private RelativeLayout mListEmptyView;
	private AreaNewsAdapter mAdapter;
	private String mTitle;

	
	@Override
	protected View getMainViewInOnCreateMethod() {
		getNavigationBarWidget().setCustomStyle("", new View.OnClickListener() {			
		@Override
			public void onClick(View v) {
		    	onBackPressed();
		    }
		});
		// init must run first: initDate reads mGameId and mType, and initList later uses mListview
		// and mTitle, all set there.
		init();
		initDate();
		return mView ;
	}
	@Override
	protected View getMainView() {
		return null;
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		mContext = this ;
		mType = getIntent().getStringExtra("type");
		mGameId = getIntent().getStringExtra("id");
		mView = View.inflate(mContext,R.layout.area_news_activity, null);
		mListview = (ListView)mView.findViewById(R.id.area_news_listview);
		mListEmptyView = (RelativeLayout) mView.findViewById(R.id.listview_empty);
		mListview.setOnItemClickListener(onItemClickedListener);
		
		// Type "1" gives the activity news title; any other type, including null, gives the guides
		// title. The comparison is called on the literal, so a null type is safe here.
		if("1".equals(mType)){
			mTitle = "活动资讯";
		}else
			mTitle = "攻略技巧";
		
	}
	
	private void initDate(){
		DetailModel<NewsListTO> mNewsListTO = new DetailModel<NewsListTO>(JaltenorApp.get().getRequestQueue(),UriHelper.getAreaNewsUri(mGameId, mType),JaltenorApp.get().getApiContext(),null);
		DetailModelUtil.getData(mNewsListTO, new AbstractDataCallback<NewsListTO>(null, mContext) {
			@Override
			public void onSuccess(NewsListTO t) {
				// Any result code other than 200 only shows a toast, leaving the list with neither
				// adapter nor empty view.
				if(t.resultCode==200){
					initList((ArrayList<NewsListItemTo>) t.newsItemList);
				}else
					SuperToast.show("获取资讯失败");
			}
			
		});
	}
	
	private void initList(ArrayList<NewsListItemTo> mNewsListItemTo ){
		// The title is applied only once data has arrived, not in init.
		getNavigationBarWidget().setDynamicSettingLeftTitle(mTitle);
		// Both null and an empty list show the empty view; no adapter is set then, so there are no
		// rows to click and onItemClickedListener is not reached with a null mAdapter.
		if(mNewsListItemTo == null  || (mNewsListItemTo != null && mNewsListItemTo.size() == 0)){
			mListview.setEmptyView(mListEmptyView);
		}else{
			mAdapter = new AreaNewsAdapter(mContext, mNewsListItemTo);
			mListview.setAdapter(mAdapter);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
    /**
     * Back only closes this page and starts no other screen.
     */
    @Override
    public void onBackPressed() {
    	finish();
    };
	AdapterView.OnItemClickListener onItemClickedListener= new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the adapter directly, since no header views are added to this list.
			NewsListItemTo infoTo = mAdapter.getItem(position);
			
			action(infoTo);
		}
	}; 
	
	/**
	 * 视频链接用网页打开，其余先请求详情内容再显示
	 */
	private void action(final NewsListItemTo infoTo){

		if(UrlMatchUrl.isVedioUrl(infoTo.url)){
			Intent toWebviewIntent = new Intent(mContext,WebviewActivity.class);
			toWebviewIntent.putExtra("title", infoTo.title);
			toWebviewIntent.putExtra("url", appendTokenUri(infoTo.url));
			startActivity(toWebviewIntent);
		}else{
			DetailModelUtil.getData(Uri.parse(infoTo.url),  null,
					new AbstractDataCallback<JSONObject>(null, AreaNewsActivity.this) {
						
						@Override
						public void onSuccess(JSONObject t) {
							
						}
						@Override
						public void onSucess4JSONObject(JSONObject jsonObj, int resultCode, String resultMsg) {
							// Response logging happens only while the user is logged in.
							if (JaltenorApp.isLogin)
								Log.i("qq", "=infoTo.url=onSucess4JSONObject=>>>"+jsonObj.toString());
							if (resultCode == 200) {
					    		// A missing content field yields an empty string, and a missing
					    		// title falls back to the default_title string resource.
					    		String content=jsonObj.optString("content","");
					    		String title=jsonObj.optString("title",JaltenorApp.get().getString(R.string.default_title));
					    		Intent intent = new Intent(mContext,WebviewActivity.class);
					    		intent.putExtra("title", title);
					    		intent.putExtra("content", content);
					    		startActivity(intent);	
					    	} else {
					    		// The server message is shown when present, otherwise a fixed
					    		// failure text.
					    		SuperToast.show((TextUtils.isEmpty(resultMsg)?"获取资讯详情失败":resultMsg));
					    	}
						}
						

					    @Override
					    public void onError(Throwable err) {
					        super.onError(err);
					        if (JaltenorApp.isLogin) {
					        	StringWriter sw = new StringWriter();
					        	err.printStackTrace(new PrintWriter(sw));
					        	Log.i("qq", "=infoTo.url=onError=>>>"+sw.getBuffer().toString());
					        }
					    }
					});
		}
	}
	
	/**
	 * 在url后附加token参数
	 * @param url
	 * @return
	 */
	private static String appendTokenUri(String url){
		// Worked example with token T: "page?a=1" gives "page?a=1&dmbi=T"; "page/" loses its
		// trailing slash and gives "page?dmbi=T"; "page" gives "page?dmbi=T".
		StringBuffer sb=new StringBuffer();
		String tokenStr=JaltenorApp.token;
		// A null or empty token still adds the parameter with an empty value, so "page" becomes
		// "page?dmbi=".
		if (TextUtils.isEmpty(tokenStr)){
			tokenStr="";
		}
		if (url.contains("?")){
			sb.append(url).append("&dmbi=").append(tokenStr);
		} else {
			sb.append(url.endsWith("/")?url.substring(0,url.length()-1):url).append("?dmbi=").append(tokenStr);
		}
		return sb.toString();
	}

	
}
