/*
 * Picks a goods category from columns in a horizontal scroller, one GoodsTypeLevelListView per
 * tree level. The root list comes from the intent. Preselection comes from either an "@"-joined
 * cId list or a JSON path of cid objects. Tapping a category opens its children as the next
 * column, dropping any deeper columns. Children are fetched only when none are cached. Tapping a
 * goods item fetches its category path and returns the id, title and selection string as the
 * activity result. Children fetched along the way are written into the tree, which is saved in
 * onStop.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GoodsCategoryItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.ui.widget.GoodsTypeLevelListView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsTypeTreeUtil;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTypeTreeActivity extends BasicActivity {
	private static final String TAG = GoodsTypeTreeActivity.class.getSimpleName();
	
	private LinearLayout mRootLayout;
	/**
	 * Replaced by the list from the intent; children fetched later are stored in its items, so
	 * onStop saves the grown tree.
	 */
	private ArrayList<GoodsCategoryItemTO> mRootGoodsList = new ArrayList<GoodsCategoryItemTO>();
	private HorizontalScrollView mScrollView;
	private String[] mDefaultSelectArr ;
	private String mAutoLoadNextLevelGoodsPath ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_type_tree);
		
		String selectIndex = getIntent().getStringExtra("selectIndex");
		mAutoLoadNextLevelGoodsPath = getIntent().getStringExtra("autoLoadNextLevelGoodsPath");
		// Requires a "bundle" extra that holds "dataList".
		mRootGoodsList = getIntent().getBundleExtra("bundle").getParcelableArrayList("dataList");

		Logger.i(TAG, "==onCreate=selectIndex="+selectIndex+"  mAutoLoadNextLevelGoodsPath=" + mAutoLoadNextLevelGoodsPath);
		if (!TextUtils.isEmpty(selectIndex)) {
			// For example, "12@345" gives ["12","345"]; entry level-1 is the cId to preselect at
			// that level.
			mDefaultSelectArr = selectIndex.split("@");
			Logger.i(TAG, "==onCreate=selectIndex="+selectIndex+"  "+mDefaultSelectArr.length);
		}
		
		initView();
	}
	
	private void initView() {
		LinearLayout nullLayout = (LinearLayout) findViewById(R.id.goods_type_tree_null_layout);
		ImageView closeBtn = (ImageView) findViewById(R.id.goods_type_tree_close);
		
		mScrollView = (HorizontalScrollView) findViewById(R.id.goods_type_tree_scroll_layout);
		mRootLayout = (LinearLayout) findViewById(R.id.goods_type_tree_layout);
		
		nullLayout.setOnClickListener(mOnClickListener);
		closeBtn.setOnClickListener(mOnClickListener);

		initTop2Level();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the close animation for both sides of the transition, the same as the close
		// listener.
		overridePendingTransition(R.anim.activity_close,R.anim.activity_close);
	}

	/**
	 * Shared by the empty area and the close button; both dismiss the picker with no result set.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			
			overridePendingTransition(R.anim.activity_close,R.anim.activity_close);
		}
	};
	
	private void initTop2Level(){
		mRootLayout.addView(createLevelListView(1, mRootGoodsList));
		// The second column opens by default only when there is no preselection. It shows the
		// first root's children, so the root list must not be empty.
		if (TextUtils.isEmpty(mAutoLoadNextLevelGoodsPath) && mDefaultSelectArr == null) {
			mRootLayout.addView(createLevelListView(2, mRootGoodsList.get(0).items));
		}
	}
	
	private GoodsTypeLevelListView createLevelListView(final int currLevel,ArrayList<GoodsCategoryItemTO> fillDataList){
		GoodsTypeLevelListView addListView = new GoodsTypeLevelListView(GoodsTypeTreeActivity.this, fillDataList, currLevel);
		addListView.setOnCustomListener(new GoodsTypeLevelListView.OnCustomListener() {
			@Override
			public int onNotifyDataSetChangedComplete(ListView listView,ArrayList<GoodsCategoryItemTO> dataList) {
				// Returns the position to mark as selected in this column, or -1 for none.
				int selectPosition = -1;
				
				if (!TextUtils.isEmpty(mAutoLoadNextLevelGoodsPath)) {
					Logger.i(TAG, "createLevelListView=onNotifyDataSetChangedComplete=currLevel="+currLevel);
					// The JSON path is applied only to levels 1 and 2, and only when it has at
					// least two entries.
					if (currLevel <= 2) {//先写死
						String currSelectCid = "";
						try {
							JSONArray array = new JSONArray(mAutoLoadNextLevelGoodsPath);
							if (array != null && array.length() >= 2) {
								// For a path [{"cid":5},{"cid":9}] at level 2, element 1 gives
								// "9".
								currSelectCid = String.valueOf(array.getJSONObject(currLevel-1).optInt("cid"));
								Logger.i(TAG, "createLevelListView=onNotifyDataSetChangedComplete=currSelectCid="+currSelectCid);
								if (!TextUtils.isEmpty(currSelectCid)) {
									for (int i=0; i < dataList.size(); i++) {
										GoodsCategoryItemTO temp = dataList.get(i);
										Logger.i(TAG, "createLevelListView=onNotifyDataSetChangedComplete=temp.cId="+temp.cId+"  dataList.size()="+dataList.size());
										if (String.valueOf(temp.cId).equals(currSelectCid)) {
											// There is no break, so if cIds repeat, the last match
											// wins.
											selectPosition =i;
                                        }
									}
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					if (mDefaultSelectArr != null && mDefaultSelectArr.length >= currLevel) {
						for (int i=0; i < dataList.size(); i++) {
							GoodsCategoryItemTO temp = dataList.get(i);
							Logger.i(TAG, "createLevelListView=onNotifyDataSetChangedComplete=1===>>"+temp.cId+"  "+mDefaultSelectArr.toString());
							if (String.valueOf(temp.cId).equals(mDefaultSelectArr[currLevel-1])) {
								selectPosition =i;
							}
						}
						
						// On a miss the array is cleared, so deeper columns created later stop
						// preselecting. The JSON-path branch never scrolls.
						if (selectPosition > -1) {
							listView.smoothScrollToPosition(selectPosition);
							listView.setSelection(selectPosition);
						}else{
							mDefaultSelectArr = null;
						}
					}
				}
				
				return selectPosition;
			}
			
			
			@Override
			public void onItemClickNotifyLevel(final GoodsCategoryItemTO currClickTo) {
				// A non-zero goodsId marks a goods entry: its path is requested and the picker
				// closes with a result.
				if (currClickTo.goodsId != 0) {
					Logger.i(TAG, "currClickTo.goodsId==="+currClickTo.goodsId);
					requestSelectedGoodsLevel(currClickTo);
				}else{
					int currLevelTotalCnt = mRootLayout.getChildCount();
					int nextLevel = currLevel+1;
					final GoodsTypeLevelListView nextLevelListView = createLevelListView(nextLevel,currClickTo.items);
					Logger.i(TAG, "currClickTo.items===>"+currClickTo.items.size());

					// The child count equals currLevel only when the tapped column is the last
					// one. For example, with 4 columns and a tap in level 2, indexes 3 and 2 are
					// removed, then the new level 3 is added.
					if (currLevel == currLevelTotalCnt) {
						mRootLayout.addView(nextLevelListView);
					}else{
						for (int i =currLevelTotalCnt-1;i >= currLevel; i-- ) {
							mRootLayout.removeViewAt(i);
						}
						mRootLayout.addView(nextLevelListView);
					}
					
					// After 100 ms it scrolls to the rightmost column and gives every column the
					// new column count so it can recolor.
					JaltenorApp.get().postDelayed(new Runnable() {
						@Override
						public void run() {
							//移动到右边
							mScrollView.fullScroll(View.FOCUS_RIGHT);
							
							//通知计算level的背景色
							int nowTotalLevel = mRootLayout.getChildCount();
							for (int i=0; i < nowTotalLevel; i++) {
								GoodsTypeLevelListView tempListView = (GoodsTypeLevelListView) mRootLayout.getChildAt(i);
								tempListView.notifyBgColor(nowTotalLevel);
							}
							
							Logger.i(TAG, "postDelayed==currClickTo.items="+currClickTo.items.size());
							// Children are requested only when the tapped category has none
							// cached.
							if (currClickTo.items == null || currClickTo.items.size() == 0) {
								requestNextLevelData(nextLevelListView,nextLevelListView.getFillDataList(), nowTotalLevel,currClickTo);
							}
						}
					}, 100);
				}
			}
		});
		
		return addListView;
	}
	
	/**
	 * Fills the new column's list, redraws it, and copies the result into the tapped item's items
	 * so the next tap reuses them.
	 */
	private void requestNextLevelData(final GoodsTypeLevelListView levelListView,final ArrayList<GoodsCategoryItemTO> addDataList,final int totalLevel,final GoodsCategoryItemTO currClickTo){
		DetailModelUtil.<JSONObject> getData(
				UriHelper.getGoodsCategory(conversionType(currClickTo.cId), null, conversionType(currClickTo.goodsId)), null,
				new AbstractDataCallback<JSONObject>(null, this) {
					@Override
					public void onSucess4JSONObject(JSONObject t,int resultCode, String resultMsg) {
						Logger.i(TAG, "requestNextLevelData===>>"+t.toString());
						if (resultCode == 200) {
							ArrayList<GoodsCategoryItemTO> resultList =  GoodsTypeTreeUtil.parserGoodsCategoryItemTO(t);
							
							addDataList.clear();
							addDataList.addAll(resultList);
							// The column is redrawn before the tapped item's own list is
							// overwritten.
							levelListView.notifyData(totalLevel);
							
							currClickTo.items.clear();
							currClickTo.items.addAll(resultList);
						}
					}
					@Override
					public void onSuccess(JSONObject result) {}
				});
		
	}
	
	
	/** 选中商品后请求其分类路径,拼出标题和选中索引后返回结果*/
	private void requestSelectedGoodsLevel(final GoodsCategoryItemTO currClickTo){
		Logger.i(TAG, "requestSelectedGoodsLevel==1=>>"+ currClickTo.cId +"  "+currClickTo.goodsId);
		DetailModelUtil.<JSONObject> getData(
				UriHelper.getGoodsCategory(conversionType(currClickTo.cId), null, conversionType(currClickTo.goodsId)), null,
				new AbstractDataCallback<JSONObject>(null, this) {
					@Override
					public void onSucess4JSONObject(JSONObject t,int resultCode, String resultMsg) {
						Logger.i(TAG, "requestSelectedGoodsLevel==2=resultCode="+resultCode+"  "+t.toString());
						if (resultCode == 200) {
							Logger.i(TAG, "requestSelectedGoodsLevel==4=");
							ArrayList<GoodsCategoryItemTO> resultList =  GoodsTypeTreeUtil.parserGoodsCategoryItemTO(t);
							Logger.i(TAG, "requestSelectedGoodsLevel==5="+resultList.size());
							StringBuffer nameBuf = new StringBuffer();
							StringBuffer cidBuf = new StringBuffer();
							// Joins the path into names and ids. For A(1) and B(2) the loop gives
							// "A/B/" and "1@2@"; the substrings below drop the last separator,
							// giving "A/B" and "1@2".
							for (int i=0; i < resultList.size(); i++) {
								GoodsCategoryItemTO tempTo = resultList.get(i);
								nameBuf.append(tempTo.name).append("/");
								cidBuf.append(tempTo.cId).append("@");
							}

                            String title = nameBuf.toString().substring(0, nameBuf.toString().length()-1);
                            String selectIndex = cidBuf.toString().substring(0, cidBuf.toString().length()-1);

                            HashMap<String, String> resultValue = new HashMap<String, String>();
                            resultValue.put("cId", String.valueOf(currClickTo.cId));
                            resultValue.put("gId", String.valueOf(currClickTo.goodsId));
                            resultValue.put("title", title);
                            // This selection string uses the same "@" form that onCreate splits
                            // when the picker is reopened.
                            resultValue.put("selectIndex", selectIndex);

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("resultValue", resultValue);
                            setResult(Activity.RESULT_OK, resultIntent);

							Logger.i(TAG, "requestSelectedGoodsLevel==3=title="+title+"  selectIndex="+selectIndex);
							finish();
						}
					}
					@Override
					public void onSuccess(JSONObject result) {}
				});
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves the tree, including any children fetched in this session.
		GoodsTypeTreeUtil.updateGoodsTypeTreeData(this, mRootGoodsList);
	}
	
	
	/**
	 * Turns 0 into an empty string for the request parameters and any other value into its decimal
	 * text.
	 */
	private String conversionType(int des){
		String result;
		if (des == 0) {
			result = "";
		}else{
			result = String.valueOf(des);
		}
		
		return result;
	}
}
