/*
 * Shows a grid of games fetched from one of two server lists, picked by an integer flag from the
 * launching intent, next to a side bar of index letters for jumping through the grid.
 * getMainViewInOnCreateMethod reads the title and flag, builds the views, then requests the list,
 * and onNewIntent repeats the read and the request when a new title arrives. On a 200 result,
 * assortGameList groups the games by first letter and sorts the groups. It then refills the shared
 * mGameList that the adapter draws from and records each letter's first grid position in
 * mCharIndex, which the side bar's click handler uses to highlight and scroll. Tapping a grid item
 * opens one of two screens, depending on the flag.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.NumberListAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.BladeView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.CapitalUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首次充值Activity
 *
 */
public class NumberListActivity extends BaseActivity{
	
	private GridView mNumberGv;
	
	private BladeView mBladeView;
	
	private NumberListAdapter mAdapter;
	
	/**
	 * This instance is passed to the adapter in initView and is afterwards only cleared and
	 * refilled, never reassigned.
	 */
	private List<GameListDetialTO> mGameList = new ArrayList<GameListDetialTO>();
	
	private String mTitle;
	
	/**
	 * The same instance is handed to the BladeView in initView; assortGameList clears and refills
	 * it with the letters actually present.
	 */
	private ArrayList<String> mCapitalChars = CapitalUtil.getCapitalList();
	
	/**flag为0的时候,表示期号Activity;flag为1的时候,表示首次充值Activity*/
	private int mFlag = 0;
	
	/**
	 * Maps each index letter to the grid position of its first game; written by assortGameList and
	 * read by the side bar's click handler.
	 */
	private Map<String,Integer> mCharIndex = new HashMap<String, Integer>();
	
