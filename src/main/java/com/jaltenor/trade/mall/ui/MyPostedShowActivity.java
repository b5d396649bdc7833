/*
 * Shows one user's posted shows as a paged, pull-to-refresh list with a floating date header, and
 * on the signed-in user's own list also merges local drafts. onCreate picks the user from the
 * intent or falls back to the current user, registers three local broadcast receivers, then
 * initView builds the views and loadFirstPage hands ListLoaderUtil a data callback plus a URI
 * configurator. Before each request the configurator's nextPageUri or pullToRefreshUri sets
 * mIsPullToRefreshData, and onSuccess reads that flag to append to, prepend to or replace mList
 * before sorting it and passing it to the adapter. Scroll events drive paging and
 * notifyFloatWindow, which places and fills the floating date header; the receivers patch the list
 * or the follow button and are unregistered in onDestroy.
 */
package com.jaltenor.trade.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.util.UriUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyPostedShowAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseShowActivity;
import com.jaltenor.trade.mall.ui.widget.BaseFooterView;
import com.jaltenor.trade.mall.ui.widget.LineFooterView;
import com.jaltenor.trade.mall.ui.widget.ShowFloatLayout;
import com.jaltenor.trade.mall.ui.widget.WithQuickReturnKeyTitleLayout;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.AdapterUtil;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.ListLoaderUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Own-list mode is detected throughout by comparing mShowNickName with JaltenorApp.showNickname.
 * In that mode mList also holds a placeholder entry dated ShowDraftsUtil.getTopDate() and any
 * local drafts. Row clicks and the floating header read mList at list position minus one.
 */
public class MyPostedShowActivity extends JaltenorBaseShowActivity {
    private static final String TAG = MyPostedShowActivity.class.getSimpleName();
    /**
     * Page size sent with the first-page request. A load that returns fewer rows than this marks
     * the end of the list, and onScroll only asks for another page once the list view reports at
     * least this many items.
     */
    private static final int PAGE_CNT = 20;

    private WithQuickReturnKeyTitleLayout title;

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ShowFloatLayout mFloatLayout;
    /**
     * Height of the floating header, measured once after the first layout in initView.
     * notifyFloatWindow uses it to decide how far to slide the header up at a date boundary.
     */
    private int mFloatHeight;

    private RelativeLayout mBottomNoticeLayout;
    private TextView mBottomMsgCnt;
    private TextView mBottomNotice;
    private ImageView mBottomClear;

    private BaseFooterView mFooterView;

    private MyPostedShowAdapter mAdapter;
    /**
     * The one list the adapter shows. The same instance is passed to the adapter constructor and
     * to notifyData, and every load, receiver and click handler works on it directly.
     */
    private ArrayList<ShowDetailTO> mList = new ArrayList<ShowDetailTO>();

    private String mShowNickName;

    private boolean mShowIsLoading = false;

    private boolean mAllShowLoadedFinished = false;

    private ArrayList<ShowDetailTO> mDrafList = new ArrayList<ShowDetailTO>();

    /**
     * Stays -1 when the intent carries no "uid" extra and a nickname was given. When the nickname
     * is empty it is replaced by the signed-in user's uid.
     */
    private long mUid;

    /**
     * Set from every successful page response and from the follow callbacks and sync broadcasts.
     * It decides the text and colour of the title button on another user's list.
     */
    private boolean mIsFriend = false;

    /**
     * Last first-visible position reported by onScroll. The RESET runnable and notifyFloatWindow
     * read it after scrolling has stopped.
     */
    private int mFirstVisibleItem = 0;

