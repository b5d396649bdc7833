/*
 * Shows the VIP channel protocol text, padded and scrollable, under a navigation bar whose title
 * and back action are set in onResume.
 */
package com.jaltenor.trade.mall.ui;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.base.BaseActivity;

/**
 * VIP专属通道协议页面
 */
public class MerchantVipProtocolActivity extends BaseActivity {

	@Override
	protected View getMainViewInOnCreateMethod() {
		// The ScrollView wraps the single TextView so that long protocol text can be scrolled.
		ScrollView scrollView = new ScrollView(this);
		TextView protocol = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.space_size_15);
		protocol.setPadding(padding, padding, padding, padding);
		protocol.setText(R.string.merchant_vip_protocol);
		scrollView.addView(protocol);
		return scrollView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is set again on every resume; the click handler closes the page.
		getNavigationBarWidget().setCustomStyle(getString(R.string.merchant_vip_protocol_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
