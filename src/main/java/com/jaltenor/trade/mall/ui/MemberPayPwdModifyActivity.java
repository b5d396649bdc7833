/*
 * Hosts the pay-password screen as tabs. supplyTabs reads the hasPayPwd extra and builds either a
 * single phone-verification tab, or an old-password tab plus a phone tab. onResume later reads the
 * same flag to title the navigation bar with the modify or add text, so supplyTabs must run first.
 * Only the phone tab receives the safeNum extra, wrapped in a Bundle.
 */
package com.jaltenor.trade.mall.ui;

import android.os.Bundle;
import android.view.View;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.MemberPayPwdOldPwdFragment;
import com.jaltenor.trade.mall.fragment.MemberPayPwdPhoneFragment;

import java.util.List;

public class MemberPayPwdModifyActivity extends IndicatorFragmentActivity {
	// 私有变量
	private boolean hasPayPwd;
	// 公有常量
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		hasPayPwd = getIntent().getBooleanExtra("hasPayPwd", false);
		Bundle mBundle=new Bundle();
		mBundle.putString("safeNum", getIntent().getStringExtra("safeNum"));
		// With no existing pay password, only the phone-verification tab is added, so the
		// indicator is hidden.
		if (!hasPayPwd) {
			mIndicator.setVisibility(View.GONE);
			tabs.add(new TabInfo(FRAGMENT_ONE, getResources().getString(R.string.Member_Modify_OldPw),MemberPayPwdPhoneFragment.class,mBundle));
		} else {
			tabs.add(new TabInfo(FRAGMENT_ONE, getResources().getString(R.string.Member_Modify_OldPw),MemberPayPwdOldPwdFragment.class));
			tabs.add(new TabInfo(FRAGMENT_TWO, getResources().getString(R.string.Member_Modify_Phone),MemberPayPwdPhoneFragment.class,mBundle));
		}
		// Returns the intent's flag extra, or FRAGMENT_ONE when the intent lacks it.
		return getIntent().getIntExtra("flag", FRAGMENT_ONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String text = hasPayPwd ? "修改支付密码" : "添加支付密码";
		getNavigationBarWidget().setCustomStyle(text, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	public void onBackPressed() {
		finish();
	}

}
