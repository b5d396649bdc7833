/*
 * Loads one trade item's details by order id and shows them as a header view above a middle view
 * that runs a timer. The id either comes through pushData before the view exists, and
 * onActivityCreated then loads it, or through show, which loads only if pushData has not already
 * marked the fragment. onDestroy stops the timer.
 */
package com.jaltenor.trade.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.GameDetailMiddleView;
import com.jaltenor.trade.mall.ui.widget.GameDetailTitleView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.TextUtils;

public class GameItemDetailFragment extends BaseFragment{

	private View mView;
	private GameDetailMiddleView mMiddleLayout;
	
	/**
	 * Set by pushData or the first show; once it is set, show only updates mOrderId and does not
	 * load.
	 */
	private boolean mHasInstantiate = false;
	private String mOrderId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.game_detail_fragment, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when pushData supplied a non-empty id; the empty default skips loading.
		if(!TextUtils.isEmpty(mOrderId))
			initView();
	}


	private void initView() {
		final LinearLayout rootLayout = (LinearLayout) mView.findViewById(R.id.game_detail_fragment_layout);
		DetailModel<ItemTO> detailModel = new DetailModel<ItemTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getSameTradeGoodsDetailUri(mOrderId),
				JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(detailModel,
				new AbstractDataCallback<ItemTO>(null, getActivity()) {
					
					@Override
					public void onSuccess(ItemTO t) {
						if (t != null
								&& t.resultCode == 200) {
							// Drops the response if the view is gone or was recreated, since
							// rootLayout would then no longer be on screen.
							if (getView() == null
									|| getView().findViewById(R.id.game_detail_fragment_layout) != rootLayout) {
								return;
							}
							GameDetailTitleView gameDetailHeaderView = new GameDetailTitleView(getActivity(), t);
							// Stops the previous middle view's timer before the reference is
							// replaced, so no timer keeps running untracked.
							if (mMiddleLayout != null) {
								mMiddleLayout.stopTimer();
							}
							mMiddleLayout = new GameDetailMiddleView(getActivity(), t, true,null);
							rootLayout.addView(gameDetailHeaderView);
							rootLayout.addView(mMiddleLayout);
						}
					}
				});
	}
	
	public void pushData(String orderID){
		mOrderId = orderID;
		mHasInstantiate = true;
	}
	
	/**
	 * Loads on the first call only, and mView must exist by then because initView reads it.
	 */
	public void show(String orderID) {
		mOrderId = orderID;
		if (!mHasInstantiate) {
			mHasInstantiate = true;
			initView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMiddleLayout != null){
			mMiddleLayout.stopTimer();
		}
	}
	
}
