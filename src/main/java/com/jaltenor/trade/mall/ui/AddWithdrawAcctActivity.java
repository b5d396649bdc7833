/*
 * Hosts two tabs for adding a withdrawal account, bank card and Alipay, both built from one Bundle
 * that carries the hasWithdraw and hasTodayWithdraw flags from the launching intent. Leaving the
 * page starts WithdrawActivity with those same two flags and then finishes this one.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.AlipayAddWithDrawFragment;
import com.jaltenor.trade.mall.fragment.BankAddWithDrawFragment;

import java.util.List;

/**
 * 添加提现账号页面
 */
public class AddWithdrawAcctActivity extends IndicatorFragmentActivity {
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    private boolean hasWithdraw;
    private boolean hasTodayWithdraw;
   

    @Override
    protected int supplyTabs(List<TabInfo> tabList) {
    	// Kept in fields as well, because onBackPressed hands both flags back to WithdrawActivity.
    	hasWithdraw=getIntent().getBooleanExtra("hasWithdraw", false);
    	hasTodayWithdraw=getIntent().getBooleanExtra("hasTodayWithdraw", false);
    	
       	Bundle bundle=new Bundle();
    	bundle.putBoolean("hasWithdraw", hasWithdraw);
    	bundle.putBoolean("hasTodayWithdraw", hasTodayWithdraw);
        	//银行卡提现
           	tabList.add(new TabInfo(FRAGMENT_ONE, getResources().getString(R.string.Bank_AddwithDrawBar),BankAddWithDrawFragment.class,bundle));
			//支付宝提现
           	tabList.add(new TabInfo(FRAGMENT_TWO, getResources().getString(R.string.RechargeAliPay),AlipayAddWithDrawFragment.class,bundle));
			// The int extra "flag" is returned to the base class; when absent it is 0, which
			// equals FRAGMENT_ONE.
			return getIntent().getIntExtra("flag", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNavigationBarWidget().setCustomStyle("添加提现账号", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	onBackPressed();
            }
        });
    }
    
    @Override
	public void onBackPressed() {
    	// Back leads forward to a new WithdrawActivity instead of returning to the screen beneath.
    	Intent withdrawIntent=new Intent(AddWithdrawAcctActivity.this,WithdrawActivity.class);
    	withdrawIntent.putExtra("hasTodayWithdraw", hasTodayWithdraw);
    	withdrawIntent.putExtra("hasWithdraw", hasWithdraw);
    	startActivity(withdrawIntent);
        finish();
	}

}
