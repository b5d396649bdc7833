/*
 * Hosts the main tabbed home screen. It hands the base class four tab descriptions, then caches
 * the four built fragments in onStart so that onResume and the account callback can push balance,
 * login and badge state into them. onResume either shows a balance stored in preferences under
 * AliPayMonery, added to the last fetched account balance, or requests a fresh account overview.
 * While JaltenorApp.isFirstCreatActivity is set, creation also reports device info and checks for
 * upgrades. A second back press within five seconds clears session state, stops the background
 * services and finishes.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Intent;
import android.os.Bundle;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.fragment.HomeEntranceFragment;
import com.jaltenor.trade.mall.fragment.HomeMyShowFragment;
import com.jaltenor.trade.mall.fragment.HomeRecommendationFragment;
import com.jaltenor.trade.mall.fragment.PersonalCenterFragment;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.service.AutoRefreshShowService;
import com.jaltenor.trade.mall.service.DownloadH5Service;
import com.jaltenor.trade.mall.service.IMMsgService;
import com.jaltenor.trade.mall.service.ShowUnreadMsgService;
import com.jaltenor.trade.mall.service.SuperToastService;
import com.jaltenor.trade.mall.ui.widget.ImWidget;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.HomeTabInfo;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UpgradeUtil;
import com.jaltenor.trade.mall.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeNewActivity extends HomeIndicatorActivity {

    private static final String TAG = HomeNewActivity.class.getSimpleName();
    /**
     * Tab indices in the order supplyTabs adds them; getFragment and the to_home_index extra use
     * the same positions.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_FOUR = 3;
    private static final int HOME_SELL_ADD_RESULT_CODE = 10011;
    private static final int HOME_SELL_MODIFICATION_RESULT_CODE = 10012;
    private static final int HOME_SELL_FINISH_RESULT_CODE = 10013;
    private static final int HOME_SELL_DOWN_RESULT_CODE = 10014;
    /**
     * Time of the last back press that only showed the exit toast; starting at 0 means the first
     * press is always far outside the window and never exits.
     */
    private long mLastExitTime = 0;
    /**
     * Assigned in initData from onCreate, before onResume and onBackPressed use it.
     */
    private PreferenceUtil mPreferenceUtil;

    public static boolean sRefreshFlag = false;
    /**
     * Last account overview fetched by initAccount; a null response leaves the previous value, and
     * onResume adds its availBalance to a stored balance.
     */
    private AccountTO mCurrentTo;
    private HomeRecommendationFragment mRecommendationFragment;// 推荐
    private HomeEntranceFragment mEntranceFragment;// 入口
    private PersonalCenterFragment mPersonalCenterFragment;// 个人中心
    private HomeMyShowFragment mMyShowFragment;// 我的小铺


    /**
     * All four tabs share one empty Bundle. The returned value picks the tab shown first, read
     * from the flag extra and defaulting to 0, the recommendation tab.
     */
    @Override
    protected int supplyTabs(List<HomeTabInfo> tabs) {
        Bundle args = new Bundle();

        tabs.add(new HomeTabInfo(FRAGMENT_ONE, getResources().getString(R.string.Bank_AddwithDrawBar), HomeRecommendationFragment.class, args));

        tabs.add(new HomeTabInfo(FRAGMENT_TWO, getResources().getString(R.string.RechargeAliPay), HomeEntranceFragment.class, args));

        tabs.add(new HomeTabInfo(FRAGMENT_THREE, getResources().getString(R.string.RechargeAliPay), HomeMyShowFragment.class, args));

        tabs.add(new HomeTabInfo(FRAGMENT_FOUR, getResources().getString(R.string.RechargeAliPay), PersonalCenterFragment.class, args));

        return getIntent().getIntExtra("flag", 0);
    }

    /**
     * Adds the personal center's widget only once onStart has cached that fragment and it has a
     * widget; otherwise the list is left unchanged.
     */
    @Override
    protected void supplyImWidget(ArrayList<ImWidget> imWidgetList) {
        if (mPersonalCenterFragment != null && mPersonalCenterFragment.getImWidget() != null) {
            Logger.i(TAG, "==mPersonalCenterFragment.getImWidget() != null==");
            imWidgetList.add(mPersonalCenterFragment.getImWidget());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG,"onCreate======");
        initData(savedInstanceState);
    }

    /**
     * Fragments are looked up before super.onStart, so the fields are set before the base class
     * starts and before the following onResume; each cast relies on the index holding the class
     * given to it in supplyTabs.
     */
    @Override
    protected void onStart() {
        mRecommendationFragment = (HomeRecommendationFragment)getFragment(FRAGMENT_ONE);
        mEntranceFragment = (HomeEntranceFragment)getFragment(FRAGMENT_TWO);
        mMyShowFragment = (HomeMyShowFragment) getFragment(FRAGMENT_THREE);
        mPersonalCenterFragment = (PersonalCenterFragment)getFragment(FRAGMENT_FOUR);

        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls read the new extras instead of the launching
        // intent's.
        setIntent(intent);
        // A missing (-1) or out-of-range index leaves the current page; with four pages, 3 jumps
        // straight to the personal center without animation.
        int index = intent.getIntExtra("to_home_index", -1);
        if (index >= 0 && index < getCurrPageSize()) {
            mPager.setCurrentItem(index, false);
            initCurrentStatusDrawable(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JaltenorApp.get().setCurrentActivity(this);
        // A stored balance replaces the network refresh: it is parsed, added to the cached account
        // balance, shown once and removed. For example, stored 10.5 and cached 20 give 30.5, shown
        // as 30.50. Non-numeric text makes parseDouble throw.
        String availBalance = mPreferenceUtil.getString("AliPayMonery", null);
        if (TextUtils.isNotEmpty(availBalance)) {
            double dAliPay = Double.parseDouble(availBalance);
            if (mCurrentTo != null && TextUtils.isNotEmpty(mCurrentTo.availBalance)) {
                dAliPay += Double.parseDouble(mCurrentTo.availBalance);
            }
            Logger.i(TAG, "AliPayMonery===onResume===>>" +dAliPay);

            // Always prints two decimals but no leading integer zero, so 0.5 becomes .50.
            DecimalFormat df = new DecimalFormat("###.00");

            if (mPersonalCenterFragment != null) {
                mPersonalCenterFragment.notifyAvailBalance(
                        String.valueOf(df.format(dAliPay)));
            }
            // Removing the entry makes the next resume fall back to fetching the account overview.
            mPreferenceUtil.remove("AliPayMonery");
        } else {
            initAccount();
            if (mPersonalCenterFragment != null) {
                mPersonalCenterFragment.initUnfinishedTransaction();
            }
        }

        // Login status is pushed on every resume, whichever balance branch ran above.
        if (mPersonalCenterFragment != null) {
            mPersonalCenterFragment.notifyLoginStatus();
        }
        if (mMyShowFragment != null) {
            mMyShowFragment.notifyLoginStatus();
        }
        if (mBottomNavigation != null) {
            mBottomNavigation.notifyLoginStatus();
        }
    }


    /**
     * Runs once per instance from onCreate; clearing the static flag afterwards makes later
     * instances skip the device report and upgrade check.
     */
    private void initData(Bundle savedInstanceState) {
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        JaltenorApp.get().setCurrentActivity(this);
        checkNetwork();
        if (JaltenorApp.isFirstCreatActivity) {
            addDeviceInfo();
            UpgradeUtil.getInstance().checkUpgrade(this);
        }
        JaltenorApp.isFirstCreatActivity = false;
    }

    /**
     * Posts device info; the response is only logged when its body has resultCode 200, and the
     * typed onSuccess does nothing.
     */
    private void addDeviceInfo() {// 增加设备信息
        DetailModel<JSONObject> detailModel = new DetailModel<JSONObject>(
                JaltenorApp.get().getRequestQueue(), UriHelper.getDeviceInfo(),
                JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(detailModel,
                new AbstractDataCallback<JSONObject>(null, this) {
                    @Override
                    public void onSucess4JSONObject(JSONObject jsData,
                                                    int resultCode, String resultMsg) {
                        if (jsData != null) {
                            if (200 == jsData.optInt("resultCode")) {
                                Logger.i(TAG, "==200==+++addDeviceInfo");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject t) {
                        // ignore
                    }
                });
    }

    /**
     * Shows the toast only when the launching intent asked for the check and neither Wi-Fi nor any
     * other network is connected.
     */
    private void checkNetwork() {
        boolean needCheckWifi = getIntent().getBooleanExtra("needCheckWifi", false);
        if (needCheckWifi && !Utils.isWifi() && !Utils.isNetworkConnected(this)) {
            SuperToast.show(getString(R.string.toast_network_error));
        }
    }

    /**
     * Logged out, it hides the personal center dot and sends no request. Logged in, it fetches the
     * account overview asynchronously, and the callback updates mCurrentTo and the personal center
     * layout when the response arrives.
     */
    private void initAccount() {
        if (!JaltenorApp.isLogin) {
            showPersonCenterMsg(false);
        } else {
            DetailModel<AccountTO> detailModel = new DetailModel<AccountTO>(
                    JaltenorApp.get().getRequestQueue(), UriHelper.getAccountOverviewUri(),
                    JaltenorApp.get().getApiContext(), null);
            DetailModelUtil.getData(detailModel, new AbstractDataCallback<AccountTO>(null, this) {
                @Override
                public void onSuccess(AccountTO to) {
                    // A null response keeps the previous account but is still passed to
                    // notifyLayout.
                    if (to != null) {
                        mCurrentTo = to;
                    }
                    if (mPersonalCenterFragment != null) {
                        mPersonalCenterFragment.notifyLayout(to);
                    }
                    String agreement = to != null ? to.agreement : null;

                }

                @Override
                public void onStartLoading() {

                }

                @Override
                public void onLoaded() {

                }

                // Delegates to the base callback's error handling; no field changes on failure.
                @Override
                public void onError(Throwable err) {
                    super.onError(err);
                }
            });
        }
    }

    /**
     * A press less than 5000 ms after the last toasted press exits. For example, presses at 1000
     * and 4000 exit, while presses at 1000 and 7000 only toast again and restart the window.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastExitTime) < 5000) {
            // Preference entries, the login flag, the exit broadcast and message polling are reset
            // before finishing; each background service is then stopped by its class.
            PreferenceUtil.getInstance(this).remove("firstIn");
            mPreferenceUtil.clearGameData();
            BroadcastHelper.sendExit();
            JaltenorApp.isDoubleExit = true;
            JaltenorApp.isLogin = false;
            JaltenorApp.get().stopCheckNewMsg();
            finish();
            Intent toastService = new Intent(this, SuperToastService.class);
            stopService(toastService);

            Intent h5Service = new Intent(this, DownloadH5Service.class);
            stopService(h5Service);

            Intent msgService = new Intent(this, IMMsgService.class);
            stopService(msgService);

            Intent unReadMsgService = new Intent(this, ShowUnreadMsgService.class);
            stopService(unReadMsgService);

            Intent autoShowService = new Intent(this, AutoRefreshShowService.class);
            stopService(autoShowService);
        } else {
            mLastExitTime = currentTime;
            SuperToast.show(getString(R.string.toast_exit));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing until the bottom navigation exists.
     */
    public void showPersonCenterMsg(boolean isShow) {
        if (mBottomNavigation != null) {
            mBottomNavigation.showPersonCenterDot(isShow);
        }

    }

    public void onLoginOut() {

    }

    /**
     * Returns a new empty list, never null, while the recommendation fragment is not yet cached.
     */
    public List<GameListDetialTO> getFillData() {
        if (mRecommendationFragment != null) {
            return mRecommendationFragment.getFillData();
        } else {
            return new ArrayList<GameListDetialTO>();
        }
    }

}