    private TextView mTitleRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_posted_show);

        // All three registrations are paired with the unregister calls in onDestroy.
        registerDelDraftShowReceiver();
        registerNotifyShowHeadChangeReceiver();
        registerSyncShowFallowReceiver();

        mShowNickName = getIntent().getStringExtra("ShowNickname");
        mUid = getIntent().getLongExtra("uid", -1);

        // An empty nickname means the signed-in user's own list. Taking JaltenorApp.showNickname
        // here is what makes every later own-list check true. Only this mode loads the local
        // drafts.
        if (TextUtils.isEmpty(mShowNickName)) {
            mShowNickName = JaltenorApp.showNickname;
            mUid = JaltenorApp.get().uid;
            mDrafList.addAll(ShowDraftsUtil.getDraft());
        }

        Logger.i(TAG,
                "mShowNickName=" + mShowNickName + "  mUid=" + mUid);

        initView();

    }

    private void initView() {

        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.my_posted_show_root_layout);

        mBottomNoticeLayout = (RelativeLayout) findViewById(R.id.my_posted_show_bottom_msg_layout);
        initBottomMsg(mBottomNoticeLayout);

        title = (WithQuickReturnKeyTitleLayout) findViewById(R.id.my_posted_show_title);
        title.setTitle(mShowNickName);

        mFloatLayout = (ShowFloatLayout) findViewById(R.id.my_posted_show_float_layout);

        mPullListView = (PullToRefreshListView) findViewById(R.id.my_posted_show_lv);
        mListView = mPullListView.getRefreshableView();

        // INVISIBLE still lets the header be laid out and measured while nothing is drawn. The
        // posted runnable runs after layout, records the height, and then switches to GONE only if
        // nothing has made the header visible in the meantime.
        mFloatLayout.setVisibility(View.INVISIBLE);

        mFloatLayout.post(new Runnable() {
            @Override
            public void run() {
                mFloatHeight = mFloatLayout.getHeight();
                if (mFloatLayout.getVisibility() == View.INVISIBLE) {
                    mFloatLayout.setVisibility(View.GONE);
                }
            }
        });

        // The adapter gets mList itself, so changes made to mList below show up on the next
        // notify.
        mAdapter = new MyPostedShowAdapter(MyPostedShowActivity.this, mList, rootLayout, mShowNickName);

        // Footer click: when signed out it opens the login screen after 200 ms, with a bundle flag
        // telling it to return to the show tab. When signed in it retries through the loader.
        mFooterView =
                new LineFooterView(MyPostedShowActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!JaltenorApp.isLogin) {
                            JaltenorApp.get().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent loginIntent = new Intent(MyPostedShowActivity.this, LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("CurrentItem_Show", true);
                                    loginIntent.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);

                                    startActivity(loginIntent);
                                    overridePendingTransition(R.anim.activity_open,0);
                                }
                            }, 200);
                        } else {
                            mListLoaderUtil.reload();
                        }
                    }
                }) {
                    @Override
                    public View drawEmpty() {
                        // Builds the empty-state tip only for another user's list that holds no
                        // rows. Otherwise it returns null; the own list always holds the
                        // placeholder entry.
                        TextView emptyTipTv = null;
                        if (!mShowNickName.equals(JaltenorApp.showNickname)
                                && mList.size() == 0) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, (int) getResources().getDimension(R.dimen.space_size_195), 0, 0);
                            emptyTipTv = new TextView(MyPostedShowActivity.this);
                            emptyTipTv.setLayoutParams(lp);
                            emptyTipTv.setTextColor(Color.BLACK);
                            emptyTipTv.setText(getResources().getString(R.string.my_show_filter_line_text3));
                        }

                        return emptyTipTv;
                    }
                };

        // The footer is added before setAdapter, which older ListView versions require when adding
        // footer rows.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // Title button: on the own list it opens the list of followed people; on another user's
        // list it follows or unfollows depending on mIsFriend.
        title.addRight(generateButton(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mShowNickName) && mShowNickName.equals(JaltenorApp.showNickname)) {
                    Intent intent =
                            new Intent(MyPostedShowActivity.this, MyShowConcernPersonActivity.class);
                    startActivity(intent);
                } else {
                    if (!mIsFriend) {
                        requestAddFriend();
                    } else {
                        requestRemoveFriend();
                    }
                }
            }
        });
        // Listeners are set up before the first load so that the load's callbacks find the pull
        // state and scroll handling in place.
        initListView();
        loadFirstPage();
    }

    /**
     * Builds the title button. refreshTitleRightBtn gives it its text and background, then it is
     * hidden at once, and it stays hidden until the first successful load calls
     * refreshTitleRightBtn again, which makes it visible.
     */
    private TextView generateButton() {
        mTitleRightBtn = new TextView(MyPostedShowActivity.this);
        mTitleRightBtn.setHeight((int) getResources().getDimension(R.dimen.space_size_45));
        mTitleRightBtn.setWidth((int) getResources().getDimension(R.dimen.space_size_105));
        mTitleRightBtn.setGravity(Gravity.CENTER);
        mTitleRightBtn.setTextSize(14);
        mTitleRightBtn.setTextColor(getResources().getColor(R.color.color_white));
        mTitleRightBtn.setTextSize(14);
        mTitleRightBtn.setGravity(Gravity.CENTER);
        refreshTitleRightBtn();
        mTitleRightBtn.setVisibility(View.GONE);
        return mTitleRightBtn;
    }

    /**
     * Three states: own list ("followed people", blue), another user already followed ("cancel
     * follow", gray), or not followed ("follow", blue). Every state makes the button visible.
     */
    private void refreshTitleRightBtn() {
        if ((!TextUtils.isEmpty(mShowNickName) && mShowNickName.equals(JaltenorApp.showNickname))) {
            mTitleRightBtn.setVisibility(View.VISIBLE);
            mTitleRightBtn.setText(getString(R.string.my_show_concern_person));
            mTitleRightBtn.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_btn_blue_selector));
        } else if (mIsFriend) {
            mTitleRightBtn.setVisibility(View.VISIBLE);
            mTitleRightBtn.setText(getString(R.string.my_show_cancel_follow));
            mTitleRightBtn.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_btn_gray_selector));
        } else {
            mTitleRightBtn.setVisibility(View.VISIBLE);
            mTitleRightBtn.setText(getString(R.string.my_show_follow_ta));
            mTitleRightBtn.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_btn_blue_selector));
        }
    }

    /**
     * The success runnable flips mIsFriend and restyles the button without a reload. The source
     * tag passed along is the same value that syncShowFallowReceiver returns early on.
     */
    private void requestAddFriend() {
        ShowUtil.requestAddFriend(MyPostedShowActivity.this, mUid, new Runnable() {
            @Override
            public void run() {
                mIsFriend = true;
                mTitleRightBtn.setText(getString(R.string.my_show_cancel_follow));
                mTitleRightBtn.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.bg_btn_gray_selector));
            }
        }, "SYNC_SHOW_FALLOW_SOURCE_POSTED_LIST");
    }

    /**
     * Mirror of requestAddFriend: on success it clears mIsFriend and restores the blue follow
     * style.
     */
    private void requestRemoveFriend() {
        ShowUtil.requestRemoveFriend(MyPostedShowActivity.this, mUid, new Runnable() {
            @Override
            public void run() {
                mIsFriend = false;
                mTitleRightBtn.setText(getString(R.string.my_show_follow_ta));
                mTitleRightBtn.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.bg_btn_blue_selector));
            }
        }, "SYNC_SHOW_FALLOW_SOURCE_POSTED_LIST");

    }

    private void initListView() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Completion is scheduled before the network check, so the refresh spinner closes
                // after 1500 ms even when the device is offline and no request is sent.
                notifyRefreshComplete(1500);

                if (!Utils.isNetworkConnected(MyPostedShowActivity.this)) {
                    SuperToast.show(getString(R.string.toast_network_error));
                } else {
                    refreshListView();
                }
            }
        });
        // Records each pull state in mPullState; once it is set, onSuccess no longer forces the
        // header visible. When isLargerVersion10 holds, the pull, release, refresh and overscroll
        // states hide the floating header, and RESET brings it back after 200 ms showing the date
        // of the first visible row.
        mPullListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            private boolean couldReset = false;

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                mPullState = state;
                if (state == State.RESET) {

                    Logger.i(TAG,
                            "========RESET====>");
                    if (AdapterUtil.isLargerVersion10()) {

                        couldReset = false;
                        JaltenorApp.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mFloatLayout.setVisibility(View.VISIBLE);
                                // Keeps the get below within mList; the combined condition reduces
                                // to mFirstVisibleItem being less than mList.size().
                                if (mList.size() >= mFirstVisibleItem
                                        && mFirstVisibleItem < mList.size()) {
                                    ShowDetailTO thisTo = mList.get(mFirstVisibleItem);
                                    if (thisTo != null) {
                                        // Keeps the text before the first space of createdDate; a
                                        // value "A B" gives "A".
                                        String thisDate = thisTo.createdDate.split(" ")[0];
                                        if (!TextUtils.isEmpty(thisDate)) {
                                            mFloatLayout.notify(thisDate,
                                                    thisTo == null ? "" : thisTo.currentTime);
                                        } else {
                                            // If the first visible row has no day part, the header
                                            // falls back to the current date and time.
                                            mFloatLayout.notify(DateUtil.getCurrentDate(), DateUtil.getCurrentTime());
                                        }
                                    }
                                }
                            }
                        }, 200);
                    }


                } else if (state == State.PULL_TO_REFRESH) {


                    Logger.i(TAG, "========PULL_TO_REFRESH====>");
                    if (AdapterUtil.isLargerVersion10()) {

                        couldReset = true;
                        mFloatLayout.setVisibility(View.GONE);
                    }
                } else if (state == State.RELEASE_TO_REFRESH) {

                    Logger.i(TAG,
                            "========RELEASE_TO_REFRESH====>");
                    if (AdapterUtil.isLargerVersion10()) {

                        couldReset = true;
                        mFloatLayout.setVisibility(View.GONE);
                    }
                } else if (state == State.REFRESHING) {

                    Logger.i(TAG,
                            "========REFRESHING====>");

                    if (AdapterUtil.isLargerVersion10()) {
                        couldReset = true;
                        mFloatLayout.setVisibility(View.GONE);
                    }
                } else if (state == State.MANUAL_REFRESHING) {

                    Logger.i(TAG,
                            "========MANUAL_REFRESHING====>");

                } else if (state == State.OVERSCROLLING) {


                    Logger.i(TAG, "========OVERSCROLLING====>");
                    if (AdapterUtil.isLargerVersion10()) {
                        couldReset = true;
                        mFloatLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Stored so that later callbacks can find the row at the top without a scroll
                // event.
                mFirstVisibleItem = firstVisibleItem;
                notifyFloatWindow(view, firstVisibleItem, totalItemCount, firstVisibleItem);

                // Prefetch point: with 25 items, 10 visible and the first at index 12, 12 + 10 =
                // 22 reaches 25 - 4 = 21, so the next page is requested. A list shorter than
                // PAGE_CNT never pages.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 4
                        && totalItemCount >= PAGE_CNT) {

                    Logger.i(TAG, "onScroll===");
                    mListLoaderUtil.nextPage();
                }
            }
        });
    }


    private void refreshListView() {
        Logger.i(TAG, "refreshListView===");
        // Refresh runs only for a logged-in user. mAllDataFinished stays as it is, since newer
        // shows say nothing about older pages still to load.
        if (JaltenorApp.isLogin) {
            // pullToRefresh goes through pullToRefreshUri below, which sets mIsPullToRefreshData
            // so that onSuccess merges the newer shows instead of appending them.
            mListLoaderUtil.pullToRefresh();
        }
    }

    /**
     * Returned to the loader through finishedLoadingAllData, and it decides which state the footer
     * shows after each load.
     */
    private boolean mAllDataFinished = false;

    /**
     * Set by the URI callbacks before each request and read in onSuccess to choose how to merge
     * the rows; loadFirstPage resets it to false.
     */
    private boolean mIsPullToRefreshData = false;

    /**
     * Null until the first pull event. onSuccess shows the floating header only while it is null.
     */
    private State mPullState;

    private ListLoaderUtil mListLoaderUtil = new ListLoaderUtil();

    /**
     * Starts a fresh first-page load for mUid, clearing the end-of-list and refresh flags so that
     * the first response is appended as a normal page.
     */
    private void loadFirstPage() {
        Logger.i(TAG, "loadFirstPage===");
        if (mFooterView != null) {
            mFooterView.showLoading();
        }

        mAllDataFinished = false;
        mIsPullToRefreshData = false;

        final DetailModel<ShowListTO> mShowModel = new DetailModel<ShowListTO>(JaltenorApp.get()
                .getRequestQueue(), UriHelper.getShowListUri(mUid, -1, -1, PAGE_CNT, "", false, false), JaltenorApp
                .get().getApiContext(), null);
        // The OnConfigUri methods receive a URI and return it with oldestId or lastId rewritten,
        // and each one sets the merge flag that onSuccess reads for the response.
        mListLoaderUtil.loadData(mShowModel,
                new AbstractDataCallback<ShowListTO>(null, MyPostedShowActivity.this) {
                    @Override
                    public void onSuccess(ShowListTO t) {

                        List<ShowDetailTO> result = t.showList;
                        // The follow state comes with every page, so each response resets the
                        // title button.
                        mIsFriend = t.isFriend;

                        // A null show list changes nothing: the list, the flags and the footer all
                        // stay as they were.
                        if (result != null) {
                            refreshTitleRightBtn();

                            if (mIsPullToRefreshData) {
                                // A pull-to-refresh that returns more than a full page, or that
                                // finds the list empty, replaces the whole list. A smaller result
                                // is treated as newer shows and prepended to what is already loaded.
                                if (result.size() > PAGE_CNT || mList.size() == 0) {
                                    mList.clear();
                                    // For example, a first fill of 5 rows marks the end, while a
                                    // replacement of 25 rows leaves more pages to load.
                                    mAllDataFinished = result.size() < PAGE_CNT;

                                    // Own list: a placeholder entry dated
                                    // ShowDraftsUtil.getTopDate() is put at the front.
                                    // notifyFloatWindow spots it by that date, and onItemClick
                                    // ignores entries with id 0 in this mode.
                                    if (mShowNickName.equals(JaltenorApp.showNickname)) {
                                        final ShowDetailTO tempFirstTo = new ShowDetailTO();
                                        tempFirstTo.createdDate = ShowDraftsUtil.getTopDate();
                                        tempFirstTo.currentTime = ShowDraftsUtil.getTopDate();
                                        mList.add(tempFirstTo);
                                    }

                                    mList.addAll(result);
                                } else {
                                    if (mShowNickName.equals(JaltenorApp.showNickname)) {
                                        // Index 1 places newer shows after the own-list
                                        // placeholder; index 0 is used when there is no
                                        // placeholder. The sort below still sets the final order.
                                        mList.addAll(1, result);
                                    } else {
                                        mList.addAll(0, result);
                                    }
                                }
                            } else {

                                // An empty list here means a first page, so the own-list
                                // placeholder is added first; later pages are simply appended.
                                if (mList.size() == 0) {
                                    if (mShowNickName.equals(JaltenorApp.showNickname)) {
                                        final ShowDetailTO tempFirstTo = new ShowDetailTO();
                                        tempFirstTo.createdDate = ShowDraftsUtil.getTopDate();
                                        tempFirstTo.currentTime = ShowDraftsUtil.getTopDate();
                                        mList.add(tempFirstTo);
                                    }
                                }

                                mList.addAll(result);
                            }

                            // Only first-page and next-page loads, and a refresh that replaces
                            // the list, decide whether older pages remain. Newer shows prepended
                            // by a refresh say nothing about the end of the list. Example: 20
                            // results keep paging on, 7 mark the end.
                            if (!mIsPullToRefreshData) {
                                if (result.size() < PAGE_CNT) {
                                    mAllDataFinished = true;
                                } else {
                                    mAllDataFinished = false;
                                }

                            }

                            Logger.i(TAG,
                                    "pullToRefreshUri==mList.size()=1=" + mList.size());

                            if (mShowNickName.equals(JaltenorApp.showNickname)) {
                                // Own list only: merges the local drafts into mList before
                                // sorting, so drafts appear among the posted shows.
                                ShowDraftsUtil.insertDraft(mList, ShowDraftsUtil.getDraft());
                            }
                            // Orders the list by ShowDetailTO's natural ordering, so the final
                            // position of the placeholder, the drafts and the new rows depends on
                            // that compareTo.
                            Collections.sort(mList);

                            Logger.i(TAG,
                                    "size=mAllShowList=0>" + mShowModel.getCurrUri().toString());

                            mAdapter.notifyData(mList);

                            // Before any pull gesture: the own list always shows the header
                            // because it holds the placeholder, while another user's list shows it
                            // only when rows came back.
                            if (mPullState == null) {
                                if (mShowNickName.equals(JaltenorApp.showNickname)) {
                                    mFloatLayout.setVisibility(View.VISIBLE);
                                } else {

                                    if (mList.size() > 0) {
                                        mFloatLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }


                            // Footer state: finished and empty shows the empty view (drawEmpty's
                            // tip); finished with rows shows complete; otherwise loading. An own
                            // list with zero results still holds the placeholder, so it shows
                            // complete.
                            if (mAllDataFinished) {
                                if (mList.size() == 0) {
                                    mFooterView.showEmpty();
                                } else {
                                    mFooterView.showComplete();
                                }
                            } else {
                                mFooterView.showLoading();
                            }
                        }
                    }

                    // The footer switches to its error view, whose click retries or asks for
                    // sign-in, and the stack trace is logged as a single string.
                    @Override
                    public void onError(Throwable throwable) {

                        super.onError(throwable);
                        if (mFooterView != null) {
                            mFooterView.showError();
                        }

                        final StringWriter sw = new StringWriter();
                        final PrintWriter pw = new PrintWriter(sw, true);
                        throwable.printStackTrace(pw);
                        pw.flush();
                        sw.flush();

                        Logger.i(TAG,
                                "onError==>" + sw.toString());
                    }

                    public void onStartLoading() {
                        super.onStartLoading();

                        // The loading footer is shown only once the list holds more than one
                        // entry, so a list holding just the own-list placeholder does not show it
                        // here.
                        if (mFooterView != null && mList.size() > 1) {
                            mFooterView.showLoading();
                        }

                    };

                    @Override
                    public void onLoaded() {
                        super.onLoaded();
                        // Closes the pull-to-refresh indicator 1500 ms after any load ends.
                        notifyRefreshComplete(1500);
                    };
                }, new ListLoaderUtil.OnConfigUri() {
                    @Override
                    public Uri nextPageUri(Uri uri) {
                        // Next-page requests clear the refresh flag so that onSuccess appends the
                        // page.
                        mIsPullToRefreshData = false;
                        // With an empty list, or a null last entry, the URI is returned unchanged.
                        if (mList.size() >= 1 && mList.get(mList.size() - 1) != null) {
                            // the oldest posted (non-draft) show, searched from the end
                            long oldestId = -1;
                            // Drafts and entries with no positive id, such as the placeholder, are
                            // skipped. If none qualifies, oldestId stays -1. lastId is then
                            // cleared so that the request pages backwards only.
                            for (int i = mList.size() - 1; i >= 0; i--) {
                                ShowDetailTO oldestTo = mList.get(i);
                                if (oldestTo != null && oldestTo.id > 0 && !oldestTo.isDraft) {
                                    oldestId = oldestTo.id;
                                    Logger.i(TAG, "refreshListView===oldestId==>" + oldestId);
                                    break;
                                }
                            }
                            uri = UriUtils.replaceQueryParameter(UriUtils.replaceQueryParameter(uri, "oldestId",
                                    String.valueOf(oldestId)), "lastId", "");
                            return uri;
                        }
                        return uri;
                    }

                    @Override
                    public Uri pullToRefreshUri(Uri uri) {
                        mIsPullToRefreshData = true;
                        // Jumps to the top so that the newer shows merged at the front are in
                        // view.
                        mListView.setSelection(0);
                        // the newest posted (non-draft) show, searched from the start
                        long lastId = -1;
                        if (mList.size() >= 1) {
                            for (int i = 0; i < mList.size(); i++) {
                                ShowDetailTO lastTo = mList.get(i);
                                if (lastTo != null && lastTo.id > 0 && !lastTo.isDraft) {
                                    lastId = lastTo.id;
                                    break;
                                }
                            }
                        }
                        // The reverse of nextPageUri: oldestId is cleared and lastId carries the
                        // newest posted id, or -1 when the list holds none.
                        Uri uri1 = UriUtils.replaceQueryParameter(UriUtils.replaceQueryParameter(uri, "oldestId", ""),
                                "lastId", String.valueOf(lastId));
                        Logger.i(TAG, "pullToRefreshUri==lastId==" + uri1.toString());
                        return uri1;
                    }

                    @Override
                    public boolean finishedLoadingAllData() {
                        return mAllDataFinished;
                    }
                });
    }

    /**
     * Opens the detail screen for a tapped row.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list position minus one gives the mList index: position 1 opens mList[0], and
            // position 0 or rows past the end, such as the footer, do nothing.
            if (position - 1 < mList.size() && position - 1 >= 0) {
                final ShowDetailTO to = mList.get(position - 1);
                if (to != null) {
                    // On the own list, entries with id 0, such as the placeholder, are not opened.
                    if (mShowNickName.equals(JaltenorApp.showNickname)) {
                        if (to.id == 0) {
                            return;
                        }
                    }

                    Intent intent =
                            new Intent(MyPostedShowActivity.this, MyShowDetailActivity.class);
                    intent.putExtra("fromPostedShowActivity", true);
                    // A draft has no server id, so the whole object is sent; a posted show is sent
                    // by id only.
                    if (to.isDraft) {
                        intent.putExtra("isDraft", true);
                        intent.putExtra("showTo", to);
                    } else {
                        intent.putExtra("showId", to.id);
                    }
                    startActivity(intent);
                }
            }
        }
    };


    /**
     * The handler posts to the looper of the calling thread. The check inside lets repeated calls
     * overlap without harm: a later run that finds the list no longer refreshing does nothing.
     */
    private void notifyRefreshComplete(long time) {
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (mPullListView.isRefreshing()) {
                    mPullListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        handler.postDelayed(r, time);
    }

    /**
     * Wires the bottom message bar: the clear icon clears the IM new-message state and hides the
     * bar, and tapping the bar also opens the IM screen through toImActivity.
     */
    private void initBottomMsg(final RelativeLayout layout) {
        mBottomMsgCnt = (TextView) layout.findViewById(R.id.base_bottom_msg_cnt);
        mBottomNotice = (TextView) layout.findViewById(R.id.base_bottom_notice);

        mBottomClear = (ImageView) layout.findViewById(R.id.base_bootom_notice_clear);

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
                JaltenorApp.get().clearImNewMsg();
                toImActivity();
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A count of zero or less hides the bar; otherwise it shows the count, with empty notice text
     * when none is given.
     */
    @Override
    protected void showNotice(String notice, int msgCnt) {
        if (msgCnt <= 0) {
            mBottomNoticeLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(notice)) {

                mBottomNotice.setText("");
            } else {
                mBottomNotice.setText(notice);
            }
            mBottomMsgCnt.setText(String.valueOf(msgCnt));
            mBottomNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills and places the floating date header. thisTo is the row at firstVisibleItem - 1 and
     * nextTo the row at firstVisibleItem. Where their dates differ, the header slides up with the
     * top row: with a row height of 100, a top of -40 and mFloatHeight 80, 60 <= 80 gives a top
     * margin of -20. The only caller passes firstVisibleItem as index.
     */
    private void notifyFloatWindow(final AbsListView view, int firstVisibleItem,
            int totalItemCount, int index) {

        // index equals firstVisibleItem, so this check also keeps mList.get(firstVisibleItem)
        // below within range.
        if (index < mList.size()) {
            mFloatLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mFloatLayout.getLayoutParams();
            View group = view.getChildAt(0);

            ShowDetailTO thisTo = null;
            String thisDate = "";
            String nextDate = "";
            if (firstVisibleItem >= 1) {
                thisTo = mList.get(firstVisibleItem - 1);
                // The placeholder, or a null row, gets the current date instead of a parsed day.
                if (thisTo != null
                        && !ShowDraftsUtil.getTopDate().equals(thisTo.createdDate)) {
                    Logger.i(TAG, "10=====>");

                    thisDate = thisTo.createdDate.split(" ")[0];
                } else {
                    Logger.i(TAG, "11=====>");

                    thisDate = DateUtil.getCurrentDate();
                }
            }

            if (firstVisibleItem >= 0) {
                ShowDetailTO nextTo = mList.get(firstVisibleItem);
                // The placeholder, or a null row, gets an empty nextDate, which always differs
                // from a real thisDate.
                if (nextTo != null
                        && !ShowDraftsUtil.getTopDate().equals(nextTo.createdDate)) {
                    nextDate = nextTo.createdDate.split(" ")[0];
                } else {
                    nextDate = "";
                }
            }

            // With firstVisibleItem at 0 no earlier row is read, so thisDate is empty and thisTo
            // null. The header returns to its resting margin and then ends up hidden through the
            // inner else branch.
            if (firstVisibleItem <= 0) {

                params.setMargins(0, 0, 0, 0);
                mFloatLayout.setLayoutParams(params);

                if (!TextUtils.isEmpty(thisDate)) {

                    Logger.i(TAG, "20=====>" + firstVisibleItem);

                    mFloatLayout.notify(thisDate, thisTo == null ? "" : thisTo.currentTime);
                } else {
                    final ShowDetailTO firstTo = mList.get(mFirstVisibleItem);
                    if (thisTo != null) {

                        Logger.i(TAG, "21=!=null===>" + firstVisibleItem);

                        final String firstDate =
                                thisTo.createdDate.split(" ")[0];
                        mFloatLayout.notify(firstDate, firstTo == null ? "" : thisTo.currentTime);
                    } else {
                        mFloatLayout.setVisibility(View.GONE);

                        Logger.i(TAG, "21==null===>" + firstVisibleItem);
                    }
                }
            } else {
                // A date boundary sits below the top row, so the header is pushed up by the part
                // of mFloatHeight that the top row's bottom edge has already passed.
                if (!thisDate.equals(nextDate)) {

                    Logger.i(TAG,
                            thisDate + " " + nextDate + " == " + group.getHeight() +
                            "  " + group.getTop() + "  " + mFloatHeight);

                    if (group.getHeight() + group.getTop() <= mFloatHeight) {
                        params.setMargins(0, group.getHeight() + group.getTop() - mFloatHeight, 0, 0);
                    } else {
                        params.setMargins(0, 0, 0, 0);
                    }

                    mFloatLayout.setLayoutParams(params);

                    if (!TextUtils.isEmpty(thisDate)) {
                        mFloatLayout.notify(thisDate, thisTo == null ? "" : thisTo.currentTime);
                    }
                } else {

                    // Same day on both sides, so the header stays at rest and shows the day of the
                    // row above.
                    params.setMargins(0, 0, 0, 0);
                    mFloatLayout.setLayoutParams(params);

                    if (!TextUtils.isEmpty(thisDate)) {
                        mFloatLayout.notify(thisDate, thisTo == null ? "" : thisTo.currentTime);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in onCreate, so the receivers stop getting events
        // once the activity is gone.
        unregisterDelDraftShowReceiver();
        unregisterNotifyShowHeadChangeReceiver();
        unregisterSyncShowFallowReceiver();
    }

    /**
     * On "NOTIFY_SHOW_INFO" it redraws the rows with the list as it is; mList itself is not
     * changed.
     */
    BroadcastReceiver notifyShowHeadChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    protected void registerNotifyShowHeadChangeReceiver() {
        IntentFilter exitFilter = new IntentFilter("NOTIFY_SHOW_INFO");
        JaltenorApp.get().registerLocalReceiver(exitFilter, notifyShowHeadChangeReceiver);
    }

    protected void unregisterNotifyShowHeadChangeReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(notifyShowHeadChangeReceiver);
    }

    /**
     * Reacts to draft events for one show id; a missing id (-1) is ignored. DEL removes matching
     * entries and redraws. SUCCESS also deletes the local draft and starts a refresh, which runs
     * only when signed in, to fetch the posted show. POSTING and FAILED do nothing.
     */
    BroadcastReceiver delDraftShowReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final long showId =
                    intent.getLongExtra("KEY_DEL_SHOW_DRAFT_ID", -1);

            final String status =
                    intent.getStringExtra("KEY_DEL_SHOW_DRAFT_STATUS");

            if (showId != -1) {
                Logger.i(TAG,
                        "status======>>" + status);
                if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_DEL")) {

                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            final ShowDetailTO to = mList.get(i);
                            if (to.id == showId) {
                                mList.remove(to);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_POSTING")) {

                } else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_FAILED")) {

                } else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_SUCCESS")) {
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            final ShowDetailTO to = mList.get(i);
                            if (to.id == showId) {
                                mList.remove(to);
                                ShowDraftsUtil.delDraf(showId);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        refreshListView();

                    }
                }
            }

        }
    };

    /**
     * Keeps the follow button in step with follow changes broadcast by other screens. Broadcasts
     * with an empty source, or from this screen's own requests, or from the follow-member list,
     * are ignored. A positive member id sets mIsFriend and restyles the button.
     */
    BroadcastReceiver syncShowFallowReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final long fallowMemberId =
                    intent.getLongExtra("SYNC_SHOW_FALLOW_MEMBERID", -1);

            final boolean fallowStatus =
                    intent.getBooleanExtra("SYNC_SHOW_FALLOW_STATUS", false);

            final String source =
                    intent.getStringExtra("SYNC_SHOW_FALLOW_SOURCE");

            if (TextUtils.isEmpty(source)) {
                return;
            }

            if ("SYNC_SHOW_FALLOW_SOURCE_POSTED_LIST".equals(source)) {
                return;
            }

            if ("SYNC_SHOW_FALLOW_SOURCE_FALLOW_MEMBER_LIST".equals(source)) {
                return;
            }

            if (fallowMemberId > 0) {
                mIsFriend = fallowStatus;

                if (mIsFriend) {
                    mTitleRightBtn.setText(getString(R.string.my_show_cancel_follow));
                    mTitleRightBtn.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_btn_gray_selector));
                } else {
                    mTitleRightBtn.setText(getString(R.string.my_show_follow_ta));
                    mTitleRightBtn.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_btn_blue_selector));
                }
            }
        }
    };

    /**
     * Listens for "DEL_SHOW_DRAFT" through the app's local receiver registry.
     */
    protected void registerDelDraftShowReceiver() {
        IntentFilter exitFilter = new IntentFilter("DEL_SHOW_DRAFT");
        JaltenorApp.get().registerLocalReceiver(exitFilter, delDraftShowReceiver);
    }

    protected void unregisterDelDraftShowReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(delDraftShowReceiver);
    }

    /**
     * Listens for "SYNC_SHOW_FALLOW" through the same local registry;
     * unregisterSyncShowFallowReceiver removes it.
     */
    protected void registerSyncShowFallowReceiver() {
        IntentFilter syncShowFallowFilter = new IntentFilter("SYNC_SHOW_FALLOW");
        JaltenorApp.get().registerLocalReceiver(syncShowFallowFilter, syncShowFallowReceiver);
    }

    protected void unregisterSyncShowFallowReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(syncShowFallowReceiver);
    }
}
