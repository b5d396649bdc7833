/*
 * Shows a grid of games fetched from the server, grouped under letter headings, with a side letter
 * bar that scrolls the grid to a group. Startup inflates the views, wires the listeners and starts
 * the request. A response with resultCode 200 goes to dealTO, which groups games by each
 * comma-separated capital, puts non-letter keys under "#" and sorts the keys. It then records each
 * group's start offset in both mIndexer and mPositions and flattens the groups back into dataList.
 * initListData then builds the adapter from those fields, so dataList, the offsets and the grid
 * rows all share one order.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.SchGoodsListAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.BladeView;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.CapitalUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchGoodsListActivity extends BaseActivity {

	private GridView mListView;
	private DGLoading mDGLoading;
	private BladeView mLetter;
	private List<GameListDetialTO> dataList = new ArrayList<GameListDetialTO>();
	private SchGoodsListAdapter mAdapter;
	private Context mContext;
	private View mRootView;
	private List<String> mIndexerCapital;
	private List<Integer> mPositions;
	private Map<String,List<GameListDetialTO>> mMap;
	private Map<String,Integer> mIndexer;
	
	/**
	 * Matches when the first character is an ASCII letter; commas never reach this test because
	 * dealTO splits on them first, and an empty key fails it and goes to "#".
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	
	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		setEvent();
		// The request is started only after the views and listeners exist, because its success
		// callback uses mLetter, mListView and mDGLoading.
		initData();
		return mRootView;
	}


	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("首冲号专区", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	private void initView() {
		mRootView = View.inflate(mContext, R.layout.sch_goods_list_actvity, null);
		mListView = (GridView) mRootView.findViewById(R.id.pull_refresh_grid);
		mLetter = (BladeView) mRootView.findViewById(R.id.myletterlistview);
		mLetter.setCapitalChars(CapitalUtil.getCapitalList2());
		mDGLoading = (DGLoading) mRootView.findViewById(R.id.DGLoading);
		mDGLoading.showLoadingItem();
		mDGLoading.setVisibility(View.VISIBLE);
		// The letter bar stays hidden until initListData, so its click listener, which reads
		// mIndexer, cannot fire before dealTO has created that map.
		mLetter.setVisibility(View.GONE);
	}
	
	private void setEvent() {
		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String capital) {
				// A letter with no group maps to null and the tap is ignored, so no scrolling
				// happens.
				if(mIndexer.get(capital) != null) {
					mListView.setSelection(mIndexer.get(capital));
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the regrouped dataList built by dealTO, which is the
					// same list and order given to the adapter.
					GameListDetialTO data = dataList.get(position);
					Intent intent = new Intent(mContext, GameItemActvity.class);
					intent.putExtra("gameId", data.id);
					intent.putExtra("title", data.title);
					intent.putExtra("url", data.iconUrl);
					intent.putExtra("num", data.num);
					startActivity(intent);
			}
		});
	}
	
	private void initListData() {
		mDGLoading.setVisibility(View.GONE);
		mLetter.setVisibility(View.VISIBLE);
		// The adapter receives the flattened list plus the sorted keys and their start offsets,
		// presumably to draw group headers at those rows.
		mAdapter = new SchGoodsListAdapter(this, dataList,mIndexerCapital,mPositions);
		mListView.setAdapter(mAdapter);
	}
	
	
	@Override
	public void onBackPressed() {
		// The home screen is opened only when neither the "fromHome" nor the "WEB_VIEW_LINK" extra
		// is true; the activity finishes either way.
		if (!getIntent().getBooleanExtra("fromHome", false)
				&& !getIntent().getBooleanExtra("WEB_VIEW_LINK", false)) {
			Intent intent = new Intent();
			intent.setClass(this, HomeNewActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	private void initData() {
		mDGLoading.setVisibility(View.VISIBLE);
		DetailModel<GameListTO> model = new DetailModel<GameListTO>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getSchGameList(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<GameListTO>(null,mContext) {
					@Override
					public void onStartLoading() {
					}
		
					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
					}
		
					@Override
					public void onSuccess(GameListTO gameList) {
						// Any other result code shows a toast and never calls initListData, so the
						// loading view stays visible and the letter bar stays hidden.
						if (gameList.resultCode == 200) {
							// dealTO must run first because initListData hands the fields it
							// builds to the adapter.
							SchGoodsListActivity.this.dealTO(gameList);
							initListData();
						} else {
							SuperToast.show("列表获取失败");
						}
					}
		
					@Override
					public void onLoaded() {
					}
				});
	}
	
	private void dealTO(GameListTO gameList) {
		dataList = gameList.games;
		mIndexerCapital = new ArrayList<String>();
		mMap = new HashMap<String,List<GameListDetialTO>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String,Integer>();
		for (int i = 0; i < dataList.size(); i++) {
			// An item is added once for every key in its capital field, so "a,B" puts the same
			// game in both A and B, and "a,A" puts it twice in A.
			String[] capitals = dataList.get(i).capital.split(",");
			for (String capital : capitals) {
				
				// Keys are upper-cased so that "a" and "A" share one group.
				capital = capital.toUpperCase();
				if (capital.matches(FORMAT)) {
					if (mIndexerCapital.contains(capital)) {
						mMap.get(capital).add(dataList.get(i));
					} else  {
						mIndexerCapital.add(capital);
						List<GameListDetialTO> dataListTemp = new ArrayList<GameListDetialTO>();
						dataListTemp.add(dataList.get(i));
						mMap.put(capital,dataListTemp);
					}
				} else {
					if (mIndexerCapital.contains("#")) {
						mMap.get("#").add(dataList.get(i));
					} else  {
						mIndexerCapital.add("#");
						List<GameListDetialTO> dataListTemp = new ArrayList<GameListDetialTO>();
						dataListTemp.add(dataList.get(i));
						mMap.put("#",dataListTemp);
					}
				}
			}
		}
		// In a plain string sort "#" orders before the upper-case letters, so the non-letter group
		// always comes first when it exists.
		Collections.sort(mIndexerCapital);
		// The start offsets are running totals of group sizes; for example, groups # (2 items), A
		// (3) and C (1) give offsets 0, 2 and 5.
		int position = 0;
		for (int i = 0; i < mIndexerCapital.size(); i++) { 
			mIndexer.put(mIndexerCapital.get(i), position);
			mPositions.add(position);
			position += mMap.get(mIndexerCapital.get(i)).size();
		}
		
				// The groups are flattened in the same sorted order as the offsets, so each offset
				// points at the first row of its group in the new dataList.
				List<GameListDetialTO> ls = new ArrayList<GameListDetialTO>();
				for(String s : mIndexerCapital) {
					ls.addAll(mMap.get(s));
				}
				dataList = ls;
				
				// The letter bar is replaced only when at least one group exists; with no games it
				// keeps the full list set in initView.
				String[] objs = mIndexerCapital.toArray(new String[mIndexerCapital.size()]);
				ArrayList<String> list = new ArrayList<String>();
				boolean isOk = Collections.addAll(list, objs);
				if(isOk && list != null && list.size() > 0) {
					mLetter.setCapitalChars(list);
				}
				mLetter.requestLayout();
	}
}
