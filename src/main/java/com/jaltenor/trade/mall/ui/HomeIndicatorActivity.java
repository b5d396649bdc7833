/*
 * Runs an abstract home screen that keeps a ViewPager of tab fragments in step with a bottom
 * navigation bar and shows a bottom notice bar with the app's new IM message count. Subclasses
 * fill the tabs through supplyTabs and one ImWidget per page through supplyImWidget. The click
 * handlers and selectPage use fixed indexes: 0 home, 1 game, 2 the HomeMyShowFragment, 3 the
 * PersonalCenterFragment. Bottom clicks set the page flags, call notifyNotice, jump the pager
 * without animation and refresh that page's IM tip. Four local broadcast receivers registered in
 * onCreate and unregistered in onDestroy handle leaving the login page, reposting a draft, login
 * switches and unread show counts.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.HomeAdapter;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.fragment.HomeMyShowFragment;
import com.jaltenor.trade.mall.fragment.PersonalCenterFragment;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.HomeBottomNavigationLayout;
import com.jaltenor.trade.mall.ui.widget.ImWidget;
import com.jaltenor.trade.mall.ui.widget.NoticePopupWindow;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AutoRefreshShowUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.HomeTabInfo;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.LoginUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply tabs in the page order the click handlers assume, because getFragment
 * results are cast by index, for example index 2 to HomeMyShowFragment and index 3 to
 * PersonalCenterFragment.
 */
