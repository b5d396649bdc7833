/*
 * Shows the seller's goods, bargains and orders as five tabs, using SellerGoodsFragment and
 * SellerOrderFragment twice each, told apart by a type argument. supplyTabs also reads two launch
 * flags that later decide what back does: report RESULT_OK to the caller, reopen the home screen,
 * or just finish. The first tab shown comes from the to_i_am_seller_index extra.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.SellerBargainFragment;
import com.jaltenor.trade.mall.fragment.SellerGoodsFragment;
import com.jaltenor.trade.mall.fragment.SellerOrderFragment;

import java.util.List;

public class IAmSellerActivity extends IndicatorFragmentActivity {

    // 我要卖
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_FOUR = 3;
    public static final int FRAGMENT_FIVE = 4;

    /**
     * Both flags are set in supplyTabs and default to false; when both are true, sell-flag takes
     * precedence in onBackPressed.
     */
    private boolean mIsSellFlag ;
    private boolean mIsReSellFlag;

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        mIsSellFlag = getIntent().getBooleanExtra("sell-flag", false);
        mIsReSellFlag = getIntent().getBooleanExtra("reload_sell-flag", false);

        // Goods type 0 and order type 0 fill the first and third tabs, and type 1 of each fills
        // the fourth and fifth; the bargain tab gets no arguments.
        Bundle args = new Bundle();
        args.putInt("seller-goods-type", 0);
        tabs.add(new TabInfo(
                FRAGMENT_ONE, getResources().getString(R.string.home_person_center_sale),
                SellerGoodsFragment.class, args));
        tabs.add(new TabInfo(
                FRAGMENT_TWO, getResources().getString(R.string.home_person_center_bargain),
                SellerBargainFragment.class));

        Bundle args1 = new Bundle();
        args1.putInt("seller-order-type", 0);
        tabs.add(new TabInfo(
                FRAGMENT_THREE, getResources().getString(R.string.home_person_center_order),
                SellerOrderFragment.class, args1));

        Bundle args2 = new Bundle();
        args2.putInt("seller-goods-type", 1);
        tabs.add(new TabInfo(
                FRAGMENT_FOUR, getResources().getString(R.string.home_person_center_shelves),
                SellerGoodsFragment.class, args2));

        Bundle args3 = new Bundle();
        args3.putInt("seller-order-type", 1);
        tabs.add(new TabInfo(
                FRAGMENT_FIVE, getResources().getString(R.string.home_person_center_success_fail),
                SellerOrderFragment.class, args3));
        return getIntent().getIntExtra("to_i_am_seller_index", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getNavigationBarWidget().setCustomStyle(
                getString(R.string.title_i_am_seller),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With sell-flag, RESULT_OK goes to a caller that started this screen for a result; with
        // only reload_sell-flag, the home screen is reopened; with neither, the screen just
        // closes. finish runs in every case.
        if (mIsSellFlag) {
            setResult(RESULT_OK);
        } else if (mIsReSellFlag) {
            Intent intent = new Intent(this, HomeNewActivity.class);
            startActivity(intent);
        }

        finish();

    }
}
