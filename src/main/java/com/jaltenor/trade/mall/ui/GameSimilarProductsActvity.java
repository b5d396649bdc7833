/*
 * Pages through similar products, with one tab per order id from the "orderIds" extra, each
 * showing GameItemDetailFragment. supplyTabs also hands the id list and a similar-products flag to
 * the inherited state.
 */
package com.jaltenor.trade.mall.ui;

import android.view.View;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.GameItemDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class GameSimilarProductsActvity extends IndicatorFragmentActivity {

	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		ArrayList<String> orderIds= getIntent().getStringArrayListExtra("orderIds");
		int size = 0;
		// When the extra is missing, size stays 0 and no tabs are added.
		if (null != orderIds) {
			size = orderIds.size();
		}
		for (int i = 0; i < size; i++) {
			tabs.add(new TabInfo(i, "", GameItemDetailFragment.class));
		}
		mIsSimilarProducts = true;
		mOrderIds = orderIds;
		// Returns the "flag" extra, or 0 when it is absent.
		return getIntent().getIntExtra("flag", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showBottom();
		getNavigationBarWidget().setCustomStyle(getString(R.string.gg_detail_middle_similar_products), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		setOnIndicatorPageChangeListener(new OnIndicatorPageChangeListener() {
			@Override
			public void onPageChange(int currentItem) {
			}
		});
	}
}
