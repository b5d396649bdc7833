/*
 * Shows a home screen: a header of followed games above a pull-to-refresh list of recommendation
 * cards, which loads from the server ten cards at a time. initView wires three things: a footer
 * whose click retries, a pull handler that restarts at position zero, and a scroll handler that
 * asks for the next page near the bottom. One load callback in loadFirstPage then appends cards
 * to, or replaces cards in, the list shared with the adapter. The header shows the six saved
 * games, or else the saved games merged with platform defaults read from a local cache or the
 * network. Tapping a card opens an activity chosen by the card type, sometimes through login
 * first, and a login broadcast later finishes the deferred show-detail jump.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.downjoy.android.base.util.UriUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.HomeRecommendationAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.data.to.IndexCardListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.HomeIndicatorActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.MyShowDetailActivity;
import com.jaltenor.trade.mall.ui.MyShowFilterAndHotActivity;
import com.jaltenor.trade.mall.ui.MyShowHotActivity;
import com.jaltenor.trade.mall.ui.NumberDetailActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.ui.widget.BaseFooterView;
import com.jaltenor.trade.mall.ui.widget.HomeRecommendationHeaderLayout;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.ListLoaderUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The host activity must be a HomeIndicatorActivity, because the scroll handler casts it to show
 * or hide its bottom bar.
 */
public class HomeRecommendationFragment extends BaseFragment {

