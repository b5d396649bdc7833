/*
 * Lists the seller's goods of one type, chosen by the fragment argument "seller-goods-type", in a
 * pull-to-refresh list. Tapping a row opens the item's detail screen for a result, and an OK
 * result reloads the list. The adapter also receives a runnable it can call after a price update
 * to reload the list.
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
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.CommoditySaleViewAdapter;
import com.jaltenor.trade.mall.data.model.PullDownRefreshListLoader;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;

public class SellerGoodsFragment extends BaseFragment{
	private View 							mView;
	private PullToRefreshListView 			mPullToRefreshListView;
	private ListView 						mListView;
	private CommoditySaleViewAdapter 		mAdapter;
	private Context 						mContext;

	private PullDownRefreshListLoader<SellingInfoListTO> mBaseListLoader;

	private int mType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.commodity_view, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before init because the type is built into the loader's URI. getArguments() must be
		// non-null or this line throws, and a missing key defaults to 0.
		mType = getArguments().getInt("seller-goods-type", 0);
		init();
	}

	private void init(){
		mContext = getActivity();
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.commodity_view_listview);
		mListView = mPullToRefreshListView.getRefreshableView();

		// A null pull-to-refresh URI leaves the loader with only the constructor URI, which
		// carries mType.
		mBaseListLoader = new PullDownRefreshListLoader<SellingInfoListTO>(JaltenorApp.get().getRequestQueue(), JaltenorApp.get()
				.getApiContext(), UriHelper.getSellingList(20, 0, 0, mType), true,
				mPullToRefreshListView) {
			@Override
			protected Uri getPullToRefreshUri() {
				return null;
			}
		};
		mAdapter = new CommoditySaleViewAdapter(getActivity(), mBaseListLoader);
		mAdapter.setDealUpdatePriceRunnable(mDealUpdatePriceRunnable);
		mAdapter.setListView(mListView);
		mAdapter.setBodyOnClickListener(bodyOnClickListener);
		mListView.setAdapter(mAdapter);
		mBaseListLoader.startLoadItems();
		
		View listFooterView = View.inflate(mContext, R.layout.list_footer_item, null);
		mListView.addFooterView(listFooterView);
	}

	/**
	 * Handed to the adapter so that a price change made from a row reloads the whole list from the
	 * server.
	 */
	private Runnable mDealUpdatePriceRunnable = new Runnable() {

		@Override
		public void run() {
			mBaseListLoader.refresh();
		}
	};

	private View.OnClickListener bodyOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The adapter tags each row body with its SellingInfoListTO. Untagged views are
			// ignored.
			SellingInfoListTO InfoTo = (SellingInfoListTO) v.getTag();
			if (InfoTo != null) {
				Intent intent = new Intent(mContext, GameItemDetailActvity.class);
				intent.putExtra("gameId", "" + InfoTo.id);
				intent.putExtra("title", InfoTo.title);
				intent.putExtra("flag", "SellerActivity");
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			mBaseListLoader.refresh();
		}
	}
}
