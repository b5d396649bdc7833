/*
 * Shows the items on sale for one game, grouped by account type, and lets the user pick an account
 * type and then an amount to see its price and description before buying. On creation it reads the
 * title and game id from the intent, binds the views, asks for the game's name for the navigation
 * bar, and loads the goods list keyed by account type. Picking an account type refills the amount
 * list from mPriceMap. Picking an amount loads that item's detail, whose HTML is split into a body
 * and an optional tip. The buy button loads the item's trade info, then either passes it to
 * BuyUtil when logged in or opens QuickBuyActivity.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.FacePriceDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.SchGameDetailTO;
import com.jaltenor.trade.mall.data.to.SchGoodsListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.CustomGridView;
import com.jaltenor.trade.mall.ui.widget.CustomGridView.CustomAdapter;
import com.jaltenor.trade.mall.ui.widget.CustomGridView.OnItemClickListener;
import com.jaltenor.trade.mall.ui.widget.UnderlineTextView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BuyUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GameUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.ZoomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NumberDetailActivity extends BaseActivity {

	private RelativeLayout mRootLayout;
	private RelativeLayout mNullTvLayout;

	private LinearLayout mInfoDetailPb;
	private UnderlineTextView mInfoTv;
	private UnderlineTextView mTipsTv;
	private TextView mAccountDesTv;
	private TextView mAmountDesTv;
	private TextView mPriceTv;
	private TextView mBuyBtn;
	private Button mNullTvBtn;

	/**
	 * HTML pieces set by extractTips and read straight after it in the detail callback; the tip is
	 * null when the content has no tip marker.
	 */
	private String mExtractInfo;
	private String mExtractTips;

	/**
	 * Last accepted item detail. It stays null until the first detail reply arrives, so until then
	 * the buy button's click does nothing.
	 */
	private SchGameDetailTO mSchGameDetailTO;
	private CustomGridView mAccountGv;
	private CustomGridView mAmountGv;

	private String mGameId;
	/**
	 * Indexes into mAccountList and mAmountList; the adapters give the cell at this index the
	 * selected background, and the amount index returns to 0 whenever the account changes.
	 */
	private int mAccountCheckedPosition = 0;
	private int mAmountCheckedPosition = 0;
	private List<String> mAccountList = new ArrayList<String>();
	private List<FacePriceDetialTO> mAmountList = new ArrayList<FacePriceDetialTO>();
	/**
	 * Account type to its amounts, replaced whole by the goods list reply; mAccountList holds its
	 * keys in the map's iteration order.
	 */
	private HashMap<String, ArrayList<FacePriceDetialTO>> mPriceMap = new HashMap<String, ArrayList<FacePriceDetialTO>>();
	private String mTitle;
	/**
	 * Raised for each detail request and when an account has no amounts. A reply is applied only
	 * if the value it captured still equals this field, so a slow reply for an earlier pick cannot
	 * overwrite a newer one.
	 */
	private int mDetailRequestSeq;

	/**
	 * 按钮边距
	 */
	private int marginSpace = (int) JaltenorApp.get().getResources().getDimension(R.dimen.space_size_12);
	/**
	 * 内边距
	 */
	private int paddingSpace = (int) JaltenorApp.get().getResources().getDimension(R.dimen.space_size_8);

	@Override
	protected View getMainViewInOnCreateMethod() {
		mRootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_number_detail, null);
		mTitle = getIntent().getStringExtra("title");
		mGameId = getIntent().getStringExtra("gameId");

		initView();
		requestGoodsList(mGameId);
		return mRootLayout;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void initView() {
		mNullTvLayout = (RelativeLayout) mRootLayout.findViewById(R.id.number_detail_null_layout);
		mNullTvBtn = (Button) mRootLayout.findViewById(R.id.btnNoData);
		mAccountDesTv = (TextView) mRootLayout.findViewById(R.id.number_detail_account_des);
		mAmountDesTv = (TextView) mRootLayout.findViewById(R.id.number_detail_amount_des);
		mPriceTv = (TextView) mRootLayout.findViewById(R.id.number_detail_actual_price);
		mInfoDetailPb = (LinearLayout) mRootLayout.findViewById(R.id.number_detail_loading_pb);
		mInfoTv = (UnderlineTextView) mRootLayout.findViewById(R.id.number_detail_info);
		mTipsTv = (UnderlineTextView) mRootLayout.findViewById(R.id.number_detail_tips);
		mAccountGv = (CustomGridView) mRootLayout.findViewById(R.id.number_detail_account_layout);
		mAmountGv = (CustomGridView) mRootLayout.findViewById(R.id.number_detail_amount_layout);

		mBuyBtn = (TextView) mRootLayout.findViewById(R.id.number_detail_btn);
		mBuyBtn.setOnClickListener(mOnClickListener);
		// The tip stays hidden until a detail with a tip arrives, and the price label is filled
		// with an empty amount until then.
		mTipsTv.setVisibility(View.GONE);
		mPriceTv.setText(getString(R.string.number_detail_actual_price, ""));

		mAccountGv.setOnItemClickListener(mAccountOnItemClickListener);
		mAmountGv.setOnItemClickListener(mAmountOnItemClickListener);
		mNullTvBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs alongside the goods list request; its result replaces the title taken from the
		// intent.
		requestGameTitle();
	}

	/**
	 * 请求游戏名称
	 */
	private void requestGameTitle() {
		GameUtil.requestGameNameByGameId(NumberDetailActivity.this, String.valueOf(mGameId), new AbstractDataCallback<GameListTO>(null, this) {
			@Override
			public void onSuccess(GameListTO t) {
				if (t != null && t.games != null && t.games.size() > 0) {
					for (int i = 0; i < (t.games).size(); i++) {
					}
					// The title is always taken from the first game in the list.
					mTitle = t.games.get(0).title;
					getNavigationBarWidget().setDynamicSettingLeftTitle(mTitle);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
			}
		});
	}

	/**
	 * Each call builds a fresh cell, so setting the adapter again is how the grids redraw after
	 * the selection moves.
	 */
	CustomAdapter mAccountAdapter = new CustomAdapter() {
		@Override
		public View getItemView(int position) {
			return createItemTv(mAccountList.get(position), mAccountCheckedPosition == position ? R.drawable.card_sell_selected_bg : R.drawable.textview_border);
		}

		@Override
		public int getCount() {
			return mAccountList.size();
		}

		@Override
		public int getColumnWidth() {
			return 3;
		}
	};

	CustomAdapter mAmountAdapter = new CustomAdapter() {
		@Override
		public View getItemView(int position) {
			return createItemTv(mAmountList.get(position).facePrice, mAmountCheckedPosition == position ? R.drawable.card_sell_selected_bg : R.drawable.textview_border);
		}

		@Override
		public int getCount() {
			return mAmountList.size();
		}

		@Override
		public int getColumnWidth() {
			return 3;
		}
	};

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSchGameDetailTO != null) {
				actionBuyOrInformation(String.valueOf(mSchGameDetailTO.itemId));
			}
		}
	};

	OnItemClickListener mAccountOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onClick(View v, int position) {
			// Clicking the account that is already selected does nothing.
			if (mAccountCheckedPosition != position) {
				mAccountCheckedPosition = position;
				mAccountGv.setAdapter(mAccountAdapter);
				// The amount selection goes back to the first entry, and the list is refilled from
				// the map entry for the chosen account.
				mAmountCheckedPosition = 0;
				mAmountList.clear();
				mAmountList.addAll(mPriceMap.get(mAccountList.get(position)));
				mAmountGv.setAdapter(mAmountAdapter);
				if (!mAmountList.isEmpty()) {
					requestGameItemDetail(mAmountList.get(0).repositoryId);
				} else {
					// Raising the counter without sending a request stops any detail reply still
					// pending for the previous account from showing the buy button again.
					mDetailRequestSeq++;
					mBuyBtn.setVisibility(View.GONE);
				}
			}
		}
	};

	OnItemClickListener mAmountOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onClick(View v, int position) {
			if (mAmountCheckedPosition != position) {
				mAmountCheckedPosition = position;
				requestGameItemDetail(mAmountList.get(position).repositoryId);
				mAmountGv.setAdapter(mAmountAdapter);
			}
		}
	};

	/**
	 * 创建充值menu的item
	 */
	private TextView createItemTv(String textStr, int bgResource) {
		// Weight 1 with equal side margins lets the cells share a row evenly, on the premise that
		// the grid lays cells out in LinearLayout rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.setMargins(marginSpace, 0, marginSpace, 0);

		TextView tv = new TextView(this);
		tv.setText(textStr);
		tv.setTextSize(ZoomUtil.getTextSize(22.0f));
		tv.setTextColor(Color.DKGRAY);
		tv.setBackgroundResource(bgResource);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, paddingSpace, 0, paddingSpace);
		tv.setLayoutParams(params);
		return tv;
	}

	/**
	 * 分解提示信息和温馨提示数据
	 */
	private void extractTips(String content) {
		// Example: "A<br/><font color='#a9a9a9'>温馨提示 X<br/>B" gives the tip "<font
		// color='#a9a9a9'>温馨提示 X" and the body "A<br/>B".
		if (content.contains("温馨提示")) {
			String temp = "<font color='#a9a9a9'>";
			// Steps back over the grey font opening tag when it comes right before the marker, so
			// the tip keeps its colour markup.
			int tipStart = content.indexOf("温馨提示");
			// When the marker sits closer to the start than the tag's length, the offset is
			// negative and startsWith returns false, so nothing is stepped back.
			if (content.startsWith(temp, tipStart - temp.length())) {
				tipStart -= temp.length();
			}
			String tempStr = content.substring(tipStart);
			// With no line break after the marker, the tip runs to the end of the content. The
			// body is then everything before it, cut at the last "<br/>" if it has one.
			if (tempStr.indexOf("<br/>") == -1) {
				mExtractTips = tempStr;
				// Example: "A<br/>B<br/>温馨提示 X" gives the tip "温馨提示 X"; the text before it is
				// "A<br/>B<br/>", which the last "<br/>" cuts to "A<br/>B".
				String tempInfo = content.substring(0, content.indexOf(mExtractTips));
				int lastBr = tempInfo.lastIndexOf("<br/>");
				mExtractInfo = lastBr == -1 ? tempInfo : tempInfo.substring(0, lastBr);
			} else {
				// The tip is kept up to and including its first "<br/>", so exactly that run can
				// be cut out of the content; the tag is then dropped from the tip.
				mExtractTips = tempStr.substring(0, "<br/>".length() + tempStr.indexOf("<br/>"));
				StringBuffer buf = new StringBuffer();
				buf.append(content.substring(0, content.indexOf(mExtractTips))).append(content.substring(content.indexOf(mExtractTips) + mExtractTips.length()));
				mExtractInfo = buf.toString();
				mExtractTips = mExtractTips.substring(0, mExtractTips.indexOf("<br/>"));
			}
		} else {
			// This branch reads the stored detail rather than the argument, so the caller must set
			// mSchGameDetailTO first. The "&nbsp;" stripping applied to the argument is then
			// redone by the caller.
			mExtractInfo = mSchGameDetailTO.htmlContent;
			mExtractTips = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		getNavigationBarWidget().setCustomStyle(mTitle, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 获取所有面额
	 */
	private void requestGoodsList(String gameId) {
		DetailModel<SchGoodsListTO> model = new DetailModel<SchGoodsListTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getFirstChargeGoodsUri(gameId), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<SchGoodsListTO>(null, this) {
			@Override
			public void onSuccess(SchGoodsListTO t) {
				// Any code other than 200 shows the empty view, whose button closes the screen.
				if (t.resultCode == 200) {
					// The progress bar stays up while the first detail loads and is hidden when
					// that detail arrives or when there are no accounts.
					mInfoDetailPb.setVisibility(View.VISIBLE);
					mPriceMap = t.accountList;
					Set<String> keys = t.accountList.keySet();
					mAccountList.clear();
					for (String key : keys) {
						mAccountList.add(key);
					}
					if (mAccountList.size() == 0) {
						mInfoDetailPb.setVisibility(View.GONE);
						mNullTvLayout.setVisibility(View.VISIBLE);
					} else {
						// The amount list is not cleared first; this callback fills it once, from
						// the first account.
						mAmountList.addAll(mPriceMap.get(mAccountList.get(0)));
						mAccountGv.setAdapter(mAccountAdapter);
						mAmountGv.setAdapter(mAmountAdapter);
						mAmountDesTv.setVisibility(View.VISIBLE);
						mAccountDesTv.setVisibility(View.VISIBLE);
						if (!mAmountList.isEmpty()) {
							requestGameItemDetail(mAmountList.get(0).repositoryId);
						}
					}
				} else {
					mInfoDetailPb.setVisibility(View.GONE);
					mNullTvLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				mInfoDetailPb.setVisibility(View.GONE);
				mNullTvLayout.setVisibility(View.VISIBLE);
			}
		}, 20000, 0, 0.0f);
	}

	private void requestGameItemDetail(String itemId) {
		// Each request captures its own sequence number here, and the callback compares it with
		// the field when the reply comes back.
		final int requestSeq = ++mDetailRequestSeq;
		DetailModel<SchGameDetailTO> model = new DetailModel<SchGameDetailTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getGoodItemUri(itemId), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<SchGameDetailTO>(null, this) {
			@Override
			public void onSuccess(SchGameDetailTO t) {
				// Replies that failed, or that belong to a selection that has since changed, are
				// dropped and leave the screen as it was.
				if (t.resultCode == 200 && requestSeq == mDetailRequestSeq) {
					mInfoDetailPb.setVisibility(View.GONE);
					mSchGameDetailTO = t;
					// The price goes into a string resource that has a placeholder, as the empty
					// value in initView also does.
					mPriceTv.setText(getString(R.string.number_detail_actual_price, String.valueOf(t.price)));
					mPriceTv.setVisibility(View.VISIBLE);
					// mExtractInfo and mExtractTips are set as side effects here and read on the
					// next lines. A tip from an earlier selection is hidden when the new detail
					// has none.
					extractTips(t.htmlContent.replaceAll("&nbsp;", ""));
					mInfoTv.setText(Html.fromHtml(mExtractInfo.replaceAll("&nbsp;", "")));
					if (TextUtils.isNotEmpty(mExtractTips)) {
						mTipsTv.setText(Html.fromHtml(mExtractTips.replaceAll("&nbsp;", "")));
						mTipsTv.setVisibility(View.VISIBLE);
					} else {
						mTipsTv.setVisibility(View.GONE);
					}
					mBuyBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 请求购买首充账号
	 */
	private void actionBuyOrInformation(String itemId) {
		// The item id comes from the last accepted detail, so the purchase follows whichever
		// amount was shown last.
		DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getShopGameItemInfoUri(itemId), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null, this) {
			@Override
			public void onSuccess(ItemTO result) {
				if (result == null) {
					SuperToast.show(getString(R.string.toast_request_error));
				} else {
					if (result.resultCode == 200) {
						// Items not flagged for online trade get no action beyond dismissing the
						// loading indicator.
						if (result.isOnlineTrade) {
							// A logged-in user buys one unit through BuyUtil; otherwise the
							// quick-buy screen is opened for the same item.
							if (JaltenorApp.isLogin) {
								BuyUtil.getInstance().toBuy(NumberDetailActivity.this, result, 1);
							} else {
								quickBuy(result);
							}
						}
					} else {
						SuperToast.show(getString(R.string.toast_request_error));
					}
					LoadingProgressUtil.getInstance().dismissLoading();
				}
			}
		});
	}

	/**
	 * 启动快速购买流程
	 */
	private void quickBuy(ItemTO currnetItem) {
		Intent intent = new Intent(this, QuickBuyActivity.class);
		// The "gameId" extra holds the item id here, while "title_id" carries the game id this
		// screen was started with.
		intent.putExtra("gameId", String.valueOf(currnetItem.id));
		intent.putExtra("gameName", String.valueOf(currnetItem.title));
		intent.putExtra("title", mTitle);
		intent.putExtra("title_id", getIntent().getStringExtra("gameId"));
		intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "NUMBER_DETAIL_ACTIVITY");
		intent.putExtra("ItemTO", currnetItem);
		intent.putExtra("buyNum", 1);
		startActivityForResult(intent, 0);
	}

}