@SuppressLint("NewApi")
public abstract class HomeIndicatorActivity extends JaltenorBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = HomeIndicatorActivity.class.getSimpleName();
    public static final String EXTRA_QUIT = "extra.quit";
    /**
     * Intent extra read in initViews; when present it overrides the default tab that supplyTabs
     * returned.
     */
    public static final String EXTRA_TAB = "tab";
    private static int mOldImCntChange;

    protected ViewPager mPager;
    /**
     * Follows every page change, swipes included, through onPageSelected; mLastTab takes its value
     * only once scrolling goes idle, so the two differ during a drag.
     */
    protected int mCurrentTab = 0;
    protected int mLastTab = -1;

    private LinearLayout mBottomLayout;
    private RelativeLayout mBottomNoticeLayout;
    private RelativeLayout mBottomMsgLayout;//tab消息

    private TextView mBottomNotice;
    private TextView mBottomMsgCnt;

    private ImageView mBottomClear;

    private Animator mShowAnimation;
    private Animator mHideAnimation;
    private boolean mIsPlayAnimator = false;
    /**
     * Consulted by showNotice only while mIsCurrShowPage is true.
     */
    private boolean mForceNoShowBottomNoticeLayout = false;
    private boolean mIsCurrShowPage = false;//当前是否为秀页面
    /**
     * Set by the home, game and personal center clicks but not by onSaleClick, so it keeps the
     * page to return to when the login page closes without a token.
     */
    private int mCurrPageIndex = 0;//标记现在当前的fragment页面

    /**
     * The same list is handed to HomeAdapter, so addTabInfo and addTabInfos must call
     * notifyDataSetChanged after changing it.
     */
    protected ArrayList<HomeTabInfo> mTabs = new ArrayList<HomeTabInfo>();
    /**
     * Position in this list matches the page index passed to notifyImTipStatus.
     */
    protected ArrayList<ImWidget> mImWidgetList = new ArrayList<ImWidget>();

    protected HomeAdapter mAdapter = null;
    private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;
    protected HomeBottomNavigationLayout mBottomNavigation;
    private RelativeLayout mRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // -1 means no saved page; initViews then falls back to the intent or default tab.
        int savedInstanceStateIndex = -1;
        if (savedInstanceState != null) {
            // Reads the key that onSaveInstanceState writes with the pager's current item.
            savedInstanceStateIndex = savedInstanceState.getInt("to_home_index", -1);
            Logger.i(TAG, "savedInstanceStateIndex=0=" + savedInstanceStateIndex);
        }
        mRootLayout = (RelativeLayout) findViewById(R.id.home_root);
        // Each receiver registered here is unregistered in onDestroy; the fields are single
        // instances, so register and unregister must pair.
        registerExitLoginReceiver();
        registerDelDraftShowReceiver();
        registerSwitchLoginStatusReceiver();
        registerUnReadMyShowMsgReceiver();
        // initViews assigns mPager, so the margin calls below must come after it.
        initViews(savedInstanceStateIndex);

        mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.space_size_line05));// 设置切换页之间的距离
        mPager.setPageMarginDrawable(R.color.color_indicator_pager_margin);// 设置切换页之间的分隔
    }

    /** 存储fragment选择的index */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("to_home_index", mPager.getCurrentItem());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // The flag is saved as false before the popup is scheduled, so later focus gains find
            // it false and the notice popup appears only once.
            boolean isFirstInApp = PreferenceUtil.getInstance(this).getBoolean("isFirstInApp", true);
            if (isFirstInApp) {
                PreferenceUtil.getInstance(this).saveBoolean("isFirstInApp", false);
                // Delayed by 200 ms through the app's post helper before showing the popup
                // anchored on the root layout.
                JaltenorApp.get().postDelayed(new Runnable() {
                    public void run() {
                        NoticePopupWindow popupWindow = new NoticePopupWindow(HomeIndicatorActivity.this);
                        popupWindow.show(mRootLayout);
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果是登录状态，但uid为空的话，就自动登录，以免影响im聊天的发送
        if (JaltenorApp.isLogin && JaltenorApp.get().uid == 0l) {
            LoginUtil.autoLogin(this, null);
        }

        //恢复时或登录后再刷新数据
        HomeMyShowFragment tempFrg = (HomeMyShowFragment) getFragment(2);
        if (tempFrg != null) {
            tempFrg.setShowInfo();
        }

        // The first call refills mImWidgetList if it does not hold exactly four widgets, so the
        // next three use the same list.
        notifyImTipStatus(0);
        notifyImTipStatus(1);
        notifyImTipStatus(2);
        notifyImTipStatus(3);
    }

    private final void initViews(int savedInstanceStateIndex) {
        mPager = (ViewPager) findViewById(R.id.home_navigation_pager);
        mBottomNavigation = (HomeBottomNavigationLayout) findViewById(R.id.home_bottom_navigation_layout);
        //设置底部导航弹窗的父布局
        mBottomNavigation.setPopupWindowParentLayout(mRootLayout);
        mBottomLayout = (LinearLayout) findViewById(R.id.home_bottom_layout);
        mBottomNoticeLayout = (RelativeLayout) findViewById(R.id.home_bottom_navigation_msg);
        initBottomMsg(mBottomNoticeLayout);
        // supplyTabs both fills mTabs and returns the default page index.
        mCurrentTab = supplyTabs(mTabs);
        Intent intent = getIntent();
        if (intent != null) {
            Log.d(TAG, "intent != null");
            mCurrentTab = intent.getIntExtra(EXTRA_TAB, mCurrentTab);
        }
        Log.d(TAG, "mTabs.size() == " + mTabs.size() + ", cur: " + mCurrentTab);
        mAdapter = new HomeAdapter(this, getSupportFragmentManager(), mTabs);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
        // A limit equal to the tab count keeps every page's fragment from being dropped offscreen.
        mPager.setOffscreenPageLimit(mTabs.size());//全部页面缓存
        Logger.i(TAG, "savedInstanceStateIndex=1=" + savedInstanceStateIndex + "  " + mCurrentTab);
        // A saved index of 0 is treated like no saved index. Example: restored with saved 0 and
        // EXTRA_TAB 3, the else branch selects page 3; restored with saved 2, page 2 wins over the
        // intent.
        if (savedInstanceStateIndex > 0) {
            mPager.setCurrentItem(savedInstanceStateIndex);
            initCurrentStatusDrawable(savedInstanceStateIndex);
        } else {
            mPager.setCurrentItem(mCurrentTab);
            initCurrentStatusDrawable(mCurrentTab);
        }
        mLastTab = mCurrentTab;
        // The listener is attached last, after the pager and adapter exist, since every handler
        // calls mPager.setCurrentItem.
        mBottomNavigation.setOnBottomClickListener(mOnBottomClickListener);
    }

    private void initBottomMsg(final RelativeLayout layout) {
        mBottomMsgCnt = (TextView) layout.findViewById(R.id.base_bottom_msg_cnt);
        mBottomNotice = (TextView) layout.findViewById(R.id.base_bottom_notice);
        mBottomClear = (ImageView) layout.findViewById(R.id.base_bootom_notice_clear);

        // The clear icon only drops the app's new-message state and hides the bar; tapping the bar
        // itself does the same and also opens the IM screen through toImActivity.
        mBottomClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaltenorApp.get().clearImNewMsg();
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到IM聊天页面
                JaltenorApp.get().clearImNewMsg();
                toImActivity();
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showBottom() {
    }

    public void hideBottom() {
    }

    public void setForceNoShowBottomNoticeLayout(boolean forceNoShowBottomNoticeLayout) {
        mForceNoShowBottomNoticeLayout = forceNoShowBottomNoticeLayout;
    }

    public boolean isShowFragment() {
        return mIsCurrShowPage;
    }

    /**
     * Each handler sets mIsCurrShowPage before notifyNotice so showNotice decides visibility with
     * the new value, then switches the pager without smooth scrolling.
     */
    HomeBottomNavigationLayout.OnBottomClickListener mOnBottomClickListener = new HomeBottomNavigationLayout.OnBottomClickListener() {

        @Override
        public void onHomeClick() {
            //开启自动轮播
            AutoRefreshShowUtil.startService(HomeIndicatorActivity.this, "START_TIMER");
            // Leaving the show page makes the notice bar visible whenever there are messages,
            // whatever the force flag says.
            mIsCurrShowPage = false;
            mCurrPageIndex = 0;
            notifyNotice();
            mPager.setCurrentItem(0, false);
            notifyImTipStatus(0);//获取消息也要传参数
        }

        @Override
        public void onGameClick() {

            //开启自动轮播
            AutoRefreshShowUtil.startService(HomeIndicatorActivity.this, "START_TIMER");
            mIsCurrShowPage = false;
            mCurrPageIndex = 1;
            notifyNotice();
            mPager.setCurrentItem(1, false);
            notifyImTipStatus(1);//获取消息也要传参数
        }

        @Override
        public void onSaleClick() {
            //关闭自动轮播
            AutoRefreshShowUtil.startService(HomeIndicatorActivity.this, "CLEAR_TIMER");
            // The first page is reloaded even when the user is logged out and the pager does not
            // move.
            HomeMyShowFragment tempFrg = (HomeMyShowFragment) getFragment(2);
            //刷新我的秀第一页
            if (tempFrg != null) {
                tempFrg.reloadFirstPage();
            }
            // When logged out, the pager stays put and mCurrPageIndex is unchanged; the login
            // screen opens after 200 ms with CurrentItem_Show set in the bundle under
            // KEY_SWITCH_LOGIN_BUNDLE.
            if (JaltenorApp.get().isLogin) {
                mIsCurrShowPage = true;
                notifyNotice();
                mPager.setCurrentItem(2, false);
                notifyImTipStatus(2);//获取消息也要传参数
            } else {

                JaltenorApp.get().postDelayed(new Runnable() {
                    public void run() {
                        //显示登录界面
                        Intent loginIntent = new Intent(HomeIndicatorActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CurrentItem_Show", true);
                        loginIntent.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.activity_open, 0);
                    }
                }, 200);

            }
        }

        @Override
        public void onPersonCenterClick() {

            //开启自动轮播
            AutoRefreshShowUtil.startService(HomeIndicatorActivity.this, "START_TIMER");
            mCurrPageIndex = 3;
            mIsCurrShowPage = false;
            notifyNotice();
            mPager.setCurrentItem(3, false);
            notifyImTipStatus(3);//获取消息也要传参数

            // Uses the firstIn key, separate from isFirstInApp in onWindowFocusChanged.
            boolean isFirstIn = PreferenceUtil.getInstance(HomeIndicatorActivity.this).getBoolean("firstIn", true);

            // The flag is cleared only on a logged-out visit, so a first visit while logged in
            // leaves it true and a later logged-out visit still opens the login screen once.
            if (isFirstIn && !JaltenorApp.get().isLogin) {
                PreferenceUtil.getInstance(HomeIndicatorActivity.this).saveBoolean("firstIn", false);
                JaltenorApp.get().postDelayed(new Runnable() {
                    public void run() {

                        //显示登录界面
                        Intent loginIntent = new Intent(HomeIndicatorActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.activity_open, 0);
                    }
                }, 200);
            }
        }
    };

    /** 刷新指定页面的IM消息提示，控件数不为4时重新获取控件 */
    private void notifyImTipStatus(int index) {
        Logger.i(TAG, "" + (mImWidgetList != null) + " <>=mTabs=null<> " + (mTabs != null) + "  ==>" + mImWidgetList.size());
        // A list of any size other than four is cleared and refilled on each call. Example: a
        // subclass giving three widgets with index 3 refills to size 3, fails the size check and
        // updates nothing.
        if (mImWidgetList != null && mImWidgetList.size() != 4) {
            mImWidgetList.clear();
            supplyImWidget(mImWidgetList);
        }
        if (mImWidgetList != null && mImWidgetList.size() > index && mImWidgetList.get(index) != null) {
            Logger.i(TAG, "==notifyImTipStatus=index!=null=" + index);
            notifyImTipStatus(mImWidgetList.get(index));
        }
    }

    /**
     * The count is read when called and the widget is updated in a task posted through the app;
     * the tip shows only for a count above zero.
     */
    private void notifyImTipStatus(ImWidget imWidget) {
        final ImWidget imWidget_final = imWidget;
        final int newIMCnt = JaltenorApp.get().hasNewMsgCnt();
        Logger.i(TAG, "=notifyImTipStatus=newIMCnt==" + newIMCnt);
        JaltenorApp.get().post(new Runnable() {
            @Override
            public void run() {
                if (newIMCnt > 0) {
                    Logger.i(TAG, "=notifyImTipStatus=newIMCnt=0=" + newIMCnt);
                    imWidget_final.showTipStatus(true);
                } else {
                    imWidget_final.showTipStatus(false);
                }
            }
        });
    }

    /**
     * Only highlights the bottom item; the pager is moved separately by the callers.
     */
    protected void initCurrentStatusDrawable(int index) {
        if (mBottomNavigation != null) {
            mBottomNavigation.selectItem(index);
        }
    }

    public interface OnIndicatorPageChangeListener {
        public void onPageChange(int position);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener onIndicatorPageChangeListener) {
        mOnIndicatorPageChangeListener = onIndicatorPageChangeListener;
    }

    /**
     * mAdapter is created in initViews, so these add methods work only after onCreate and before
     * onDestroy.
     */
    public void addTabInfo(final HomeTabInfo tab) {
        mTabs.add(tab);
        mAdapter.notifyDataSetChanged();
    }

    public void addTabInfos(final ArrayList<HomeTabInfo> tabs) {
        mTabs.addAll(tabs);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Unlike the bottom click handlers, a swipe updates neither mCurrPageIndex nor
        // mIsCurrShowPage.
        mCurrentTab = position;
        if (mOnIndicatorPageChangeListener != null) {
            mOnIndicatorPageChangeListener.onPageChange(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    /** 填充页面tab，返回默认选中的页面 */
    protected abstract int supplyTabs(List<HomeTabInfo> tabs);

    /**
     * Returns whatever HomeAdapter.getItem gives for the index, or null while no adapter is set,
     * as before initViews or after onDestroy.
     */
    protected Fragment getFragment(int index) {
        return mAdapter != null ? mAdapter.getItem(index) : null;
    }

    /**
     * Subclasses should add one ImWidget per page in page order; notifyImTipStatus refills the
     * list whenever its size is not four.
     */
    protected abstract void supplyImWidget(ArrayList<ImWidget> imWidgets);

    /**
     * Returns 0 once onDestroy has set mTabs to null.
     */
    protected int getCurrPageSize() {
        return mTabs != null ? mTabs.size() : 0;
    }

    @Override
    protected void onDestroy() {
        // Drafts are updated first; then tabs, adapter and pager are cleared so getFragment and
        // getCurrPageSize see empty state, receivers are unregistered, and super.onDestroy runs
        // last.
        updateShowDraftsStatus();
        mTabs.clear();
        mTabs = null;
        mAdapter.notifyDataSetChanged();
        mAdapter = null;
        mPager.setAdapter(null);
        mPager = null;
        unregisterExitLoginReceiver();
        unregisterDelDraftShowReceiver();
        unregisterSwitchLoginStatusReceiver();
        unregisterUnReadMyShowMsgReceiver();
        super.onDestroy();
    }

    //将本地存的草稿秀状态标记为失败，而不删除保存的草稿秀
    private void updateShowDraftsStatus() {
        // Each draft is updated by id with false, which marks its status without removing it from
        // storage.
        ArrayList<ShowDetailTO> draftsList = ShowDraftsUtil.getDraft();
        if (draftsList != null) {
            for (int i = 0; i < draftsList.size(); i++) {
                ShowDetailTO temp = draftsList.get(i);
                ShowDraftsUtil.updateDraftById(this, temp.id, false);
            }
        }

    }

    @Override
    protected void showNotice(String notice, int msgCnt) {
        // A zero or negative count hides the bar, but the personal center fragment below is still
        // notified.
        if (msgCnt <= 0) {
            mBottomNoticeLayout.setVisibility(View.GONE);
        } else {

            if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(notice)) {
                mBottomNotice.setText("");
            } else {
                mBottomNotice.setText(notice);
            }
            // The count shown is read again from the app rather than taken from msgCnt;
            // notifyNotice passes the same source, so they match.
            mBottomMsgCnt.setText(String.valueOf(JaltenorApp.get().hasNewMsgCnt()));

            // Visibility by case: not on the show page gives visible; on the show page with the
            // force flag gives gone; on the show page without it gives visible.
            if (!mIsCurrShowPage) {
                mBottomNoticeLayout.setVisibility(View.VISIBLE);

            } else if (mForceNoShowBottomNoticeLayout) {//强制隐藏底部消息提示
                mBottomNoticeLayout.setVisibility(View.GONE);
            } else {
                mBottomNoticeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Relies on PersonalCenterFragment being at index 2's neighbour, index 3; null skips the
        // notify.
        PersonalCenterFragment tempFrg = (PersonalCenterFragment) getFragment(3);
        if (tempFrg != null) {
            tempFrg.notifyNotice();
        }
    }

    private void notifyNotice() {
        showNotice(JaltenorApp.get().getCurrImNewMsg(), JaltenorApp.get().hasNewMsgCnt());
    }

    //接收退出登录页面
    BroadcastReceiver exitLoginPageReceiver = new BroadcastReceiver() {
        // An empty token counts as logged out, so the pager, tip and bottom item go back to
        // mCurrPageIndex; since onSaleClick never sets it, cancelling login from the show tab
        // returns to the page shown before.
        @Override
        public void onReceive(Context context, Intent intent) {

            //如果返回时还是未登录状态，就退回当期的fragment
            if (TextUtils.isEmpty(JaltenorApp.get().token)) {
                mPager.setCurrentItem(mCurrPageIndex, false);
                notifyImTipStatus(mCurrPageIndex);
                mBottomNavigation.selectItem(mCurrPageIndex);
            }
        }
    };

    protected void registerExitLoginReceiver() {
        // Registered through the app's local receiver helper; the same instance is passed back to
        // unregister.
        IntentFilter exitFilter = new IntentFilter("EXIT_LOGIN_PAGE");
        JaltenorApp.get().registerLocalReceiver(exitFilter, exitLoginPageReceiver);
    }

    protected void unregisterExitLoginReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(exitLoginPageReceiver);
    }

    //接收删除草稿秀页面请求
    BroadcastReceiver delDraftShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the reposting value reacts; selectPage(2) moves the pager and highlights the
            // item but, unlike selectShowPage, leaves mIsCurrShowPage as it was.
            if ("KEY_DEL_SHOW_DRAFT_STATUS_POSTING".equals(intent.getStringExtra("KEY_DEL_SHOW_DRAFT_STATUS"))) {//选择"重新发布"，关闭弹窗并跳到秀页面

                if (mBottomNavigation != null) {

                    mBottomNavigation.dismissMorePopup();
                    //进入秀页面
                    selectPage(2);

                }
            }
        }
    };

    protected void registerDelDraftShowReceiver() {
        IntentFilter exitFilter = new IntentFilter("DEL_SHOW_DRAFT");
        JaltenorApp.get().registerLocalReceiver(exitFilter, delDraftShowReceiver);
    }

    protected void unregisterDelDraftShowReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(delDraftShowReceiver);
    }

    //接收登录状态切换，未登录时清空秀消息数
    BroadcastReceiver switchLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A bundle with a non-empty showPosting_to starts the nickname check; a bundle with an
            // empty value returns here and skips the logout clearing below.
            Bundle bundle = intent.getBundleExtra("KEY_SWITCH_LOGIN_BUNDLE");
            if (bundle != null) {
                String result = bundle.getString("showPosting_to");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                //请求个人信息接口,然后判断昵称
                checkHasSetNicknameAndGender(result);
            }

            // When logged out, both the fragment's and the navigation bar's show message counts
            // drop to 0.
            if (!JaltenorApp.get().isLogin) {
                HomeMyShowFragment tempFrg = (HomeMyShowFragment) getFragment(2);
                //清空我的秀未读消息数
                if (tempFrg != null) {
                    tempFrg.refreshUnreadMsg(0);
                }

                if (mBottomNavigation != null) {
                    mBottomNavigation.notifyShowMsgNum(0);
                }
            }
        }
    };

    protected void registerSwitchLoginStatusReceiver() {
        IntentFilter exitFilter = new IntentFilter("SWITCH_LOGIN_STATUS");
        JaltenorApp.get().registerLocalReceiver(exitFilter, switchLoginStatusReceiver);
    }

    protected void unregisterSwitchLoginStatusReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(switchLoginStatusReceiver);
    }

    BroadcastReceiver unReadMyShowMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing bundle is ignored; a bundle without the count key gives 0 from
            // Bundle.getInt, which clears both displays.
            Bundle bundle = intent.getBundleExtra("KEY_UNREAD_SHOW_MSG_BUNDLE");
            if (bundle != null) {
                int msgNum = bundle.getInt("KEY_UNREAD_SHOW_MSG_NUM");

                HomeMyShowFragment tempFrg = (HomeMyShowFragment) getFragment(2);
                //刷新我的秀未读消息数
                if (tempFrg != null) {
                    tempFrg.refreshUnreadMsg(msgNum);
                }
                //刷新底部导航的消息数显示
                if (mBottomNavigation != null) {

                    mBottomNavigation.notifyShowMsgNum(msgNum);
                }

            }
        }
    };

    protected void registerUnReadMyShowMsgReceiver() {
        IntentFilter exitFilter = new IntentFilter("UNREAD_SHOW_MSG");
        JaltenorApp.get().registerLocalReceiver(exitFilter, unReadMyShowMsgReceiver);
    }

    protected void unregisterUnReadMyShowMsgReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(unReadMyShowMsgReceiver);
    }

    private void checkHasSetNicknameAndGender(final String tag) {
        // Fetches member info first; with a nickname the posting screen opens with the tag,
        // otherwise SetInfoPopupWindow is shown and the posting screen opens only after its
        // success callback.
        DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, this) {
            @Override
            public void onSuccess(MemberInfoTO t) {

                if (!com.jaltenor.trade.mall.util.TextUtils.isEmpty(t.nickname)) {

                    //请求接口成功后，再显示发布秀，而不是显示完发布秀，再请求接口
                    Intent showGameIntent = new Intent(HomeIndicatorActivity.this, MyShowPostingActivity.class);
                    showGameIntent.putExtra("tag", tag);
                    HomeIndicatorActivity.this.startActivity(showGameIntent);
                } else {
                    final SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(HomeIndicatorActivity.this, new SetInfoPopupWindow.OnSetSuccessListener() {

                        @Override
                        public void onSuccess() {
                            //设置成功后，再显示发布秀
                            Intent showGameIntent = new Intent(HomeIndicatorActivity.this, MyShowPostingActivity.class);
                            showGameIntent.putExtra("tag", tag);
                            HomeIndicatorActivity.this.startActivity(showGameIntent);
                        }
                    });
                    popupWindow.show(mRootLayout);
                }
            }
        });

    }

    /**
     * Does nothing when the bottom navigation is missing; it changes neither mCurrPageIndex nor
     * mIsCurrShowPage.
     */
    public void selectPage(final int index) {
        if (mBottomNavigation != null) {
            mPager.setCurrentItem(index, false);
            notifyImTipStatus(index);//获取消息也要传参数
            mBottomNavigation.selectItem(index);
        }


    }

    //选择秀页面，并切换到该页面
    public void selectShowPage() {
        // The flag is set before notifyNotice so the force flag can hide the notice bar on the
        // show page.
        mIsCurrShowPage = true;
        notifyNotice();
        mPager.setCurrentItem(2, false);
        notifyImTipStatus(2);//获取消息也要传参数
        mBottomNavigation.selectItem(2);

    }

    public HomeBottomNavigationLayout getBottomNavigationLayout() {
        return mBottomNavigation;
    }
}
