/*
 * Shows recharge options as tabs: Alipay, phone card and bank, plus a PP pay tab only when the
 * PP_PAY_SWITCH preference is true. The "types" extra is handed to the bank and PP tabs in a
 * Bundle and is also the return value of supplyTabs. On resume the activity sets the title bar and
 * hides the soft keyboard whenever the user moves to any page other than position 0.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.AliPayRechargeFragment;
import com.jaltenor.trade.mall.fragment.BankRechargeFragment;
import com.jaltenor.trade.mall.fragment.PhoneCardRechargeFragment;
import com.jaltenor.trade.mall.fragment.PpPayRechargeFragment;
import com.jaltenor.trade.mall.util.PreferenceUtil;

import java.util.List;

public class RechargeActivity extends IndicatorFragmentActivity {

	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	private int types;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// A missing "types" extra defaults to FRAGMENT_ONE (0); that same value goes into the
		// Bundle and is returned.
		types = getIntent().getIntExtra("types", FRAGMENT_ONE);
		Bundle bundle = new Bundle();
		bundle.putInt("types", types);
		// The first, third and fourth tabs share the id FRAGMENT_ONE; only the phone-card tab uses
		// FRAGMENT_TWO.
		tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_ONE, getResources()
				.getString(R.string.RechargeAliPay), AliPayRechargeFragment.class));
		tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_TWO, getResources()
				.getString(R.string.RechargePhoneCard), PhoneCardRechargeFragment.class));
		tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_ONE, getResources()
				.getString(R.string.RechargeBank), BankRechargeFragment.class, bundle));
		boolean ppPaySwitch = PreferenceUtil.getInstance(this).getBoolean("PP_PAY_SWITCH", false);
		if(ppPaySwitch){
			tabs.add(new IndicatorFragmentActivity.TabInfo(FRAGMENT_ONE, getResources()
					.getString(R.string.RechargePpPay), PpPayRechargeFragment.class, bundle));
		}
		return types;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle(
				getString(R.string.recharge_title), new View.OnClickListener() {
					public void onClick(View view) {
						onBackPressed();
					}
				});
		setOnIndicatorPageChangeListener(new OnIndicatorPageChangeListener() {
			@Override
			public void onPageChange(int position) {
					// The page position is compared to FRAGMENT_ONE: position 0, the Alipay tab,
					// calls openSoftKeyBoard, and every other page hides the keyboard.
					if(position == FRAGMENT_ONE){
						openSoftKeyBoard();
					}else{
						closeSoftKeyBoard();
					}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the activity directly with finish().
		finish();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void closeSoftKeyBoard() {
		// peekDecorView returns null before the window's decor exists, so the hide call runs only
		// when a window token is available.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void openSoftKeyBoard() {

	}

}
