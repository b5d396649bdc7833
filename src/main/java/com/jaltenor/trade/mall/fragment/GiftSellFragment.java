/*
 * Shows a paged list of gift packs in an expandable list and runs the purchase of a chosen pack.
 * Pages of PAGE_CNT items come through ListLoaderUtil, which asks this class for the next-page URI
 * and for mAllDataFinished, while the scroll listener requests the next page near the list end. A
 * buy click first goes to QuickBuyActivity if the user is not logged in. It then runs a
 * pay-password check unless it can be skipped, then fetches the account balance. A short balance
 * opens a recharge screen; otherwise a password dialog sends the buy request. Results from those
 * screens resume the flow in onActivityResult, and mCurrentGiftListItem, set when a group expands,
 * is the pack being bought.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.downjoy.android.base.util.UriUtils;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.GiftSellViewAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.GiftListItemTO;
import com.jaltenor.trade.mall.data.to.GiftListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellRechargeActivity;
import com.jaltenor.trade.mall.ui.QuickBuyActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.BaseFooterView;
import com.jaltenor.trade.mall.ui.widget.InfoFooterView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsUtil;
import com.jaltenor.trade.mall.util.ListLoaderUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UserCheckPwUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 游板礼包购买
 *
 */
public class GiftSellFragment extends BaseFragment {
	/**
	 * Page size: used to build the first request, a page shorter than this marks the end of the
	 * data, and the scroll listener waits for at least this many rows before paging.
	 */
	private final static int PAGE_CNT = 20;
	
	/**
	 * Request code for CardSellRechargeActivity; its OK result resumes the purchase with the pay
	 * password the recharge screen returns.
	 */
	public static final int REQUEST_CODE_RECHARGE = 2501;
	
	private Context mContext;
	private View mView;						//父布局
	
	private ExpandableListView mElistview;
	private GiftSellViewAdapter mAdapter;
	
	/**
	 * Kept in step by dealTO: index i of mChildArray is a one-element list holding the same item
	 * as mGroupArray at i. The adapter is built with these two lists, and dealTO appends to them
	 * before calling notifyDataSetChanged.
	 */
	private ArrayList<GiftListItemTO> mGroupArray=new ArrayList<GiftListItemTO>();
	private ArrayList<ArrayList<GiftListItemTO>> mChildArray=new ArrayList<ArrayList<GiftListItemTO>>();
	
	/**
	 * Set in onGroupExpand; the buy flow reads its id, title, price and isNeedBind from it, so a
	 * group must have been expanded before a buy click.
	 */
	private GiftListItemTO mCurrentGiftListItem;//当前选中的礼包
	private BaseFooterView mFooterLayout;//游标列表页脚
	private boolean mIsLocked = false;
	/**
	 * Drives paging for this list: the footer's retry click calls reload() and the scroll listener
	 * calls nextPage().
	 */
	private ListLoaderUtil mListLoaderUtil = new ListLoaderUtil();
	/**
	 * Reset by loadFirstPage, set when a page comes back short or without a list, and reported to
	 * the loader through finishedLoadingAllData.
	 */
	private boolean mAllDataFinished = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		//加载布局
		mView = inflater.inflate(R.layout.gift_sellview, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化视图
		init();
	}
	
