/*
 * Hosts a HomeSellView form titled for selling an item, or for relisting one when the "type" extra
 * is 2. onCreate shows a loading dialog. Building the view then queues a message with a one-second
 * delay: message 0 starts the goods-type tree request, and any other value dismisses the dialog.
 * Each onResume refreshes the view's selling prompt and agreement from the account overview.
 * onActivityResult passes the values returned by a picker screen into the view, and onDestroy
 * clears the goods-type tree data.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.HomeSellView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsTypeTreeUtil;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;


public class SellGameItemActivity extends BaseActivity {
	private View mView;
	private int mType;
	private String mSgId;
	private String mGoodsPath;
	private HomeSellView mSellView;
	/**
	 * These request codes are matched again in onActivityResult to tell the view whether returned
	 * values belong to an add or a modification.
	 */
	private static final int HOME_SELL_ADD_RESULT_CODE = 10011;
	private static final int HOME_SELL_MODIFICATION_RESULT_CODE = 10012;
	private LinearLayout mLayout;
	/**
	 * Set when the activity is opened with ACTION_VIEW; in that case leaving it opens the home
	 * screen.
	 */
	private boolean mFromJs = false;
	
	/**
	 * Message 0 requests the goods-type tree with HOME_SELL_ADD_RESULT_CODE and an empty callback;
	 * every other message dismisses the loading dialog shown in onCreate.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what) {
			case 0:
				GoodsTypeTreeUtil.requestTop2Level(SellGameItemActivity.this, new Runnable(){
					public void run() {
					}
				}, HOME_SELL_ADD_RESULT_CODE, null, mGoodsPath);
				break;
			default:
				getLoadingDialog().dismiss();
				break;
			}
			
		}
	};

	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is dismissed only by a handler message other than 0, or by
		// GetDataTask.onPostExecute.
		getLoadingDialog().show();
	}
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		
		initIntentData();
		initView();
		return mView;
	}

	private void initIntentData() {
		String action = getIntent().getAction();
		// ACTION_VIEW launches skip the type and sgId extras, so mType stays 0 and mSgId stays
		// null; the title is then "出售商品" and the delayed message is 1, because mType is not 1.
		if(Intent.ACTION_VIEW.equals(action)) {
			mFromJs = true;
		} else {
			mType = getIntent().getIntExtra("type", 1);
			mSgId = getIntent().getStringExtra("sgId");
		}
	}
	
	private void initView() {
		mView = View.inflate(getApplicationContext(), R.layout.sell_game_activity, null);
		mLayout = (LinearLayout) mView.findViewById(R.id.sell_child_layout);
		// goodsPath is read on both launch paths, unlike type and sgId.
		mGoodsPath = getIntent().getStringExtra("goodsPath");
		mSellView = new HomeSellView(this, false, mGoodsPath, mType, mSgId);
		mLayout.addView(mSellView.getHomeSellView());
		
		// The app-level prompt and agreement fill the view at once; onResume overwrites them with
		// the server values.
		String sellingTips = JaltenorApp.get().getPrompt();
		boolean canSell = JaltenorApp.get().getCanSell();
		mSellView.setPrompt(canSell,sellingTips);
		String agreement = JaltenorApp.get().getAgreementInfo();
		mSellView.setAgreement(agreement);
		
		// The tree request is queued only for type 1 with a non-empty goods path when selling is
		// allowed or no tip is set; a relist (type 2) or a blocked sale with a tip gets message 1.
		if (TextUtils.isNotEmpty(mGoodsPath) && mType == 1 && (TextUtils.isEmpty(sellingTips) || canSell)) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 1000);
		} else {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String title = "出售商品";
		if(mType == 2) {
			title = "重新上架商品";
		}
		getNavigationBarWidget().setCustomStyle(title, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// The account overview is requested again on every resume, so the prompt follows the
		// server's latest canSell and tips.
		DetailModel<AccountTO> model = new DetailModel<AccountTO>(JaltenorApp
				.get().getRequestQueue(),
				UriHelper.getAccountOverviewUri(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model,
				new AbstractDataCallback<AccountTO>(null, this) {

					@Override
					public void onStartLoading() {
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
					}

					@Override
					public void onSuccess(AccountTO to) {
						// A null result leaves the prompt and agreement already shown.
						if (to != null) {
							mSellView.setPrompt(to.canSell,to.sellingTips);
							mSellView.setAgreement(to.agreement);
						}
					}

					@Override
					public void onLoaded() {
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		if(mFromJs) {
			Intent intent = new Intent();
			intent.setClass(this, HomeNewActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored, as are results that arrive when no data is
		// returned, no view exists or the user is not logged in.
		if(resultCode != RESULT_OK) {
			return;
		}
		if(data == null || mSellView == null || !JaltenorApp.isLogin) {
			return;
		}
		// The "resultValue" extra is cast straight to HashMap<String, String>.
		HashMap<String, String> hashMapValue = (HashMap<String, String>) data.getSerializableExtra("resultValue");
		// Any request code other than the two known ones is treated as an add.
		int type = HOME_SELL_ADD_RESULT_CODE;
		if(requestCode == HOME_SELL_ADD_RESULT_CODE) {
			type = HOME_SELL_ADD_RESULT_CODE;
		} else if(requestCode == HOME_SELL_MODIFICATION_RESULT_CODE) {
			type = HOME_SELL_MODIFICATION_RESULT_CODE;
		}
		mSellView.setDymicValue(hashMapValue, type);
	}
	
	/**
	 * Sleeps one second off the main thread, ignoring interruption, and then dismisses the loading
	 * dialog back on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			getLoadingDialog().dismiss();
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy so the goods-type tree data used while selling is cleared
		// when the screen closes.
		GoodsTypeTreeUtil.deleteGoodsTypeTreeData(this);
	}
}