	private LinearLayout mRootLayout;
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mRootLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_number_list, null);
		/**
		 * 收到推送时,
		 * 保存上个intent里的参数
		 */
		String tempTitle=getIntent().getStringExtra("title");
		int tempFlag=getIntent().getIntExtra("flag", 0); //列表类型标识
		Logger.i("push", "0--mTitle:" + mTitle + "   flag:" + mFlag
				+ "   tempTitle=" + tempTitle);
		// Title and flag are taken only when a title is present; otherwise the fields keep their
		// defaults, a null title and flag 0, the start-number list.
		if (!TextUtils.isEmpty(tempTitle)) {
			mTitle = tempTitle;
			mFlag = tempFlag;
		}
		// initView must run before requestGameList, because the response handler writes to
		// mAdapter and mBladeView.
		initView();
		requestGameList();
		return mRootLayout;

	}
	
	/**
	 * 收到NumberListActivity推送时,重新为数据赋值
	 * */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/**
		 * 收到推送时,
		 * 保存上个intent里的参数
		 */
		String tempTitle=intent.getStringExtra("title");
		int tempFlag=intent.getIntExtra("flag", 0); //列表类型标识
		// A new intent without a title leaves the current flag and list untouched and sends no
		// request.
		if (!TextUtils.isEmpty(tempTitle)) {
			mTitle = tempTitle;
			mFlag = tempFlag;
			requestGameList();
		}
		Logger.i("push", "10--mTitle:" + mTitle + "   flag:" + mFlag);
	}
	
	private void initView(){
		mNumberGv = (GridView)mRootLayout.findViewById(R.id.number_list_gv);
		mBladeView = (BladeView)mRootLayout.findViewById(R.id.number_list_right_blade);
		mBladeView.setStyle(BladeView.BladeStyle.STYLE_NUMBER_LIST);
		mBladeView.setCapitalChars(mCapitalChars);
		mBladeView.requestLayout();
		mAdapter = new NumberListAdapter(this, mGameList);
		mNumberGv.setAdapter(mAdapter);
		mNumberGv.setOnItemClickListener(mOnItemClickListener);
		mBladeView.setOnItemClickListener(mBladeOnItemClickListener);
		mNumberGv.setSelector(R.drawable.hide_listview_yellow_selector);
	}

	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("push", "1--mTitle:" + mTitle + "   flag:" + mFlag);
		// The title is set here rather than at creation, so a title changed by onNewIntent, which
		// Android follows with onResume, is shown.
		getNavigationBarWidget().setCustomStyle(mTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 分类排序
	 * @param directory
	 */
	private void assortGameList(GameListTO directory){
		mCapitalChars.clear();
		List<GameListDetialTO> dataList = directory.games;
		Map<String,List<GameListDetialTO>> gameMap = new HashMap<String,List<GameListDetialTO>>();
		List<String> firstCharList = new ArrayList<String>();//存放检索使用
		for (int i = 0; i < dataList.size(); i++) {
			GameListDetialTO to = dataList.get(i);
			String firstChar = to.capital;
			// A capital holding several letters, such as "W,Y", is reduced to its first letter
			// "W".
			if(to.capital.indexOf(",")!=-1){//多首拼
				firstChar = firstChar.substring(0, 1);
			}
			// Anything outside 'A' to 'Z' goes into the "#" bucket; for example "3" or a lowercase
			// "w" both become "#".
			if(firstChar.charAt(0) >= 'A' && firstChar.charAt(0) <= 'Z'){
			}else{
				firstChar = "#";
			}
			directory.games.get(i).jianpin = firstChar;
			// A letter seen for the first time gets a new bucket and is added to firstCharList
			// once, so that list holds no duplicates.
			if(gameMap.get(firstChar)==null){
				List<GameListDetialTO>list = new ArrayList<GameListDetialTO>();
				list.add(directory.games.get(i));
				gameMap.put(firstChar, list);
				firstCharList.add(firstChar);
			}else{
				gameMap.get(firstChar).add(directory.games.get(i));
			}
		}
		// Uses plain string order; "#" has a lower character code than "A", so the "#" bucket is
		// placed first.
		Collections.sort(firstCharList);
		String[] chars = firstCharList.toArray(new String[firstCharList.size()]);//排好序的首字母
		mCapitalChars.clear();
		boolean isOk = Collections.addAll(mCapitalChars, chars);
		// With an empty games list no letters exist and the side bar setter is skipped.
		if(isOk&&mCapitalChars!=null&&mCapitalChars.size()>0){
			Log.i("test", "list:"+mCapitalChars.toString());
			mBladeView.setCapitalChars(mCapitalChars);
		}
		mGameList.clear();
		// Example: buckets A with 2 games and B with 3 give mCharIndex A=0 and B=2, and mGameList
		// holds 5 entries in letter order.
		for(int i=0;i<chars.length;i++){
			List<GameListDetialTO> tempList = gameMap.get(chars[i]);
			mCharIndex.put(chars[i], mGameList.size());
			for(int j=0;j<tempList.size();j++){
				mGameList.add(tempList.get(j));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求服务器列表数据
	 */
	private void requestGameList(){
		DetailModel<GameListTO> model;
		// Flag 1 selects the first-charge list; any other value selects the start-number list.
		if (mFlag == 1) {
			model = new DetailModel<GameListTO>(JaltenorApp.get()
					.getRequestQueue(), UriHelper.getFirstChargeNumberUri(),
					JaltenorApp.get().getApiContext(), null);
		} else {
			model = new DetailModel<GameListTO>(JaltenorApp.get()
					.getRequestQueue(), UriHelper.getStartNumberUri(),
					JaltenorApp.get().getApiContext(), null);
		}
		DetailModelUtil.getData(model, new AbstractDataCallback<GameListTO>(null,this) {

			@Override
			public void onStartLoading() {

			}

			@Override
			public void onSuccess(GameListTO gameList) {
				// Any other result code is ignored, and the previously shown list stays on screen.
				if(gameList.resultCode == 200){
					assortGameList(gameList);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
			}

			@Override
			public void onLoaded() {

			}
			
		});
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With flag 1 the id is sent as a String to the detail screen; otherwise it is sent in
			// the id field's own type, with startNo set to true.
			if(mFlag==1){
				Intent intent = new Intent(NumberListActivity.this,NumberDetailActivity.class);
				intent.putExtra("title", mGameList.get(position).title);
				intent.putExtra("gameId", String.valueOf(mGameList.get(position).id));
				startActivity(intent);
			}else{
				Intent intent = new Intent(NumberListActivity.this,GameItemActvity.class);
                intent.putExtra("gameId",mGameList.get(position).id);
                intent.putExtra("title", mGameList.get(position).title);
                intent.putExtra("startNo", true);
                startActivity(intent);
			}
		}
	};
	
	BladeView.OnItemClickListener mBladeOnItemClickListener = new BladeView.OnItemClickListener() {
		@Override
		public void onItemClick(String capital) {
			final Integer index = mCharIndex.get(capital);
			// A letter with no entry in mCharIndex does nothing.
			if(index != null){
				mAdapter.setSelectedPosition(index, capital);
				mAdapter.notifyDataSetChanged();
				// The task runs at once and then every 100 ms; each run posts through
				// JaltenorApp.post, and the timer is cancelled inside the posted runnable after
				// setSelection.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						JaltenorApp.get().post(new Runnable() {
							
							@Override
							public void run() {
								mNumberGv.setSelection(index);
								timer.cancel();
							}
						});
					}
				}, 0, 100); 
				
			}
		}
	};
}
