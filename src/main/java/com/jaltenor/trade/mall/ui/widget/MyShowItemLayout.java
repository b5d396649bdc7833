/*
 * Shows a pull-to-refresh list of shows inside a RelativeLayout, for the full feed, for a filter
 * tag, for the hot list or for the concerned-people page. Pages are fetched through ListLoaderUtil
 * with a DetailModel and the one shared mAbstractDataCallback, which merges each result into
 * mAllShowList, updates the end-of-paging flag and the footer state, and may insert drafts. The
 * URI hooks passed to the loader set mIsPullToRefreshData, and onSuccess reads it to decide
 * whether to prepend, replace or append. A scroll listener asks for the next page near the end,
 * pauses image loading while moving, and tells the host through OnScrollAdditionalListener when to
 * show or hide its bottom bar and top button.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.util.UriUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.ListLoaderUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyShowItemLayout extends RelativeLayout {
    private static final String TAG = MyShowItemLayout.class.getSimpleName();
    /**
     * Page size sent as the request count, and also the threshold for paging: a result shorter
     * than this ends paging, and onScroll asks for more only once the list has at least this many
     * rows.
     */
    private static final int PAGE_CNT = 10;
    private RelativeLayout mRootLayout;
    /**
     * Backing list handed to the adapter in initView and changed in place by the callback, by
     * reLoadFirstPage and by insertDraf; it can hold draft rows and a draft holder entry as well
     * as loaded shows.
     */
    private List<ShowDetailTO> mAllShowList = new ArrayList<ShowDetailTO>();
    private ListView mAllShowLv;
    private PullToRefreshListView mAllShowPullListView;
    private MyShowAdapter mAllShowAdapter;
    private MyShowHeaderLayout mHeaderLayout;
    private InfoFooterView mFooterView;
    private Activity mActivity;
    /**
     * Returned to the loader by finishedLoadingAllData; reset to false by loadFirstPage and set
     * again by onSuccess.
     */
    private boolean mAllDataFinished = false;
    /**
     * Set by the URI hooks just before a refresh or next-page request is built, then read by
     * onSuccess to choose how the result is merged.
     */
    private boolean mIsPullToRefreshData = false;
    private boolean mAllShowTopShow = false;
    /**
     * Pixel top of the first visible child from the last onScroll call, compared with the new one
     * to tell scroll direction when the first position has not changed.
     */
    private int allShowLastScrollY = 0;
    private int allShowLastPosition = 0;
    private String mFilterTag = "";
    /**
     * True when the filter tag equals the hot string; this turns off automatic next-page loading,
     * and a refresh then rebuilds the whole list instead of prepending.
     */
    private boolean isHot = false;
    private boolean mIsConcernedPeoplePage = false;
    private boolean mTitleLayoutIsShown = true;
    /**
     * Last scroll state from the listener, read by isScrolling.
     */
    private int mCurrScrollState;

    private Runnable mShowInputLayoutRunnable;
    private View mRootView;
    private ListLoaderUtil mListLoaderUtil = new ListLoaderUtil();
    private int mFloatLayoutHeight;
    private OnScrollAdditionalListener mOnScrollAdditionalListener;
    private EditText mInputEt;
    private String mFallowSource;
    private Runnable mContentClickRunnable;

    public MyShowItemLayout(Context context, View rootView, OnScrollAdditionalListener onScrollAdditionalListener, EditText inputEt,
            Runnable showInputLayoutRunnable, String filterTag, boolean isConcernedPeoplePage, String fallowSource,
            Runnable contentClickRunnable) {
        super(context);
        // The context must be an Activity, because the cast throws otherwise; the activity is
        // later used to start the login screen and to finish the page.
        mActivity = (Activity) context;
        mFallowSource = fallowSource;
        mRootView = rootView;
        mOnScrollAdditionalListener = onScrollAdditionalListener;
        mInputEt = inputEt;
        mShowInputLayoutRunnable = showInputLayoutRunnable;
        mFilterTag = filterTag;
        mIsConcernedPeoplePage = isConcernedPeoplePage;
        mContentClickRunnable = contentClickRunnable;
        // For example, a filter tag equal to the my_show_hot string makes this the hot list, while
        // an empty tag leaves isHot false.
        if (TextUtils.equals(mFilterTag, getContext().getResources().getString(R.string.my_show_hot))) {
            isHot = true;
        }
        mFloatLayoutHeight = (int) mActivity.getResources().getDimension(R.dimen.space_size_title);
        Logger.i(TAG, "TestMyShowItemLayout==mFloatLayoutHeight=====>>>>" + mFloatLayoutHeight);
        // Inflating with this view as the root attaches the layout and returns this view, so
        // mRootLayout is this layout itself.
        mRootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.my_show__item_layout, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // Runs last because initView reads the filter tag, the page flags and the callbacks set
        // above.
        initView();
    }

    private void initView() {
        // 刷新控件
        mAllShowPullListView = (PullToRefreshListView) mRootLayout.findViewById(R.id.my_show_item_layout_lv);
        mAllShowLv = mAllShowPullListView.getRefreshableView();
        // 头部
        mHeaderLayout = new MyShowHeaderLayout(mActivity, mRootView);
        // 全部
        if (TextUtils.isEmpty(mFilterTag) && !mIsConcernedPeoplePage) {
            mAllShowLv.addHeaderView(mHeaderLayout);
        }
        // Passed to the adapter so that it can switch the footer to the complete state.
        Runnable mChangeLineRunnable = new Runnable() {

            @Override
            public void run() {
                if (mFooterView != null) {
                    mFooterView.showComplete();
                }
            }
        };
        // When the adapter asks for the reply input, this queues the host's show-input runnable
        // and then fills the input box. A saved unsent reply is taken first from the comment being
        // answered and otherwise from the show, and the cursor is put at its end. With no saved
        // text, the box is cleared and the hint names the member being answered when the adapter
        // has one.
        mAllShowAdapter = new MyShowAdapter(mActivity, this, mAllShowList, new Runnable() {

            @Override
            public void run() {
                Logger.i("test", "==mAllShowAdapter==>>");
                if (mShowInputLayoutRunnable != null) {
                    JaltenorApp.get().post(mShowInputLayoutRunnable);
                }
                String nickname = "";
                if (mAllShowAdapter.getMemberTo() != null) {
                    nickname = mAllShowAdapter.getMemberTo().nickName;
                }
                String lastUnReview = "";
                ShowCommentTO commentTo = mAllShowAdapter.getCommentTo();
                if (commentTo != null) {
                    Logger.i(TAG, "commentTo==>" + commentTo.content);
                    lastUnReview = commentTo.lastUnReview;
                } else {
                    ShowDetailTO showTo = mAllShowAdapter.getShowTo();
                    if (showTo != null) {
                        Logger.i(TAG, "showTo==>" + showTo.content);
                        lastUnReview = showTo.lastUnReview;
                    }
                }
                Logger.i(TAG, "lastUnReview==>" + lastUnReview);
                if (!TextUtils.isEmpty(lastUnReview)) {
                    mInputEt.setText(lastUnReview);
                    mInputEt.setSelection(lastUnReview.length());
                } else {
                    mInputEt.setText("");
                    if (!TextUtils.isEmpty(nickname)) {
                        mInputEt.setHint(mActivity.getString(R.string.my_show_response_hint, nickname));
                    } else {
                        mInputEt.setHint(mActivity.getString(R.string.my_show_detial_hint));
                    }
                }
            }
        }, mChangeLineRunnable, mRootView, mFallowSource, mContentClickRunnable);
        if (mIsConcernedPeoplePage) {
            mAllShowAdapter.setIsShowAddFriend(false);
        }
        // The footer click opens the login screen after 200 ms for a guest, with a bundle that
        // marks the show tab; for a logged-in user it asks the loader to reload.
        mFooterView = new InfoFooterView(mActivity, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!JaltenorApp.isLogin) {
                    JaltenorApp.get().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("CurrentItem_Show", true);
                            loginIntent.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
                            mActivity.startActivity(loginIntent);
                            mActivity.overridePendingTransition(R.anim.activity_open, 0);
                        }
                    }, 200);
                } else {
                    mListLoaderUtil.reload();
                }
            }
        }) {
            @Override
            public View drawEmpty() {
                View view = null;
                if (mIsConcernedPeoplePage) {
                    view = new ConcernedCompletedFooterView(mActivity, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mActivity.finish();
                        }
                    });
                } else if (isHot) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) mActivity.getResources().getDimension(R.dimen.space_size_195), 0, 0);
                    TextView textView = new TextView(mActivity);
                    view = textView;
                    view.setLayoutParams(params);
                    textView.setText(mActivity.getResources().getString(R.string.my_show_filter_line_text2));
                } else {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.line_footer_view, null);
                }
                return view;
            }
        };
        // Header and footer views are added before setAdapter, which older Android versions
        // require.
        mAllShowLv.addFooterView(mFooterView);
        mAllShowLv.setAdapter(mAllShowAdapter);
        mFooterView.showLoading();

        initAllShowPullListView();
        // Guests get no first load here, so the footer stays in its loading state until something
        // calls loadFirstPage or reLoadFirstPage.
        if (JaltenorApp.isLogin) {
            loadFirstPage();
        }
    }

    private void initAllShowPullListView() {

        // 刷新事件
        mAllShowPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Closing the refresh indicator is scheduled before the network check, so the
                // spinner also goes away when the device is offline and no request is made.
                notifyRefreshComplete(1500);
                if (!Utils.isNetworkConnected(mActivity)) {
                    SuperToast.show(mActivity.getString(R.string.toast_network_error));
                } else {
                    refreshListView();
                }
            }
        });
        mAllShowLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mFirstVisibleItem = -1;
            private int mVisibleItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrScrollState = scrollState;
                Logger.i(MyShowAdapter.class.getSimpleName(), "==========================mCurrScrollState=" + mCurrScrollState);
                // When scrolling stops, each visible show gets its upper-list and album layout
                // flags turned on once, and is then redrawn with image loading resumed.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (mAllShowLv != null) {
                        Logger.i("testLayout", "onScrollStateChanged====>>" + mFirstVisibleItem + "   " + mVisibleItemCount + "  " + mTitleLayoutIsShown);
                        // Visible positions are shifted back by 2 to index into mAllShowList,
                        // whether or not the title bar is shown. The bounds check below drops
                        // positions that fall on header or footer rows.
                        int tempIndex = mFirstVisibleItem - 2;
                        for (int i = 0; i < mVisibleItemCount; i++) {
                            int temp = i + tempIndex;
                            if (temp < mAllShowList.size() && temp >= 0) {
                                ShowDetailTO to = mAllShowList.get(temp);
                                if (to != null && !to.couldRequestUpList) {
                                    to.couldRequestUpList = true;
                                    to.couldLayoutAlbums = true;
                                }
                            }
                        }
                        // Pending show images are cancelled before the redraw, so that the redraw
                        // requests only what is now on screen; resumeTag then undoes the pause
                        // made while scrolling.
                        ImageLoader.cancelTag("TAG_SHOW");
                        if (mAllShowAdapter != null) {
                            mAllShowAdapter.notifyDataSetChanged();
                        }
                        ImageLoader.resumeTag();
                    }
                } else {
                    // Any non-idle state, whether touch scrolling or a fling, pauses image
                    // loading.
                    ImageLoader.pauseTag();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
                Logger.i(TAG, "onScroll==>" + firstVisibleItem + " + " + visibleItemCount + "  =  " + totalItemCount);
                // For example, first 3, visible 8 and total 11 gives 11 >= 11 and 11 >= 10, so the
                // next page is asked for. This runs on every scroll callback while the end stays
                // visible, and never on the hot list.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount >= PAGE_CNT && !isHot) {
                    mListLoaderUtil.nextPage();
                }
                // The top button becomes eligible once the fifth row or one below it is first on
                // screen.
                if (firstVisibleItem >= 5) {
                    mAllShowTopShow = true;
                } else {
                    mAllShowTopShow = false;
                }
                // 滑动隐藏发布按钮
                mAllShowLv.getFirstVisiblePosition();
                View firstVisibleView = mAllShowLv.getChildAt(0);
                int tempTop = 0;
                if (firstVisibleView != null) {
                    tempTop = firstVisibleView.getTop();
                }
                // Direction is judged first by the change in first visible position and then, when
                // the position is the same, by the pixel top of the first child. Moving up hides
                // the host's bottom bar and moving down shows it.
                if (allShowLastPosition < firstVisibleItem) {
                    // 向上
                    mOnScrollAdditionalListener.hideBottom();
                    mTitleLayoutIsShown = false;
                } else if (allShowLastPosition > firstVisibleItem) {
                    // 向下滑动
                    mOnScrollAdditionalListener.showBottom();
                    mTitleLayoutIsShown = true;
                } else if (allShowLastScrollY > tempTop) {
                    // 向上滑动
                    mOnScrollAdditionalListener.hideBottom();
                    mTitleLayoutIsShown = false;
                } else if (allShowLastScrollY < tempTop) {
                    // 向下
                    mOnScrollAdditionalListener.showBottom();
                    mTitleLayoutIsShown = true;
                } else {
                    if (mAllShowTopShow) {
                        mOnScrollAdditionalListener.topBtnIsShown();
                    } else {
                        mOnScrollAdditionalListener.topBtnHide();
                    }
                }
                // The saved offset is kept when there is no child, so an empty layout pass does
                // not reset it to 0.
                if (firstVisibleView != null) {
                    allShowLastScrollY = tempTop;
                }
                allShowLastPosition = firstVisibleItem;
            }
        });

    }

    // 重新加载第一页
    public void reLoadFirstPage() {
        // Cancels pending images and empties the list on screen before reloading, so old rows are
        // not shown while the first page loads.
        ImageLoader.cancelTag("TAG_SHOW");
        Logger.i("tt121", "reLoadFirstPage=====>>>>>");
        mAllShowList.clear();
        mAllShowAdapter.notifyDataSetChanged();
        if (JaltenorApp.isLogin) {
            Logger.i("tt121", "reLoadFirstPage-loadFirstPage===00==>>>>>");
            loadFirstPage();
        }
    }

    // 下拉刷新
    public void refreshListView() {
        Logger.i("tt121", "refreshListView=====>>>>>");
        // The finished flag stays as it is, since newer shows say nothing about older pages still
        // to load.
        mListLoaderUtil.pullToRefresh();
    }

    // 加载第一页
    public void loadFirstPage() {
        Logger.i("tt121", "loadFirstPage=====>>>>>");
        if (mFooterView != null) {
            mFooterView.showLoading();
        }
        // Both flags are reset so that the first page is appended as a normal load and paging
        // starts again.
        mAllDataFinished = false;
        mIsPullToRefreshData = false;
        // The -1 arguments give a first-page URI that is not tied to any loaded show.
        final DetailModel<ShowListTO> showModel = new DetailModel<ShowListTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getShowListUri(-1, -1, -1,
                PAGE_CNT, mFilterTag, isHot, mIsConcernedPeoplePage), JaltenorApp.get().getApiContext(), null);
        Logger.i("tt121", "loadFirstPage=====>>>>>mAbstractDataCallback.isLoading()=" + mAbstractDataCallback.isLoading());
        // While a request is still running, no load is started and the new model is dropped, which
        // keeps two requests from feeding the shared callback at once.
        if (!mAbstractDataCallback.isLoading()) {
            mListLoaderUtil.loadData(showModel, mAbstractDataCallback, new ListLoaderUtil.OnConfigUri() {

                @Override
                public Uri pullToRefreshUri(Uri uri) {
                    Logger.i(TAG, "pullToRefreshUri===0==>" + showModel.getCurrUri().toString());
                    mIsPullToRefreshData = true;
                    long lastId = -1;
                    ShowDetailTO lastTo = null;
                    // Takes the first show from the top with a positive id that is not a draft.
                    // For example, [draft, 57, 40] gives lastId 57; with no such show, lastId
                    // stays -1.
                    if (mAllShowList.size() >= 1) {
                        for (int i = 0; i < mAllShowList.size(); i++) {
                            lastTo = mAllShowList.get(i);
                            if (lastTo != null && lastTo.id > 0 && !lastTo.isDraft) {
                                lastId = lastTo.id;
                                Logger.i(TAG, "refreshListView===oldestId==>" + lastId);
                                break;
                            }
                        }
                        ShowDetailTO tempTo = null;
                        for (int i = 0; i < mAllShowList.size(); i++) {
                            tempTo = mAllShowList.get(i);
                            if (tempTo != null) {
                                // Every row is marked to be refreshed, whether or not it had an
                                // id.
                                tempTo.needRefresh = true;
                            }
                        }
                    }
                    // The list jumps to the top because refreshed rows are merged in at the start.
                    mAllShowLv.setSelection(0);
                    Logger.i(TAG, "pullToRefreshUri===1==>" + showModel.getCurrUri().toString());
                    Uri newUri;
                    // A normal list clears oldestId and sends lastId. The hot list clears both ids
                    // and resets the count to PAGE_CNT, so it asks for a fresh first page.
                    if (!isHot) {
                        newUri = UriUtils.replaceQueryParameter(UriUtils.replaceQueryParameter(uri, "oldestId", ""), "lastId",
                                String.valueOf(lastId));
                    } else {
                        newUri = UriUtils.replaceQueryParameter(UriUtils.replaceQueryParameter(
                                UriUtils.replaceQueryParameter(uri, "oldestId", ""), "lastId", ""), "cnt", String.valueOf(PAGE_CNT));
                    }
                    Logger.i(TAG, "pullToRefreshUri===2==>" + showModel.getCurrUri().toString());
                    return newUri;
                }

                @Override
                public Uri nextPageUri(Uri uri) {
                    // Scans from the bottom for the last show with a positive id that is not a
                    // draft. For example, [57, 40, draft] gives oldestId 40. The URI is then sent
                    // with that oldestId and an empty lastId; the hot list and an empty list get
                    // the URI back unchanged.
                    mIsPullToRefreshData = false;
                    if (mAllShowList.size() >= 1) {
                        ShowDetailTO oldestTo = mAllShowList.get(mAllShowList.size() - 1);
                        if (oldestTo != null) {
                            long oldestId = -1;
                            for (int i = mAllShowList.size() - 1; i >= 0; i--) {
                                oldestTo = mAllShowList.get(i);
                                if (oldestTo != null && oldestTo.id > 0 && !oldestTo.isDraft) {
                                    oldestId = oldestTo.id;
                                    Logger.i(TAG, "refreshListView===oldestId==>" + oldestId);
                                    break;
                                }
                            }
                            // 判断是否是热门
                            if (!isHot) {
                                uri = UriUtils.replaceQueryParameter(UriUtils.replaceQueryParameter(uri, "oldestId",
                                        String.valueOf(oldestId)), "lastId", "");
                            }
                            return uri;
                        }
                        return uri;
                    }
                    return uri;
                }

                @Override
                public boolean finishedLoadingAllData() {
                    return mAllDataFinished;
                }
            });

        }
    }

    /**
     * One callback instance serves every load on this layout, so its isLoading state is also what
     * loadFirstPage checks.
     */
    AbstractDataCallback<ShowListTO> mAbstractDataCallback = new AbstractDataCallback<ShowListTO>(null, null) {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(ShowListTO data) {
            Logger.i(TAG, "onSuccess=0=>");
            // A null show list leaves the list, the flag, the footer and the adapter untouched.
            List<ShowDetailTO> result = data.showList;
            if (result != null) {
                if (mIsPullToRefreshData) {
                    // On a refresh, a normal list prepends up to PAGE_CNT results. The hot list,
                    // or a result longer than a page, replaces the list, and paging ends if the
                    // replacement is short, so 10 hot results keep paging open.
                    if (result.size() <= PAGE_CNT && !isHot) {
                        mAllShowList.addAll(0, result);
                    } else {
                        mAllShowList.clear();
                        mAllShowList.addAll(result);
                        mAllDataFinished = result.size() < PAGE_CNT;
                    }
                } else {
                    Logger.i(TAG, "loadFirstPage==result.size()==" + result.size());
                    mAllShowList.addAll(result);
                }

                // Only first-page and next-page loads, and a refresh that replaces the list, decide
                // whether paging is finished. A short page ends it: for example, 7 results against
                // PAGE_CNT 10. Newer shows prepended by a refresh leave the flag alone.
                if (!mIsPullToRefreshData) {
                    if (result.size() < PAGE_CNT) {
                        mAllDataFinished = true;
                    } else {
                        mAllDataFinished = false;

                    }
                }
                // An empty merged list shows the empty footer. Otherwise the end-of-list footer
                // shows once paging is finished.
                if (mFooterView != null && mAllShowList.size() == 0) {
                    mFooterView.showEmpty();

                } else {
                    if (mAllDataFinished) {
                        mFooterView.showComplete();
                    } else {
                        mFooterView.showLoading();
                    }
                }
                // Drafts are merged only into the unfiltered feed, matching where the header is
                // shown.
                if (TextUtils.isEmpty(mFilterTag) && !mIsConcernedPeoplePage) {
                    insertDraf();
                }
                // The adapter is given the merged list, including any inserted draft entries.
                mAllShowAdapter.notifyData(mAllShowList);
            }
        };

        @Override
        public void onError(Throwable ex) {
            super.onError(ex);
            if (mFooterView != null) {
                mFooterView.showError();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            Logger.i(TAG, "onError==>" + sw.toString());
        };

        @Override
        public void onStartLoading() {
            super.onStartLoading();
            if (mFooterView != null) {
                mFooterView.showLoading();
            }
        };

        @Override
        public void onLoaded() {
            super.onLoaded();
            // Closes the refresh indicator 1.5 s after a load finishes, as onRefresh also does.
            notifyRefreshComplete(1500);
        };
    };

    // 是否插入话题草稿
    private void insertDraf() {
        ArrayList<ShowDetailTO> drafList = ShowDraftsUtil.getDraft();
        Collections.sort(drafList);
        ShowDraftsUtil.insertDraft(mAllShowList, drafList);
        Collections.sort(mAllShowList);
        Logger.i(TAG, "drafList=0==>>" + mAllShowList.size() + "  "
                + (mAllShowList.size() > 0 ? mAllShowList.get(0).drafList.size() : 0) + "  " + drafList.size());
        if (mAllShowList.size() > 0 && mAllShowList.get(0).drafList.size() == 0 && drafList.size() > 0) {
            ShowDetailTO tempDrafTo = new ShowDetailTO();
            tempDrafTo.drafList.addAll(drafList);
            tempDrafTo.createdDate = ShowDraftsUtil.getTopDate();
            mAllShowList.add(0, tempDrafTo);
        }
    }

    private void notifyRefreshComplete(long millis) {

        // The Handler is bound to the calling thread's looper; the isRefreshing check makes the
        // delayed call do nothing when the indicator has already closed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mAllShowPullListView.isRefreshing()) {
                    mAllShowPullListView.onRefreshComplete();
                    mAllShowAdapter.notifyDataSetChanged();
                }
            }
        }, millis);
    }

    public ListView getListView() {
        return mAllShowLv;
    }

    public MyShowAdapter getAdapter() {
        return mAllShowAdapter;
    }

    public List<ShowDetailTO> getShowList() {
        return mAllShowList;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public boolean isTopShow() {
        return mAllShowTopShow;
    }

    // 更新我的话题的消息数量
    public void setMsg(int msgNum) {
        if (mHeaderLayout != null) {
            mHeaderLayout.setMsg(msgNum);
        }
    }

    /* 设置信息 */
    public void setShowInfo() {
        if (mHeaderLayout != null) {
            mHeaderLayout.setShowInfo(JaltenorApp.get().showNickname, JaltenorApp.get().gender);
        }
    }

    public void notifyAdapter() {
        if (mAllShowAdapter != null) {
            mAllShowAdapter.notifyDataSetChanged();
        }
    }

    public interface OnScrollAdditionalListener {
        void showBottom();

        void hideBottom();

        void topBtnIsShown();

        void topBtnHide();
    }

    public String getFilterTag() {
        return mFilterTag;
    }

    /**
     * True for any state other than idle, including touch scrolling and flinging.
     */
    public boolean isScrolling() {
        return mCurrScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    /**
     * Refreshes the header, then gives the current user's new icon URL to every row whose author
     * nickname matches the stored show nickname. Each row in the adapter list is dereferenced, so
     * the list must hold no null entries.
     */
    public void refreshUserIcon() {
        setShowInfo();
        List<ShowDetailTO> list = mAllShowAdapter.getAdapterList();
        if (list != null) {
            int size = list.size();
            ShowDetailTO to = null;
            for (int i = 0; i < size; i++) {
                to = list.get(i);
                if (to.authorTo != null && !TextUtils.isEmpty(to.authorTo.nickName) && to.authorTo.nickName.equals(JaltenorApp.get().showNickname)) {
                    to.authorTo.iconUrl = JaltenorApp.get().showMemberIconUrl;
                }
            }
            mAllShowAdapter.notifyData(list);
        }
    }

    /**
     * Sets the friend flag on every row whose author has the given member id; authors with an
     * empty nickname are skipped even when the id matches.
     */
    public void refreshFallowStatus(long fallowMemberId, boolean fallowStatus) {
        List<ShowDetailTO> list = mAllShowAdapter.getAdapterList();
        if (list != null) {
            int size = list.size();
            ShowDetailTO to = null;
            for (int i = 0; i < size; i++) {
                to = list.get(i);
                if (to.authorTo != null && !TextUtils.isEmpty(to.authorTo.nickName) && to.authorTo.memberId == fallowMemberId) {
                    to.isMyFriend = fallowStatus;
                }
            }
            mAllShowAdapter.notifyData(list);
        }
    }

}
