/*
 * Shows the detail page for a single traded game item. The item arrives either as a parceled
 * ItemTO extra, or as an id (the "gameId" extra, or the "sgid" query parameter of a VIEW link)
 * that initItemTo fetches asynchronously. Each time an item becomes available, action rebuilds the
 * whole body: a title part, a middle part filled later by ad and similar-goods requests, and a
 * fixed bottom bar. The bottom bar gets updatePriceCallBack, which refetches the item and rebuilds
 * the page. The back key then picks its exit path from how the screen was opened.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.GameDetailBottomView;
import com.jaltenor.trade.mall.ui.widget.GameDetailMiddleView;
import com.jaltenor.trade.mall.ui.widget.GameDetailTitleView;
import com.jaltenor.trade.mall.ui.widget.SharePopupWindow;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.ui.widget.MyScrollview;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameItemDetailActvity extends BaseActivity {
	private Context mContext;
	private View mView;
	private LinearLayout mBodyLayout;
	private String mGameId;// 用于ItemTO为空的时候
	private ItemTO mItemTo;
	private String mSkipActivityName;// 跳转页的名字

	private GameDetailTitleView mTitleView;
	private GameDetailMiddleView mMiddleView;// 游戏详情警告、详情、服务器信息中间方法
	private GameDetailBottomView mBottomView;// 游戏详情内容信息down方法
	private String mIsFlag;
	protected String mAvailBalance;

	private boolean mFromJs = false;
	private String mGoodsUrl;// 商品URL
	/**
	 * Set only by updatePriceCallBack before a refetch. The next action call consumes it and marks
	 * the new bottom view as updated, and onBackPressed reads that mark to return RESULT_OK to a
	 * seller caller.
	 */
	private boolean mIsRunnableResush;
	private Runnable updatePriceCallBack = new Runnable() {

		@Override
		public void run() {
			// The flag is raised before the request starts because action runs later, from the
			// asynchronous success callback.
			mIsRunnableResush = true;
			initItemTo();
		}
	};

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mContext = this;

		// Intent data and the body layout must exist before action runs, since action fills
		// mBodyLayout from mItemTo.
		initIntentData();
		initView();

		MobclickAgent.onEvent(mContext, "UMENG_PRODUCTS_DETAIL");
		// 判断ItemTO 的内容
		if (mItemTo != null) {
			action(mItemTo.isOnlineTrade);
		} else if (TextUtils.isNotEmpty(mGameId)) {
			initItemTo();
		}

		return mView;
	}

	/**
	 * 从其他界面接受的数据
	 */
	private void initIntentData() {
		// A VIEW intent carries only the item id in its data URI. mFromJs later sends the back key
		// to the home screen instead of the caller.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			// 通过链接打开，从sgid参数获取商品id
			Intent intent = getIntent();
			mGameId = intent.getData().getQueryParameter("sgid");
			mFromJs = true;
		} else {
			mGameId = getIntent().getStringExtra("gameId");
			mGoodsUrl = getIntent().getStringExtra("goodsUrl");
			mItemTo = getIntent().getParcelableExtra("ItemTO");
			mSkipActivityName = getIntent().getStringExtra(
					"KEY_INTENT_WHICH_ACTIVITY");
			mIsFlag = getIntent().getStringExtra("flag");
		}

		Logger.i("push", "mGameId=>" + mGameId);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mView = View.inflate(
				getApplicationContext(),
				R.layout.gameitemdetail_activity,
				null);

		mBodyLayout = (LinearLayout) mView
				.findViewById(R.id.linearLayoutContent);
	}

	/**
	 * 请求商品详情
	 */
	private void initItemTo() {
		// Once an item is known, its own id replaces mGameId, so a refresh refetches exactly the
		// displayed item.
		if (mItemTo != null) {
			mGameId = String.valueOf(mItemTo.id);
		}

		DetailModel<ItemTO> mDetailModel = new DetailModel<ItemTO>(JaltenorApp
				.get().getRequestQueue(),
				UriHelper.getShopGameItemInfoUri(mGameId), JaltenorApp.get()
						.getApiContext(), null);

		DetailModelUtil.getData(mDetailModel, new AbstractDataCallback<ItemTO>(
				null, mContext) {

			@Override
			public void onSuccess(ItemTO t) {
				// Any result code other than 200 leaves the current page and mItemTo unchanged.
				if (t.resultCode == 200) {
					mItemTo = t;
					// The caller's goodsUrl replaces the fetched icon after every fetch, so
					// refreshes keep the same image, which is also used when sharing.
					if (!android.text.TextUtils.isEmpty(mGoodsUrl)) {
						mItemTo.goodIcon = mGoodsUrl;
					}
					if (mItemTo != null) {
						Logger.i("test",
								"mItemTo.isShowStopDate=GameDetailMiddleView=3>"
										+ mItemTo.isShowStopDate);
						action(mItemTo.isOnlineTrade);
					}
				}

			}
		});
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		closeSoftKeyBoard();
		// The title is drawn from mItemTo, so it is skipped until an item exists.
		if (mItemTo != null)
			dynamicInitStyle();
	}

	protected void closeSoftKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 设置标题
	 */
	private void dynamicInitStyle() {
		getNavigationBarWidget().setCustomStyle(mItemTo.title,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	/**
	 * 构建详情页各部分视图
	 * 
	 * @param isOnlineTrade 是否在线交易
	 * 
	 */

	private void action(boolean isOnlineTrade) {
		// Clearing first lets repeated calls, such as a price refresh, replace the page instead of
		// stacking a second copy.
		mBodyLayout.removeAllViews();

		mTitleView = new GameDetailTitleView(
				mContext,
				mItemTo);

		mBottomView = new GameDetailBottomView(
				this,
				mItemTo, updatePriceCallBack,
				mShareOnClickListener);

		// The flag is reset here so only the rebuild that follows a refresh marks the bottom view.
		if (mIsRunnableResush) {
			mIsRunnableResush = false;
			mBottomView.setUpdataGoodsSuccess(true);
		}

		Logger.i("test", "mItemTo.isShowStopDate=GameDetailMiddleView=2>"
				+ mItemTo.isShowStopDate);
		// The previous middle view's timer is stopped before the view is discarded, so only the
		// visible view keeps a running timer.
		if (mMiddleView != null)
			mMiddleView.stopTimer();
		mMiddleView = new GameDetailMiddleView(
				this,
				mItemTo, false, mSimilarProductsOnClickListener);
		// Both requests complete after the middle view is already on screen and update it in
		// place.
		requestAdv(mMiddleView);
		requestSimilarProducts(mMiddleView);

		// The scroll area takes weight 1 and fills the leftover height, which keeps the
		// wrap-content bottom bar pinned below it.
		MyScrollview contentBody = new MyScrollview(mContext);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		contentBody.setLayoutParams(scrollParams);

		LinearLayout body = new LinearLayout(mContext);
		body.setBackgroundColor(getResources().getColor(R.color.color_white));
		body.setOrientation(LinearLayout.VERTICAL);

		contentBody.addView(body);

		body.addView(mTitleView);
		body.addView(mMiddleView);

		mBodyLayout.addView(contentBody);
		LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mBottomView.setWeightSum(1);

		mBottomView.setLayoutParams(bottomParam);

		mBodyLayout.addView(mBottomView);
		dynamicInitStyle();
	}

	/**
	 * 请求广告页内容
	 * 
	 * @param middleView
	 */
	private void requestAdv(final GameDetailMiddleView middleView) {

		// The ad query uses the item's gameId field, not mGameId.
		final DetailModel detail = new DetailModel<List<AdvItemTO>>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getAdvUri("8",
				mItemTo.gameId), JaltenorApp.get().getApiContext());
		detail.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onChanged() {
				try {
					List<AdvItemTO> galleryImageList = (List<AdvItemTO>) detail
							.getData();
					// Only the first ad is shown. An empty list throws inside the try and is
					// swallowed, so no ad appears.
					if (galleryImageList != null) {
						AdvItemTO advItemTO = galleryImageList.get(0);
						middleView.notifyAdvLayout(advItemTO.icon,
								advItemTO.title, advItemTO.url);
					}
				} catch (Exception e) {
				}

			}
		});
		detail.startLoad();
	}

	/** 同类商品接口id参数集合 **/
	private ArrayList<String> mIdsList = new ArrayList<String>();

	/**
	 * 请求同类产品
	 * 
	 * @param middleView
	 */
	private void requestSimilarProducts(
			final GameDetailMiddleView middleView) {

		// Keyed by mGameId as it stands when action runs.
		DetailModel<JSONObject> mDetailModel = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getSameTradeGoodsUri(mGameId),
				JaltenorApp.get().getApiContext());

		DetailModelUtil.getData(mDetailModel, //
				new AbstractDataCallback<JSONObject>(getLoadingDialog(),
						mContext) {

					// Left empty because the raw JSON is handled in onSucess4JSONObject.
					@Override
					public void onSuccess(JSONObject t) {
					}

					@Override
					public void onSucess4JSONObject(JSONObject t,
							int resultCode, String resultMsg) {
						if (resultCode == 200) {
							// The list is cleared first because it is shared with the click
							// listener and is refilled on every rebuild.
							mIdsList.clear();
							JSONArray orderIdArray = t.optJSONArray("orderIds");
							if (orderIdArray != null) {
								final int k = orderIdArray.length();
								for (int i = 0; i < k; i++) {
									JSONObject obj = orderIdArray
											.optJSONObject(i);
									// For example, orderIds [{"ORDER_ID":"a"},{"ORDER_ID":"b"}]
									// yields ["a","b"], and the similar-goods entry is shown.
									mIdsList.add(obj.optString("ORDER_ID"));// 插入到数组中
								}
							}
							// The entry stays hidden when no ids came back.
							if (mIdsList.size() > 0) {
								middleView.showSimilarProducts();
							}
						}
					}

				});
	}

	/** 同类商品监听 **/
	View.OnClickListener mSimilarProductsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(mContext, "UMENG_SIMILAR_PRODUCTS");
			// An empty list, whether from no result or a still-pending request, shows a toast
			// instead of opening the list.
			if (mIdsList.size() == 0) {
				JaltenorApp.get().post(new Runnable() {
					public void run() {
						SuperToast.show("没有同类成交商品");
					}
				});
			} else {
				Intent intent = new Intent(GameItemDetailActvity.this,
						GameSimilarProductsActvity.class);
				// The collected order ids and the item title are passed to the similar-goods
				// screen.
				intent.putStringArrayListExtra("orderIds", mIdsList);
				intent.putExtra("title", mItemTo.title);
				startActivity(intent);
			}
		}
	};

	/** 分享的方法 **/
	View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The share text is built from the current mItemTo, and the page URL ends with the
			// item id.
			String title = "游戏类商品" + mItemTo.title;
			// 分享的商品页URL
			String wechatFriendsUrl = "http://m.shop.example/item-" + mItemTo.id;
			String contentTitle = "小伙伴们，我感觉这个商品还不错哦，帮我看看怎么样吧~~";
			SharePopupWindow sharePopipWindow = new SharePopupWindow(
					GameItemDetailActvity.this,
					title,
					contentTitle,
					wechatFriendsUrl,
					mItemTo.goodIcon);
			sharePopipWindow.show(mView);
		}
	};

	/**
	 * @Title: onBackPressed
	 * @Description: 监听android的返回键
	 */
	@Override
	public void onBackPressed() {
		// The cases are checked in order: a link opening goes home, a seller caller gets RESULT_OK
		// only after a successful goods update, and any other caller sets JaltenorApp.isVisible
		// and finishes.
		if (mFromJs) {
			Intent intent = new Intent();
			intent.setClass(GameItemDetailActvity.this, HomeNewActivity.class);
			startActivity(intent);
			finish();
		} else if (TextUtils.isNotEmpty(mIsFlag)
				&& mIsFlag.equals("SellerActivity")) {
			if (mBottomView != null && mBottomView.getUpdataGoodsSuccess()) {
				((Activity) mContext).setResult(Activity.RESULT_OK);
				((Activity) mContext).finish();
			} else {
				GameItemDetailActvity.this.finish();
			}
		} else if (mSkipActivityName != null
				&& mSkipActivityName.equals("MemberFavorActivity")) {
			JaltenorApp.isVisible = true;
			GameItemDetailActvity.this.finish();

		} else {
			JaltenorApp.isVisible = true;
			GameItemDetailActvity.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result itself is not read; only the visibility flag is set.
		JaltenorApp.isVisible = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The middle view's timer is stopped here so it does not keep running after the screen is
		// gone.
		if (mMiddleView != null)
			mMiddleView.stopTimer();
	}

}
