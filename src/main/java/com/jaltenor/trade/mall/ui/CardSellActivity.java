/*
 * Hosts four tab fragments for top-ups and card purchases, and hides the keyboard whenever the
 * user moves off the first tab.
 */
package com.jaltenor.trade.mall.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.CardSellFragment;
import com.jaltenor.trade.mall.fragment.GiftSellFragment;
import com.jaltenor.trade.mall.fragment.MobileFeeSellFragment;
import com.jaltenor.trade.mall.fragment.QQCardSellFragment;

import java.util.List;

public class CardSellActivity extends IndicatorFragmentActivity {
	
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	public static final int FRAGMENT_FOUR = 3;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, getResources().getString(
				R.string.Card_Sell_Direct_Charge), MobileFeeSellFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, getResources().getString(
				R.string.Card_Sell_Buy_Recharge_Cards), CardSellFragment.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, getResources().getString(
				R.string.Card_Sell_Buy_Q_Coins), QQCardSellFragment.class));
		tabs.add(new TabInfo(FRAGMENT_FOUR, getResources().getString(
				R.string.Card_Sell_Buy_Spree), GiftSellFragment.class));
		return getIntent().getIntExtra("flag", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("便民中心",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
		// The listener is installed again on each resume. Position 0, the direct-charge tab, calls
		// openSoftKeyBoard, and any other position hides the keyboard.
		setOnIndicatorPageChangeListener(new OnIndicatorPageChangeListener() {

			@Override
			public void onPageChange(int position) {
				if (position == FRAGMENT_ONE) {
					openSoftKeyBoard();
				} else {
					closeSoftKeyBoard();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	private void closeSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The window token comes from the edit text that MobileFeeSellFragment exposes statically,
		// and flag 0 hides the keyboard even if it was shown explicitly.
		imm.hideSoftInputFromWindow(MobileFeeSellFragment.getEditText().getWindowToken(), 0);
	}
	
	private void openSoftKeyBoard(){
	}
	
}