    private final static String TAG = HomeRecommendationFragment.class.getSimpleName();
    private View mRootView;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private HomeRecommendationAdapter mAdapter;
    /**
     * The adapter gets this same list object in initView, and load results are added to it or
     * cleared from it in place before being handed back to the adapter.
     */
    private List<IndexCardListTO> mList = new ArrayList<IndexCardListTO>();
    private HomeRecommendationHeaderLayout mHeaderLayout;
    private BaseFooterView mFooterLayout;
    /**
     * The footer retry, the pull refresh and the scroll paging all call this one instance, so they
     * share the model and URI rules given to it in loadFirstPage.
     */
    private ListLoaderUtil mListLoaderUtil = new ListLoaderUtil();
    private static final int PAGE_CNT = 10;
    /**
     * Becomes true once a page comes back shorter than PAGE_CNT, and finishedLoadingAllData
     * reports it to the loader.
     */
    private boolean mAllDataFinished = false;
    /**
     * pullToRefreshUri sets it, while nextPageUri and loadFirstPage clear it; onSuccess reads it
     * to decide whether the new page replaces the list or extends it.
     */
    private boolean mIsPullToRefreshData = false;
    private ImageView mTopBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_recommendation, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy, so the receiver lives as long as the fragment
        // and can act on a login that finishes in another activity.
        registerSwitchLoginStatusReceiver();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this runs after initView has already filled the header, so the header is
        // built twice; on later resumes it re-reads the saved game history.
        initConcernedGameLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSwitchLoginStatusReceiver();
    }

    private void initView() {
        mPullListView = (PullToRefreshListView) mRootView.findViewById(R.id.fg_home_recommendation_list);
        mTopBtn = (ImageView)mRootView.findViewById(R.id.fg_home_recommendation_top);
        mListView = mPullListView.getRefreshableView();
        mTopBtn.setVisibility(View.GONE);
        mTopBtn.setOnClickListener(mOnClickListener);
        
        mAdapter = new HomeRecommendationAdapter(getActivity(), mList);
        mHeaderLayout = new HomeRecommendationHeaderLayout(getActivity());
        // The header is added before setAdapter, an order older ListView versions require for
        // header and footer views.
        mListView.addHeaderView(mHeaderLayout);
        mFooterLayout = new BaseFooterView(getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The footer's click is the retry path after showError, and it repeats the last
                // request through the shared loader.
                mListLoaderUtil.reload();
            }
        });
        mListView.addFooterView(mFooterLayout);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        initPullToRefreshListener();
        // The first page is requested only after the refresh and scroll listeners exist, so paging
        // triggered by the first layout is already handled.
        loadFirstPage();
        initConcernedGameLayout();
    }

    private void initPullToRefreshListener() {

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Posted whatever the network state, so the spinner stops after 1.5 s even when no
                // request is sent; the isRefreshing check makes this a no-op if the runnable from
                // onLoaded already ended the refresh.
                new Handler().postDelayed(new Runnable() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (mPullListView.isRefreshing()) {
                            mPullListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1500);
                if (!Utils.isNetworkConnected(getActivity())) {
                    SuperToast.show(getString(R.string.toast_network_error));
                } else {
                    mListLoaderUtil.pullToRefresh();
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image work is paused while the list is being touched or flung and resumed once
                // it settles, which keeps scrolling smooth.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader.resumeTag();
                } else {
                    ImageLoader.pauseTag();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts include the header and footer rows, so with 14 rows, first 6 and 4
                // visible, 10 >= 9 asks for the next page; lists shorter than ten rows never page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5 && totalItemCount >= PAGE_CNT) {
                    mListLoaderUtil.nextPage();
                }

                // The back-to-top button appears once the sixth row (index 5) reaches the top and
                // hides again above it.
                if (firstVisibleItem >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);

                } else {
                    mTopBtn.setVisibility(View.GONE);
                }
                
                mListView.getFirstVisiblePosition();
                // The pixel top of the first child is compared between calls to tell the scroll
                // direction while the same row stays first.
                View firstVisibleView = mListView.getChildAt(0);
                int tempTop = 0;
                if (firstVisibleView != null) {
                    tempTop = firstVisibleView.getTop();
                }
                // A larger first index means the content moved up, so the bottom bar hides; a
                // smaller index means it moved down, so the bar shows.
                if (lastPosition < firstVisibleItem) {
                    hideBottom();
                } else if (lastPosition > firstVisibleItem) {
                    showBottom();
                } else {
                    // With the same first row, a top going from -10 to -30 means upward motion and
                    // hides the bar, while -30 to -10 shows it.
                    if (lastScrollY > tempTop) {
                        Logger.i("tes", "下滑      " + lastScrollY + "  " + tempTop);
                        hideBottom();
                    } else if (lastScrollY < tempTop) {
                        showBottom();
                    } else {
                        Logger.i("tes", "不处理...");
                    }
                }
                // When there is no child, the last offset is kept so the next comparison still has
                // a real value.
                if (firstVisibleView != null) {
                    lastScrollY = tempTop;
                }
                lastPosition = firstVisibleItem;
            }
            

        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of two maps position 2 to card 0 and position 5 to card 3. Position 0
                // leaves pos at 0, and position 1 gives -1, which the range check ignores, as it
                // does footer positions past the end.
                int pos = 0;
                if (position > 0) {
                    pos = position-2;
                }
                if (pos < mList.size() && pos >= 0) {
                    IndexCardListTO to = mList.get(pos);
                    if (to != null) {
                        HomeRecommendationFragment.this.onItemClick(to);
                        // Page views are counted with the card id, while navigation uses ref_id.
                        pvCount(String.valueOf(to.id));// PV统计
                    }
                }

            }
        });
    }
    
    /**
     * Jumps the list back to the first row, the header.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mPullListView != null && mListView != null){
                mListView.setSelection(0);
            }
        }
    };
    
    /**
     * Scroll state kept between onScroll calls; both start at zero, so the first call compares
     * against the top of the list.
     */
    private int lastScrollY = 0;
    private int lastPosition = 0;
    
    private void showBottom(){
        ((HomeIndicatorActivity) getActivity()).showBottom();
    }
    
    private void hideBottom(){
        ((HomeIndicatorActivity) getActivity()).hideBottom();
    }

    /**
     * The header uses the saved history directly only when it holds exactly six games; any other
     * count is topped up with platform defaults.
     */
    public void initConcernedGameLayout() {
        ArrayList<GameListDetialTO> customList = CustomGameUtil.readCustomGameHistory(getActivity());
        Logger.i("testFrg", "initConcernedGameLayout=customList.size()=" + customList.size());
        if (customList == null || customList.size() != 6) {
            ArrayList<GameListDetialTO> platformDefaultList = CustomGameUtil.readPlatformDefaultCustomGame(getActivity());
            // 从本地缓存读取平台默认游戏, 如果为空就联网获取
            if (platformDefaultList == null || platformDefaultList.size() == 0) {
                loadPlatformCustomGame();
            } else {
                afterLoadPlatformCustomGame(platformDefaultList);
            }

        } else {
            mHeaderLayout.notifyData(customList);
        }
    }

    /**
     * 加载平台默认配置的游戏
     */
    private void loadPlatformCustomGame() {
        // Fetches the platform's default games for the header when none are cached.
        DetailModel<GameListTO> model = new DetailModel<GameListTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getPlatformCustomGames(), JaltenorApp.get().getApiContext());
        DetailModelUtil.getData(model, new AbstractDataCallback<GameListTO>(null, getActivity()) {

            @Override
            public void onSuccess(GameListTO t) {
                // The fetched games are shown before being cached.
                afterLoadPlatformCustomGame(t.games);

                // 缓存起来
                if (t.games != null) {
                    for (int i = 0; i < t.games.size(); i++) {
                        // Every fetched game is flagged isHot before being written to the
                        // platform-default cache.
                        t.games.get(i).isHot = true;
                    }
                    CustomGameUtil.savePlatformDefaultCustomGame(HomeRecommendationFragment.this.getActivity(), t.games);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // 如果网络访问失败采用本地缓存
                ArrayList<GameListDetialTO> customList = CustomGameUtil.readCustomGameHistory(HomeRecommendationFragment.this.getActivity());
                // On failure the header falls back to the saved history alone, without platform
                // defaults.
                mHeaderLayout.notifyData(customList);
                super.onError(throwable);
            }

        });

    }

    /**
     * Merges the platform games into the saved list by title: saved games stay first and in order,
     * and platform games with new titles follow.
     */
    private void afterLoadPlatformCustomGame(List<GameListDetialTO> platformGames) {
        ArrayList<GameListDetialTO> customList = CustomGameUtil.readCustomGameHistory(getActivity());
        // With a null platform list the header shows the saved history unchanged.
        if (platformGames == null) {
            mHeaderLayout.notifyData(customList);
        } else {
            // 追加平台默认游戏中尚未存在的游戏
            List<String> gameList = new ArrayList<String>();
            for (int i = 0; i < customList.size(); i++) {
                GameListDetialTO temp = customList.get(i);
                gameList.add(temp.title);
            }

            // Only saved titles are collected, so a title such as B in saved [A,B] with platform
            // [B,C,D] gives [A,B,C,D], but two platform entries with the same new title are both
            // appended.
            for (int i = 0; i < platformGames.size(); i++) {

                GameListDetialTO to = platformGames.get(i);
                if (!gameList.contains(to.title)) {
                    customList.add(to);
                }

            }
            mHeaderLayout.notifyData(customList);
        }
    }

    /**
     * Delegates to the header, so it may be called only after initView has created it.
     */
    public List<GameListDetialTO> getFillData() {
        return mHeaderLayout.getFillData();
    }
    
    private void loadFirstPage() {

        // Resets the footer and both flags so a fresh first load starts as a non-refresh,
        // unfinished list.
        if (mFooterLayout != null) {
            mFooterLayout.showLoading();
        }
        mAllDataFinished = false;
        mIsPullToRefreshData = false;
        // The request starts at pos 0 with cnt PAGE_CNT; later pages and refreshes are derived
        // from this URI by the OnConfigUri below.
        DetailModel model = new DetailModel<List<IndexCardListTO>>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getIndexCardList(0, PAGE_CNT), JaltenorApp.get().getApiContext(), null);
        mListLoaderUtil.loadData(model, new AbstractDataCallback<List<IndexCardListTO>>(null, getActivity()) {

            @Override
            public void onSuccess(List<IndexCardListTO> result) {
                if (mFooterLayout != null) {
                    // Every successful response, even a short or null one, moves the footer out of
                    // its loading state.
                    mFooterLayout.showEmpty();
                }
                // A null result leaves the list and the finished flag untouched.
                if (result != null) {
                    if (mIsPullToRefreshData) {
                        // A refresh clears the list first, so refreshed cards replace the old ones
                        // rather than duplicate them.
                        mList.clear();
                        mAllDataFinished = result.size() < PAGE_CNT;
                    }
                    mList.addAll(result);
                    mAdapter.notifyData(mList);

                    if (!mIsPullToRefreshData) {
                        // A page shorter than PAGE_CNT is taken as the last one, which stops further
                        // nextPage requests. A refresh sets this flag the same way, just above.
                        if (result.size() < PAGE_CNT) {
                            mAllDataFinished = true;
                        } else {
                            mAllDataFinished = false;
                        }
                        // Logs the URI of each appended page, including next pages, since the flag
                        // is false for them too.
                        Logger.i(TAG, "loadFirstPage=>" + model.getCurrUri().toString());

                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (mFooterLayout != null) {
                    // The error footer offers the click-to-reload path set up in initView.
                    mFooterLayout.showError();
                }
            }

            @Override
            public void onStartLoading() {
                super.onStartLoading();
                if (mFooterLayout != null) {
                    mFooterLayout.showLoading();
                }
            }

            @Override
            public void onLoaded() {
                super.onLoaded();
                // Ends a pending pull refresh 1.5 s after any load completes, pairing with the
                // same guarded runnable in onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (mPullListView.isRefreshing()) {
                            mPullListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1500);
            }

        }, new ListLoaderUtil.OnConfigUri() {

            @Override
            public Uri pullToRefreshUri(Uri uri) {
                // Setting the flag here marks the next result as a refresh, and the URI goes back
                // to the first page of PAGE_CNT cards.
                mIsPullToRefreshData = true;
                return UriUtils.replaceQueryParameter(UriUtils.replaceQueryParameter(uri, "pos", "0"), "cnt",
                        String.valueOf(PAGE_CNT));
            }

            @Override
            public Uri nextPageUri(Uri uri) {
                mIsPullToRefreshData = false;
                // The offset moves forward by the page size while cnt stays the same, so pos 0
                // with cnt 10 becomes pos 10, then pos 20.
                int currentPos = UriUtils.getIntParam(uri, "pos");
                int cnt = UriUtils.getIntParam(uri, "cnt");
                return UriUtils.replaceQueryParameter(uri, "pos", String.valueOf(currentPos + cnt));
            }

            @Override
            public boolean finishedLoadingAllData() {
                return mAllDataFinished;
            }
        });
    }

    private void onItemClick(IndexCardListTO to) {
        // Card types 1 to 8 each open a different screen; any other type does nothing, though
        // pvCount still records the tap.
        switch (to.type) {
        // 号数详情
            case 1: {
                Intent numberDetailIntent = new Intent(getActivity(), NumberDetailActivity.class);
                // The reference id is sent as a string extra under gameId for both number and hot
                // detail cards.
                numberDetailIntent.putExtra("gameId", String.valueOf(to.ref_id));
                getActivity().startActivity(numberDetailIntent);
            }
                break;
            // 热门详情
            case 2: {
                Intent gameItemDetailIntent = new Intent(getActivity(), GameItemDetailActvity.class);
                gameItemDetailIntent.putExtra("gameId", String.valueOf(to.ref_id));
                getActivity().startActivity(gameItemDetailIntent);
            }
                break;
            // 视频-->webview->url
            case 3: {
                Intent vedioIntent = new Intent(getActivity(), WebviewActivity.class);
                vedioIntent.putExtra("title", to.title);
                // Video and URL cards open in the web view with the token query appended by
                // appendTokenUri.
                vedioIntent.putExtra("url", appendTokenUri(to.url));
                Logger.i("frg", "视频==>" + to.url);
                getActivity().startActivity(vedioIntent);
            }
                break;
            // MyShow-->MyshowDetail
            case 4: {
                // Without a login, the show id and target screen name travel in
                // KEY_SWITCH_LOGIN_BUNDLE, which the receiver below reads back after login.
                if (JaltenorApp.get().isLogin) {
                    Intent intent = new Intent(getActivity(), MyShowDetailActivity.class);
                    intent.putExtra("showId", to.ref_id);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recommendation_to", MyShowDetailActivity.class.getSimpleName());
                    bundle.putLong("showId", to.ref_id);
                    intent.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
                    getActivity().startActivity(intent);
                }

            }
                break;
            // 打折卡-》打折列表
            case 5: {
                Intent intent = new Intent(getActivity(), CardSellActivity.class);
                // Discount cards and recharge cards open the same sale activity, told apart by
                // flag 1 and flag 0.
                intent.putExtra("flag", 1);
                getActivity().startActivity(intent);
            }
                break;
            // 充值卡-》充值列表
            case 6: {
                Intent intent = new Intent(getActivity(), CardSellActivity.class);
                intent.putExtra("flag", 0);
                getActivity().startActivity(intent);
            }
                break;
            // URL卡片-->webview
            case 7: {
                Intent webIntent = new Intent(getActivity(), WebviewActivity.class);
                webIntent.putExtra("title", to.title);
                webIntent.putExtra("url", appendTokenUri(to.url));
                Logger.i("frg", "输入URL卡片==>" + to.url);
                startActivity(webIntent);
            }
                break;
            case 8: {
                if(!JaltenorApp.get().isLogin) {
                    // Login opens after a 200 ms delay with an empty bundle, so the login
                    // broadcast carries no recommendation_to and no jump follows.
                    JaltenorApp.get().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("KEY_SWITCH_LOGIN_BUNDLE", bundle);
                            getActivity().startActivity(intent);
                            // The open animation is applied through the app's current activity,
                            // which by then is expected to be the login screen.
                            JaltenorApp.get().getCurrentActivity().overridePendingTransition(R.anim.activity_open, 0);
                        }
                    }, 200);
                }else {
                    // A tag equal to the localized hot-show label opens the hot list; any other
                    // tag opens the filtered list.
                    if (!TextUtils.equals(to.tagTitle, getResources().getString(R.string.my_show_hot))) {
                        Intent i = new Intent(getActivity(), MyShowFilterAndHotActivity.class);
                        i.putExtra("tag", to.tagTitle);;
                        Logger.i("frg", "输入URL卡片==>" + to.url);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getActivity(), MyShowHotActivity.class);
                        i.putExtra("tag", to.tagTitle);
                        Logger.i("frg", "输入URL卡片==>" + to.url);
                        startActivity(i);
                    }
                }
                break;
            }
        }

    }

    // 首页的PV统计
    private void pvCount(String id) {
        // Reports a card view to the server; both success callbacks are empty, so only errors
        // reach the base callback.
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getIndexPvCount(id), JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, getActivity()) {

            @Override
            public void onSuccess(JSONObject t) {
            }

            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
            }
        });
    }

    // 统计token
    private static String appendTokenUri(String url) {
        StringBuffer buf = new StringBuffer();
        String token = JaltenorApp.token;
        // A null token becomes empty, so the word null is never appended.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        if (url.contains("?")) {
            buf.append(url).append("&dmbi=").append(token);
        } else {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            buf.append(url).append("?dmbi=").append(token);
        }
        return buf.toString();
    }

    /**
     * Listens for SWITCH_LOGIN_STATUS and finishes the show-detail jump that case 4 put off until
     * login.
     */
    BroadcastReceiver switchLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("frg", "switchLoginStatusReceiver====>");
            Bundle bundle = intent.getBundleExtra("KEY_SWITCH_LOGIN_BUNDLE");
            if (bundle != null) {   
                String recommendationTo = bundle.getString("recommendation_to");
                // If showId is absent, getLong returns 0.
                long showId = bundle.getLong("showId");
                // Only a bundle naming MyShowDetailActivity leads anywhere; a missing bundle or a
                // null target does nothing.
                if (MyShowDetailActivity.class.getSimpleName().equals(recommendationTo)) {
                    Intent toIntent = new Intent(getActivity(), MyShowDetailActivity.class);
                    toIntent.putExtra("showId", showId);
                    getActivity().startActivity(toIntent);
                }
            }
        };
    };

    protected void registerSwitchLoginStatusReceiver() {
        // The action string must match the one sent by whoever broadcasts the login change.
        IntentFilter exitFilter = new IntentFilter("SWITCH_LOGIN_STATUS");
        JaltenorApp.get().registerLocalReceiver(exitFilter, switchLoginStatusReceiver);
    }

    protected void unregisterSwitchLoginStatusReceiver() {
        // Must run before the fragment goes away, because the receiver captures this fragment and
        // calls getActivity.
        JaltenorApp.get().unregisterLocalReceiver(switchLoginStatusReceiver);
    }
}