	/**
	 * @Description: 初始化视图
	 * 
	 */
	private void init(){
		mContext = getActivity();
		
		// The footer doubles as a retry button: clicking it repeats the last request through the
		// loader.
		mFooterLayout = new InfoFooterView(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListLoaderUtil.reload();
            }
        });
		
		//获取礼包数据 展示界面
		mElistview = (ExpandableListView) mView.findViewById(R.id.gift_sellview_listview);
		mElistview.setGroupIndicator(null);
		mElistview.setOnScrollListener(mOnScrollListener);
		//eListView获取数据 进行数据封装到ArrayList
        mAdapter = new GiftSellViewAdapter(mContext,mGroupArray,mChildArray );
		mAdapter.setOnChildClickListener(onChildBuyClickListenr);
		// The footer is added before setAdapter because older platform versions only accept
		// footers added before an adapter is set. It shows the loading state until the first page
		// answers.
		mElistview.addFooterView(mFooterLayout);
		mFooterLayout.showLoading();
		mElistview.setAdapter(mAdapter);
		mElistview.setOnGroupExpandListener(mOnGroupClickListener);
		
		
		loadFirstPage();
		
	}
	
	/**
	 * 加载第一页数据
	 */
	private void loadFirstPage(){
		if (mFooterLayout != null) {
            mFooterLayout.setVisibility(View.VISIBLE);
        }
		mAllDataFinished = false;
		
		// First page request; later pages reuse this URI, with pos moved forward by nextPageUri.
		DetailModel<GiftListTO> model = new DetailModel<GiftListTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getGiftSellUri(PAGE_CNT, 0),
                JaltenorApp.get().getApiContext(), null);
		
		mListLoaderUtil.loadData(model, new AbstractDataCallback<GiftListTO>(null,getActivity()) {

            @Override
            public void onSuccess(GiftListTO result) {
            	if(mFooterLayout != null)
            		mFooterLayout.showComplete();
				// A short page, e.g. 7 items when PAGE_CNT is 20, or a result with no list marks
				// all data as loaded. This is decided before resultCode is checked, so a failed
				// response without a list also ends paging.
				if(result != null){
					if(result != null && result.giftItemList != null){
						if(result.giftItemList.size()<PAGE_CNT)
							mAllDataFinished = true;
					}else{
						mAllDataFinished = true;
					}
					// Only a 200 result is appended to the list; any other code just shows a
					// toast.
					if(result.resultCode == 200)
						dealTO(result);
					else
						SuperToast.show("请求礼包信息失败  ");
				}
			}

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if(mFooterLayout != null)
                	mFooterLayout.showError();
            }

            @Override
            public void onStartLoading() {
                super.onStartLoading();
                if(mFooterLayout != null)
                	mFooterLayout.showLoading();
            }

            @Override
            public void onLoaded() {
                super.onLoaded();
            }
        }, new ListLoaderUtil.OnConfigUri() {
            @Override
            public Uri pullToRefreshUri(Uri uri) {
                return uri;
            }

            @Override
            public Uri nextPageUri(Uri uri) {
                // Next page starts where this one ended: pos=20 with cnt=20 becomes pos=40.
                int currentPos = UriUtils.getIntParam(uri, "pos");
                int cnt = UriUtils.getIntParam(uri, "cnt");
                return UriUtils.replaceQueryParameter(uri,
                        "pos",
                        String.valueOf(currentPos + cnt));
            }

            @Override
            public boolean finishedLoadingAllData() {
                return mAllDataFinished;
            }
        });
		
	}
	
	/**
	 * Appends each item twice, once as a group and once as that group's only child. If nothing has
	 * been appended in total, the empty view is shown and the footer hidden instead of refreshing
	 * the adapter.
	 */
	protected void dealTO(GiftListTO t) {
		if (t.giftItemList != null) {
			for (GiftListItemTO to : t.giftItemList) {
				mGroupArray.add(to);
				ArrayList<GiftListItemTO> itemArray = new ArrayList<GiftListItemTO>();
				itemArray.add(to);
				mChildArray.add(itemArray);
			}
		}
		if(t != null && mGroupArray.size() != 0)
			mAdapter.notifyDataSetChanged();
		else{
			mElistview.setEmptyView(mView.findViewById(R.id.gift_sellview_listview_empty));
			mFooterLayout.setVisibility(View.GONE);
		}
	}

	
	/** 子视图购买按钮的点击事件 */
	private View mOnClickView;
    /**
     * Stores the clicked view because its tag holds the price string that requestAvaliableBalance
     * parses later.
     */
    View.OnClickListener onChildBuyClickListenr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mOnClickView = v;
			// Not logged in: login runs first, and onActivityResult resumes with userCheckToBuy
			// under request code 17001.
			if (!JaltenorApp.isLogin) {
				Intent intent = new Intent(mContext, QuickBuyActivity.class);
				intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "CARD_SELL_ACTIVITY");
				startActivityForResult(intent, 17001);
			} else {
				userCheckToBuy();
			}
		}

	};
	
	/** 子视图单击打开事件 */
	ExpandableListView.OnGroupExpandListener mOnGroupClickListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {

			// Records the pack for the purchase flow every time a group opens.
			mCurrentGiftListItem = mGroupArray.get(groupPosition);//当前选中礼包
			
			for(int i = 0; i < mAdapter.getGroupCount(); i++){
				if(i != groupPosition )
					if (mElistview.isGroupExpanded(groupPosition)) {
						
						mElistview.collapseGroup(i);
				}
			}
		}
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(mAdapter==null || mGroupArray==null){
        		return;
        	}
            if(mGroupArray.size() >= PAGE_CNT){
            }

        }

        /**
         * @param firstVisibleItem 当前能看见的第一个列表项ID（从0开始）
         * @param visibleItemCount 当前能看见的列表项个数（小半个也算）
         * @param totalItemCount 列表项共数
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Pages early, five rows before the end: first 12 plus visible 4 gives 16; with 21
            // rows in total, 16 >= 16 and 21 >= 20, so nextPage is called. This check runs on each
            // scroll event.
            int lastItemId = firstVisibleItem + visibleItemCount;
            if (lastItemId >= totalItemCount - 5
                    && totalItemCount >= PAGE_CNT) {
                mListLoaderUtil.nextPage();
            }
        }
    };
    
    /** 购买前校验支付密码 */
	private void userCheckToBuy(){
		
		// The key includes the token, so the flag is per login. Only a user who has set a pay
		// password and whose pack has isNeedBind false skips the check; every other case runs
		// UserCheckPwUtil with dealBuyRunnable as the step after a successful check.
		if(PreferenceUtil.getInstance(mContext).getBoolean("USER_SETTED_PAY_PASSWORD_KEY"+JaltenorApp.token, false)){
			
			if(mCurrentGiftListItem.isNeedBind == false ){//判断是否需要绑定
				dealBuyRunnable.run();
	    	}else{
	    		UserCheckPwUtil.getInstance().checkPayPw(mContext, dealBuyRunnable, "购买礼包", mGiftSellFragment);
	    	}
		}else{
			UserCheckPwUtil.getInstance().checkPayPw(mContext, dealBuyRunnable, "购买礼包", mGiftSellFragment);
		}
	}
	

	/**
	 * The step after the password check: it always checks the balance before the buy dialog is
	 * shown.
	 */
	private Runnable dealBuyRunnable = new Runnable() {
		@Override
		public void run() {
			requestAvaliableBalance();
		}
	};
	private GiftSellFragment mGiftSellFragment = this;
	
    /**
     * Shows the password dialog. The verify listener blocks empty input with a toast; the OK
     * listener receives the EditText as its view and sends token, pack id and password through
     * GoodsUtil, which also gets the dialog.
     */
    private void dealBuy(){
		View.OnClickListener okOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", UriHelper.getToken());
				params.put("id", String.valueOf(mCurrentGiftListItem.id));
				params.put("pwd", ((EditText)v).getText().toString());
				
				GoodsUtil.dealBuy(getActivity(), UriHelper.getGiftSellBuyUri(), params, null, mBaseDialog, false);
			}
		};
		
		mBaseDialog = new BaseDialog(getActivity(), 
					getString(R.string.dialog_buy_gift, mCurrentGiftListItem.title),
					getString(R.string.dialog_actual_sale_price,mCurrentGiftListItem.price), 
					getString(R.string.dialog_input_pay_pwd), 
			 BaseDialog.INPUT.PWD, null, okOnClickListener, new BaseDialog.OnVerifyListener() {
								@Override
								public boolean onVerifyCorrect(EditText et) {
									boolean flag=true;
									if (TextUtils.isEmpty(et.getText().toString() )) {
										SuperToast.show(getString(R.string.toast_input_pay_pwd));
										flag = false;
									}
									return flag;
								}
							}, true);
		mBaseDialog.show();
	}

    /**
     * Replaced on every dealBuy call; holds the dialog currently handed to GoodsUtil.
     */
    BaseDialog mBaseDialog;
    
    /** 判断当前购买用户比账户余额是否不足如果不足提示用户充值 */
	private void requestAvaliableBalance() {
		// Fetches the account overview and compares availBalance with the clicked view's price
		// tag, both parsed as doubles.
		DetailModel<AccountTO> model = new DetailModel<AccountTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getAccountOverviewUri(), JaltenorApp.get()
						.getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<AccountTO>(
				null, mContext) {
			@Override
			public void onSuccess(AccountTO to) {
				// A null account ends the flow without any message.
				if (to == null)
					return;
				String availBalanceStr = to.availBalance;
				double balance = Double.parseDouble(availBalanceStr);
				double goodsPrice = Double.parseDouble((String) mOnClickView
						.getTag());
				
				//判断 余额是否充足 
				if (balance < goodsPrice) {
					
					Intent rechargeIntent = new Intent(mContext,
							CardSellRechargeActivity.class);
					rechargeIntent.putExtra("availBalance",
							balance);
					rechargeIntent.putExtra("goodsPrice", goodsPrice);
					startActivityForResult(rechargeIntent, REQUEST_CODE_RECHARGE);
				} else {
					dealBuy();
				}
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
			}

		});

	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed screens end the flow; only RESULT_OK results are acted on.
		if(resultCode == Activity.RESULT_OK)
			switch (requestCode) {
				case REQUEST_CODE_RECHARGE : 
				    if (data != null) {
				    	// After recharge, the buy is sent one second later with the password the
				    	// recharge screen returned, and no dialog is passed to GoodsUtil.
				    	JaltenorApp.get().postDelayed(new Runnable() {  
				    	    @Override
				    	    public void run(){
				    	    	String payPwd = data.getStringExtra("payPwd");
				    	    	
				    	    	Map<String, String> params = new HashMap<String, String>();
				    			params.put("token", UriHelper.getToken());
				    			params.put("id", String.valueOf(mCurrentGiftListItem.id));
				    			params.put("pwd", payPwd);
				    			GoodsUtil.dealBuy(getActivity(),UriHelper.getGiftSellBuyUri(), params, null, null, false);
				    	    }   
				    	 }, 1000L);   
				    }
					break;
				// Request code 17001 is the one used for the login screen started from the buy
				// click.
				case 17001://登录成功后继续购买
					userCheckToBuy();
					break;
				// Request code 18001 reruns the balance check.
				case 18001:
					requestAvaliableBalance();
					break;
				default:
					break;
			}
	}
	
}
