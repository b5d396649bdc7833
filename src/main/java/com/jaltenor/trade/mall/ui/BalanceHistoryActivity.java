/*
 * Shows the user's available and frozen balance and a paged balance history, with buttons for
 * recharge, withdrawal and transfer. Balances come from the launching intent or, when the user is
 * logged in and both are missing, from stored push parameters, which are cleared once read. A
 * BaseListLoader fetches the "all" history into a single ListView that is the only page of a
 * ViewPager; its first loaded item fills the balance and frozen labels, and scrolling relabels a
 * day header. Withdrawal and transfer first fetch the account overview and go on only after it
 * succeeds, and each of the three actions passes its intent to
 * MemberFastModifyUtil.safetyVerification.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.HistoryAdapter;
import com.jaltenor.trade.mall.adapter.ViewPageAdapter;
import com.jaltenor.trade.mall.data.model.BaseListLoader;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.BalanceDetialTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 余额历史页面
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class BalanceHistoryActivity extends BaseActivity {

    private View mView;
    private ListView mLvAvailable;
    private BaseListLoader<BalanceDetialTO> mAvaibaseListLoader;
    private HistoryAdapter mHistoryApter;
    private Context mContext;

    private ViewPager mViewPageBody;
    private List<View> mListViews;
    private ViewPageAdapter mViewAdapter;
    private TextView mTabAvailableMonery;
    private TextView mTabUnAvailableMonery;
    private TextView mDayTv; // 日期显示在界面中
    private TextView mBalancePriceTV;// 余额价格
    private TextView mFrozenPriceTV;// 冻结价格
    /**
     * Raw strings from the intent or push parameters, shown after a ¥ prefix exactly as received.
     */
    private String mAvailBalance;
    private String mUnavailBalance;

    @Override
    protected View getMainViewInOnCreateMethod() {
        super.getMainViewInOnCreateMethod();
        mContext = BalanceHistoryActivity.this;
        Intent intent = getIntent();
        mAvailBalance = intent.getStringExtra("availBalance");
        mUnavailBalance = intent.getStringExtra("unavailBalance");
        //未传入余额时从推送参数中读取，读取后清空
      		if(JaltenorApp.isLogin){
      			if(TextUtils.isEmpty(mAvailBalance) && TextUtils.isEmpty(mUnavailBalance)) {
		        		mAvailBalance = BaiduUtils.getInstance(mContext).getPushParameter("availBalance");
		        		if (TextUtils.isNotEmpty(mAvailBalance)) {
		        			BaiduUtils.getInstance(mContext).setPushParameter("availBalance", "");
		        		}
		        		mUnavailBalance = BaiduUtils.getInstance(mContext).getPushParameter("unavailBalance");
		        		if (TextUtils.isNotEmpty(mUnavailBalance)) {
		        			BaiduUtils.getInstance(mContext).setPushParameter("unavailBalance", "");
		        		}
		        	}
      		}
        initView();
        // Called after initView, but its result only updates the stored PP_PAY_SWITCH preference
        // and touches none of this page's views.
        requestPPStatus();
        return mView;
    }

    @Override
    protected View getMainView() {
        return null;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 代表主界面
        mView = View.inflate(getApplicationContext(), R.layout.balance_history_activity2, null);
        mTabAvailableMonery = (TextView) mView.findViewById(R.id.TabAvailableMonery);
        mTabUnAvailableMonery = (TextView) mView.findViewById(R.id.TabUnAvailableMonery);
        mTabAvailableMonery.setText("¥" + mAvailBalance);
        mTabUnAvailableMonery.setText("¥" + mUnavailBalance);
        mViewPageBody = (ViewPager) mView.findViewById(R.id.vpBalanceDraw);
        
        LinearLayout recharge=(LinearLayout)mView.findViewById(R.id.recharge);
        LinearLayout withDrawl=(LinearLayout)mView.findViewById(R.id.withdrawal);
        LinearLayout transfer=(LinearLayout)mView.findViewById(R.id.transfer);
        recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toRecharge();
			}
		});
        withDrawl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toWithdraw();
			}
		});
        
        transfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toTransfor();
			}
		});

        /* 明细 */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);

        // The list is built in code rather than taken from the layout, and becomes the sole page
        // of mViewPageBody below.
        mLvAvailable = new ListView(mContext);
        mLvAvailable.setLayoutParams(params);
        int color_translucent = getResources().getColor(R.color.color_black_00);
        // Passes a color value where a resource id is expected.
        mLvAvailable.setBackgroundResource(color_translucent);
        mLvAvailable.setCacheColorHint(color_translucent);
        mLvAvailable.setDivider(getResources().getDrawable(R.drawable.xuxian));
        mLvAvailable.setDividerHeight(0);
        // Keeps focusable children inside rows from taking focus away from the list itself.
        mLvAvailable.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mAvaibaseListLoader = new BaseListLoader<BalanceDetialTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getbalanceHistoryUri("all", 0), true);
        // The adapter reads its items from the loader, and onScroll below reads them back through
        // mHistoryApter.getItem.
        mHistoryApter = new HistoryAdapter(mContext, mAvaibaseListLoader, true, mLvAvailable);
        mDayTv = (TextView) mView.findViewById(R.id.day);
        mBalancePriceTV = (TextView) mView.findViewById(R.id.balancePrice);
        mFrozenPriceTV = (TextView) mView.findViewById(R.id.frozenPrice);
        mLvAvailable.setAdapter(mHistoryApter);
        mLvAvailable.setOnScrollListener(new MyOnscrollListener());
        mAvaibaseListLoader.startLoadItems();
        mAvaibaseListLoader.addChangedListener(listener);
        mListViews = new ArrayList<View>();
        mListViews.add(mLvAvailable);
        mViewAdapter = new ViewPageAdapter(mListViews);
        mViewPageBody.setAdapter(mViewAdapter);
        
    }
    
    private void toRecharge()
    {
    	Intent intent= new Intent();
    	// flag 5 and the KEY_INTENT_WHICH_ACTIVITY extra travel with the RechargeActivity intent,
    	// which is handed to safetyVerification with the title 账户充值 instead of being started
    	// directly.
    	intent.putExtra("flag", 5);
    	intent.putExtra("KEY_INTENT_WHICH_ACTIVITY","RECHARGE_ACTIVITY");
    	intent.setClass(mContext,RechargeActivity.class);
    	MemberFastModifyUtil.getInstance().safetyVerification(mContext, "账户充值", intent, null);
    }
    
    /**
	 * 获取PP支付开关
	 */
	private void requestPPStatus() {
		DetailModel<JSONObject> detailModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getPPPaySwitch(), JaltenorApp.get().getApiContext(), true, false);
		DetailModelUtil.getData(detailModel, new AbstractDataCallback<JSONObject>(null, mContext) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject jsonObj, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					// optBoolean yields false when the key is absent, so a missing switch is
					// stored as off.
					boolean ppSwitch = jsonObj.optBoolean("ppPaySwitch");
					PreferenceUtil.getInstance(BalanceHistoryActivity.this).saveBoolean("PP_PAY_SWITCH", ppSwitch);
				}
			}

			@Override
			public void onError(Throwable err) {
				super.onError(err);
			}

			// onStartLoading and onLoaded are overridden with empty bodies and no super call, so
			// the base callback's own start and finish handling is skipped for this request.
			@Override
			public void onStartLoading() {
			}

			@Override
			public void onLoaded() {
			}
		});
	}
    
    private void toTransfor(){
		// The overview serves only as a gate: onSuccess ignores the returned AccountTO and opens
		// TransferActivity through safetyVerification.
		DetailModel<AccountTO> mDetailModel = new DetailModel<AccountTO>(JaltenorApp.get().getRequestQueue(),UriHelper.getAccountOverviewUri(),JaltenorApp.get().getApiContext(),null);
	    	DetailModelUtil.getData(mDetailModel, new AbstractDataCallback<AccountTO>(null, mContext) {
				@Override
				public void onSuccess(AccountTO t) {
					Intent transferIntent=new Intent(mContext,TransferActivity.class);
					MemberFastModifyUtil.getInstance().safetyVerification(mContext, "转账", transferIntent, null);
				}
			});
	}
    
    private void toWithdraw(){
		DetailModel<AccountTO> mDetailModel = new DetailModel<AccountTO>(JaltenorApp.get().getRequestQueue(),UriHelper.getAccountOverviewUri(),JaltenorApp.get().getApiContext(),null);
	    	DetailModelUtil.getData(mDetailModel, new AbstractDataCallback<AccountTO>(null, mContext) {
				@Override
				public void onSuccess(AccountTO t) {
					Intent withdrawIntent=new Intent(mContext,WithdrawActivity.class);
					// Both flags come from the fresh overview; AddWithdrawAcctActivity later hands
					// the same two extras back when it returns to WithdrawActivity.
					withdrawIntent.putExtra("hasTodayWithdraw", t.hasTodayWithdraw);
					withdrawIntent.putExtra("hasWithdraw", t.hasWithdraw);
					MemberFastModifyUtil.getInstance().safetyVerification(mContext, "提现", withdrawIntent, null);
				}
			});
	}

    @Override
    protected void onResume() {
        super.onResume();
        getNavigationBarWidget().setCustomStyle("我的资金", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	onBackPressed();
            }
        });
    }

    ChangedListener listener = new ChangedListener() {

        @Override
        public void onError(final Throwable err) {
        }

        @Override
        public void onChanged() {
        	
            // Runs on each loader change until the first non-empty load; the top item, index 0,
            // supplies both amounts.
            if(mAvaibaseListLoader.getCount() != 0){
            	String balancePrice = mAvaibaseListLoader.getItem(0).balanceAmount;
                mBalancePriceTV.setText("" + balancePrice);
                String frozenPrice = mAvaibaseListLoader.getItem(0).frozenAmount;
                mFrozenPriceTV.setText("" + frozenPrice);
                // Unregisters after the first fill, so the two labels are set once per opening of
                // the page.
                mAvaibaseListLoader.removeChangedListener(listener);
            }
            
        }
    };

    class MyOnscrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            
            // Today and yesterday are recomputed on every scroll callback, so the labels stay
            // correct across midnight.
            Calendar ca = Calendar.getInstance();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ca.getTimeInMillis()));
            ca.add(Calendar.DATE, -1);
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ca.getTimeInMillis()));

            // Reads the list's first visible position directly; it names the same topmost row as
            // the firstVisibleItem argument.
            int position = mLvAvailable.getFirstVisiblePosition();
            
            BalanceDetialTO to = mHistoryApter.getItem(position);

            if (to == null) {
                // A null item leaves the day header unchanged.
                return;
            }
            // createdDate is expected to begin with a yyyy-MM-dd date: one starting with today's
            // date shows 今天, one starting with yesterday's shows 昨天, and any other shows its first
            // 10 characters, the date part alone.
            if (to.createdDate.startsWith(today)) {
                mDayTv.setText("今天");
            } else if (to.createdDate.startsWith(yesterday)) {
                mDayTv.setText("昨天");
            } else {
                mDayTv.setText(to.createdDate.subSequence(0, 10));
            }
        }
    }

	@Override
	public void onBackPressed() {
		// Only when the page was not opened from a web view link does back go to HomeNewActivity;
		// either way the page finishes.
		if(!getIntent().getBooleanExtra("WEB_VIEW_LINK",false)){
			Intent intent = new Intent();
			// The push start flag for this page is reset to false before going home, and only when
			// it was set.
			if(BaiduUtils.getInstance(mContext).getPushStartActivityFlag("BalanceHistoryActivity2")){
				BaiduUtils.getInstance(mContext).setPushStartActivityFlag("BalanceHistoryActivity2", false);
			}
	    	intent.setClass(mContext,HomeNewActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
