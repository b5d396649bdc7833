/*
 * Shows the buyer's bargains and orders as five tabs: one bargain list and four order lists that
 * reuse MyOrderFragment, told apart only by the order-type argument. The starting tab comes from
 * the to_i_am_buyer_index extra. The title-bar back button and the system back key both end the
 * screen, reopening the home screen unless the screen was opened with WEB_VIEW_LINK.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.fragment.BuyerBargainFragment;
import com.jaltenor.trade.mall.fragment.MyOrderFragment;

import java.util.List;

public class IAmBuyerActivity extends IndicatorFragmentActivity {

    // 求购
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_FOUR = 3;
    public static final int FRAGMENT_FIVE = 4;

    /**
     * Order-type values go in tab order 0, 3, 1, 2, so a tab's position and its type differ; for
     * example, FRAGMENT_THREE loads type 3. Each tab gets its own Bundle so the arguments do not
     * overwrite each other.
     */
    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(
                FRAGMENT_ONE, getResources().getString(R.string.home_person_center_bargain),
                BuyerBargainFragment.class));
        Bundle args=new Bundle();
        args.putInt("order-type", 0);
        tabs.add(new TabInfo(
                FRAGMENT_TWO, getResources().getString(R.string.home_person_center_receiving),
                MyOrderFragment.class, args));

        Bundle args1 =new Bundle();
        args1.putInt("order-type", 3);
        tabs.add(new TabInfo(
                FRAGMENT_THREE, getResources().getString(R.string.home_person_center_inspection),
                MyOrderFragment.class, args1));

        Bundle args2 =new Bundle();
        args2.putInt("order-type", 1);
        tabs.add(new TabInfo(
                FRAGMENT_FOUR, getResources().getString(R.string.home_person_center_success),
                MyOrderFragment.class, args2));

        Bundle args3 =new Bundle();
        args3.putInt("order-type", 2);
        tabs.add(new TabInfo(
                FRAGMENT_FIVE, getResources().getString(R.string.home_person_center_fail),
                MyOrderFragment.class, args3));
        return getIntent().getIntExtra("to_i_am_buyer_index", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getNavigationBarWidget().setCustomStyle(
                getString(R.string.title_i_am_buyer),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Without the WEB_VIEW_LINK extra (default false), the home screen is started before
        // finishing; with it, finishing alone returns to whatever opened this screen.
        if (!getIntent().getBooleanExtra("WEB_VIEW_LINK", false)) {
            Intent intent = new Intent(this, HomeNewActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
