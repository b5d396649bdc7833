/*
 * Shows a game catalogue in a grid grouped by capital letter, with a custom section of up to six
 * chosen games at the top, a letter sidebar for jumping between groups, and a search box that
 * swaps in a second grid of matches. The catalogue is fetched once at creation. notifyAllGameList
 * expands and sorts the games and fills the sidebar, combinationCurrentGameList builds the padded
 * display list, and initIndexer maps each header to its position. Both grids send item actions to
 * OnConcernedClickListener, which edits the stored custom list and rebuilds both lists. A bottom
 * bar shows the new message count.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.GameListAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.BladeView;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.GameListReplacePopupWindow;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.CapitalUtil;
import com.jaltenor.trade.mall.util.ColorUtil;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameListActivity extends JaltenorBaseActivity {
    private RelativeLayout mBottomNoticeLayout; //底部通知栏容器
    private TextView mBottomMsgCnt;         //底部消息条数文本
    private TextView mBottomNotice;         //底部通知文本
    private ImageView mBottomClear;         //底部清除消息按钮
    /**
     * Matches text whose first character is an ASCII letter or a comma, since the comma is also
     * inside the character class.
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";

    private GameListAdapter mAdapter, mSearchAdapter;
    private ImageView mBackBtn;
    private RelativeLayout mRootLayout;
    private LinearLayout mFooterLayout;
    private GridView mGameView;
    private GridView mSearchView;
    private BladeView mBladeView;
    private EditText mSearchEt;
    /**
     * Starts as the default capital list; notifyAllGameList clears it, refills it from the fetched
     * data, and swaps in a fresh default list if nothing was found.
     */
    private ArrayList<String> mCapitalChars = CapitalUtil.getCapitalList();
    /**
     * Flat sorted source for both grids, holding one copy of a game for each capital it lists.
     */
    private ArrayList<GameListDetialTO> mAllGameList = new ArrayList<>();
    /**
     * Main grid content: headers, padding items and games. It is cleared and refilled in place,
     * never reassigned, because the adapter and its click listener hold this same instance.
     */
    private ArrayList<GameListDetialTO> mCurrGameList = new ArrayList<>();
    private ArrayList<GameListDetialTO> mSearchGameList = new ArrayList<>();
    /**
     * Titles of the stored custom games, refilled by initConcernedGameLayout and read by
     * combinationCurrentGameList to choose tag 3 or 2.
     */
    private List<String> mHasCustomGameList = new ArrayList<>();
    /**
     * Capital to the position of its header in mCurrGameList, used by the sidebar to scroll the
     * main grid.
     */
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<>();
    private GameListReplacePopupWindow mPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        initView();
    }

    private void initView () {
        //通知栏
        mBottomNoticeLayout = (RelativeLayout)findViewById(R.id.game_list_bottom_msg_layout);
        initBottomMsg(mBottomNoticeLayout);

        mRootLayout = (RelativeLayout) findViewById(R.id.game_list_root_layout);
        mGameView = (GridView) findViewById(R.id.game_list_gv);
        mSearchView = (GridView) findViewById(R.id.game_list_search_gv);
        mBladeView = (BladeView) findViewById(R.id.game_list_right_blade);
        mBackBtn = (ImageView) findViewById(R.id.game_list_back);
        mSearchEt = (EditText) findViewById(R.id.game_list_search_et);
        mFooterLayout = (LinearLayout) findViewById(R.id.game_list_footer_layout);
        // Puts a loading item in the footer; it stays until data arrives and the first list build
        // hides the footer.
        initFooterLayout();

        mBackBtn.setOnClickListener(mOnClickListener);
        mAdapter = new GameListAdapter(this, mCurrGameList, new OnConcernedClickListener(mCurrGameList));
        mGameView.setAdapter(mAdapter);
        mGameView.setOnItemClickListener(mGameListOnItemClickListener);
        mGameView.setSelector(new ColorDrawable(getResources().getColor(R.color.color_transparent_white)));
        mSearchView.setSelector(new ColorDrawable(getResources().getColor(R.color.color_transparent_white)));
        mSearchEt.addTextChangedListener(mTextWatcher);
        mSearchAdapter = new GameListAdapter(this, mSearchGameList, new OnConcernedClickListener(mSearchGameList));
        mSearchView.setAdapter(mSearchAdapter);
        mSearchView.setOnItemClickListener(mSearchGameOnItemClickListener);
        // Starts in browse mode; mTextWatcher switches between the two grids from here on.
        mSearchView.setVisibility(View.GONE);
        mGameView.setVisibility(View.VISIBLE);
        mBladeView.setOnItemClickListener(mLetterItemClickListener);
        // Runs last, so the loading footer and adapters exist before any callback can touch them.
        initAllGameList();
    }

    /**
     * 初始化底部消息通知栏
     * @param layout 通知栏容器
     */
    private void initBottomMsg(final RelativeLayout layout) {
        mBottomMsgCnt = (TextView)layout.findViewById(R.id.base_bottom_msg_cnt);
        mBottomNotice = (TextView)layout.findViewById(R.id.base_bottom_notice);
        mBottomClear = (ImageView)layout.findViewById(R.id.base_bootom_notice_clear);
        mBottomClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaltenorApp.get().clearImNewMsg();
                if (layout != null) layout.setVisibility(View.GONE);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaltenorApp.get().clearImNewMsg();
                toImActivity();
                if (layout != null) layout.setVisibility(View.GONE);
            }
        });
    }

    private void initFooterLayout() {
        DGLoading allLoading = new DGLoading(this);
        allLoading.showLoadingItem();
        mFooterLayout.addView(allLoading);
        mFooterLayout.setVisibility(View.VISIBLE);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           finish();
        }
    };

    /**
     * Custom section placeholders carry the game_list_new_item_null title and are ignored here;
     * headers and padding are filtered in toGameItemActivity.
     */
    AdapterView.OnItemClickListener mGameListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.i("tes", mCurrGameList.size() + " =1= " + position);
            if (mCurrGameList != null && mCurrGameList.size() > position) {
                if (!getString(R.string.game_list_new_item_null).equals(mCurrGameList.get(position).title)) {
                    toGameItemActivity(mCurrGameList.get(position));
                }
            }
        }
    };
    /**
     * Search results come from mAllGameList, so they hold only games, but the bounds check is
     * kept.
     */
    AdapterView.OnItemClickListener mSearchGameOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.i("tes", mCurrGameList.size() + " =2= " + position);
            if (mSearchGameList != null && mSearchGameList.size() > position) {
                toGameItemActivity(mSearchGameList.get(position));
            }
        }
    };

    /**
     * Opens the game's detail screen with its id and title as extras; header (isFirstCapital) and
     * padding (isNull) items do nothing.
     */
    private void toGameItemActivity(GameListDetialTO to){
        if (to != null) {
            if (!to.isFirstCapital && !to.isNull) {
                Intent intent = new Intent(GameListActivity.this, GameItemActvity.class);
                intent.putExtra("gameId", to.id);
                intent.putExtra("title", to.title);
                startActivity(intent);
            }
        }
    }

    /**
     * Scrolls the main grid to the tapped letter's header. An empty letter jumps to the top, and
     * letters with no header are ignored. Nothing happens while the adapter reports no items, for
     * example before data has loaded.
     */
    BladeView.OnItemClickListener mLetterItemClickListener = new BladeView.OnItemClickListener() {
        @Override
        public void onItemClick(String s) {
            if (mAdapter.getCount() != 0) {
                if (TextUtils.isEmpty(s)) {
                    mGameView.setSelection(0);
                }
                if (mAlphaIndexer.get(s) != null) {
                    int position = mAlphaIndexer.get(s);
                    mGameView.setSelection(position);
                }
            }

        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Refilters on every change. When the text becomes empty it returns to browse mode, hiding
        // the footer only if data has loaded, so the loading item stays visible during the fetch.
        @Override
        public void afterTextChanged(Editable s) {
            String message = s.toString();
            if (TextUtils.isEmpty(message)) {
                mGameView.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mBladeView.setVisibility(View.VISIBLE);
                if (mAllGameList.size() > 0) mFooterLayout.setVisibility(View.GONE);
            } else {
                mGameView.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mBladeView.setVisibility(View.GONE);
                notifySearchList(message);
            }

        }
    };

    /**
     * 获取拼音分组列表
     */
    private void initAllGameList() {
        // Fetches the shop game list. Only resultCode 200 builds the lists; other codes show a
        // toast, and errors go to the base callback. The empty onStartLoading and onLoaded leave
        // the footer showing loading until a successful build.
        DetailModel<GameListTO> model = new DetailModel<>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getShopGameUri(), JaltenorApp.get().getApiContext(), null);
        DetailModelUtil.getData(model, new AbstractDataCallback<GameListTO>(null, this) {

            @Override
            public void onStartLoading() {

            }

            @Override
            public void onSuccess(GameListTO t) {
                if (t.resultCode == 200) {
                    notifyAllGameList(t);
                } else {
                    SuperToast.show(getString(R.string.toast_acquire_game_list_err));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onLoaded() {
            }
        });
    }

    private void notifyAllGameList(GameListTO to) {
        // Cleared so the sidebar lists only capitals present in the data.
        mCapitalChars.clear();
        List<GameListDetialTO> dataList = to.games;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            GameListDetialTO temp = dataList.get(i);
            // A comma-separated capital such as "a,b" adds two separate copies of the game, one
            // under a and one under b, so it appears in both groups.
            if (temp.capital.contains(",")) {
                String[] capitals = temp.capital.split(",");
                for (String firstName : capitals) {
                    mAllGameList.add(checkGameCapital(firstName, temp));
                    if (!mCapitalChars.contains(firstName)) {
                        mCapitalChars.add(firstName);
                    }
                }
            } else {
                mAllGameList.add(checkGameCapital(temp.capital, temp));
                if (!mCapitalChars.contains(temp.capital)) {
                    mCapitalChars.add(temp.capital);
                }
            }

        }
        // Sorting by GameListDetialTO's natural ordering keeps same-capital games next to each
        // other; combinationCurrentGameList starts a new header at every change of capital, so
        // this order decides the grouping.
        Collections.sort(mAllGameList);
        Collections.sort(mCapitalChars);
        Logger.i("test", "=mCapitalChars1=>" + mCapitalChars.toString());
        // Moves "#" to the end of the sidebar after the alphabetical sort.
        if (mCapitalChars.contains("#")) {
            mCapitalChars.remove("#");
            mCapitalChars.add("#");
        }
        // Falls back to the default capitals so the sidebar is never empty.
        if (mCapitalChars.size() == 0) {
            mCapitalChars = CapitalUtil.getCapitalList();
        }
        Logger.i("test", "=mCapitalChars2=>" + mCapitalChars.toString());
        mBladeView.setCapitalChars(mCapitalChars, true, true);
        // Must run before initIndexer, which reads header positions from the list this builds.
        combinationCurrentGameList();
        initIndexer();
    }

    /**
     * Rebuilds mCurrGameList from mAllGameList and the stored custom games. Before each new group
     * after the first, it pads the previous group so that its header plus games is a multiple of
     * four. Example: a group starting at lastIndex 0 with the next capital at i = 5 has 5 games
     * plus a header, 6 % 4 = 2, so 2 padding items are added, for 8 in all. The last group gets no
     * trailing padding.
     */
    private void combinationCurrentGameList() {
        mCurrGameList.clear();
        // Must come first: it puts the custom section at the top and refreshes mHasCustomGameList,
        // which the tagging below reads.
        initConcernedGameLayout();
        // lastTitle holds the previous game's capital; a group starts on the first game or when
        // that capital does not end with the current one.
        String lastTitle = "";
        int itemCnt = 0, lastIndex = 0;
        // itemCnt counts groups, and each group takes its color from ColorUtil by that count;
        // padding uses the color of the group that follows it.
        int colorResId = ColorUtil.getCurrColorResId(itemCnt);
        for (int i = 0; i < mAllGameList.size(); i++) {
            GameListDetialTO t = mAllGameList.get(i);
            if (TextUtils.isEmpty(lastTitle) || !lastTitle.endsWith(t.capital)) {
                itemCnt ++;
                colorResId = ColorUtil.getCurrColorResId(itemCnt);
                int nullCnt = (i - lastIndex + 1) % 4;
                if (i > 0 && nullCnt > 0) {
                    for (int j = 0; j < 4 - nullCnt; j++) {
                        GameListDetialTO temp = new GameListDetialTO();
                        temp.isNull = true;
                        temp.colorResId = colorResId;
                        mCurrGameList.add(temp);
                    }
                }
                GameListDetialTO temp = new GameListDetialTO();
                temp.isFirstCapital = true;
                temp.capital = t.capital;
                temp.colorResId = colorResId;
                mCurrGameList.add(temp);
                lastIndex = i;
            }
            // Tag 3 marks a catalogue game already in the custom list and tag 2 one that is not;
            // custom section items carry tag 1. OnConcernedClickListener switches on these values.
            if (mHasCustomGameList.contains(t.title)) {
                t.tag = 3;
            } else {
                t.tag = 2;
            }
            t.colorResId = colorResId;
            mCurrGameList.add(t);
            lastTitle = t.capital;
        }
        mAdapter.notifyDataSetChanged();
        // Hides the footer on every rebuild, including the first one, which ends the loading
        // state.
        mFooterLayout.setVisibility(View.GONE);
    }

    /**
     * put overwrites an earlier position for the same capital. The custom section header is
     * indexed too, under its label string.
     */
    private void initIndexer() {
        for (int i = 0; i < mCurrGameList.size(); i ++) {
            GameListDetialTO temp = mCurrGameList.get(i);
            if (temp.isFirstCapital) {
                mAlphaIndexer.put(temp.capital, i);
            }
        }
    }

    /**
     * Builds the top section: a header, the stored custom games tagged 1, placeholder slots up to
     * six, then one padding item. Example: 2 stored games give a header, 2 games, 4 placeholders
     * and 1 pad, 8 items in all.
     */
    public void initConcernedGameLayout(){
        mHasCustomGameList.clear();
        int colorResId = ColorUtil.getDefaultColorResId();
        ArrayList<GameListDetialTO> currCustomGameList = CustomGameUtil.readCustomGameHistory(this);
        GameListDetialTO capitalTo = new GameListDetialTO();
        capitalTo.isFirstCapital = true;
        capitalTo.capital = getString(R.string.game_list_new_item_default);
        capitalTo.colorResId = colorResId;
        mCurrGameList.add(capitalTo);
        Logger.i("testActivity", "currCustomGameList.size()==>" + currCustomGameList.size());
        for(int i = 0; i < currCustomGameList.size(); i ++){
            GameListDetialTO temp = currCustomGameList.get(i);
            temp.colorResId = colorResId;
            temp.tag = 1;
            mCurrGameList.add(temp);
            mHasCustomGameList.add(temp.title);
        }
        if (currCustomGameList.size() < 6) {
            for (int i = 0; i < 6 - currCustomGameList.size(); i ++) {
                GameListDetialTO tempTo = new GameListDetialTO();
                tempTo.title = getString(R.string.game_list_new_item_null);
                tempTo.colorResId = colorResId;
                mCurrGameList.add(tempTo);
            }
        }
        GameListDetialTO nullTo = new GameListDetialTO();
        nullTo.isNull = true;
        nullTo.colorResId = colorResId;
        mCurrGameList.add(nullTo);
    }

    /**
     * Sets the capital on the source item, then copies the listed fields into a new object, so
     * each capital copy gets its own capital, and the later tag and colorResId are set per copy.
     * Example: "a" is kept, "9" becomes "#", and the one escaped capital is kept as it is.
     */
    private GameListDetialTO checkGameCapital(String captical, GameListDetialTO to) {
        if (captical.matches(FORMAT)) {
            to.capital = captical;
        } else if ("\u5b9a".equals(captical)) {
            to.capital = "\u5b9a";
        } else {
            to.capital = "#";
        }
        GameListDetialTO t = new GameListDetialTO();
        t.capital = to.capital;
        t.expanded = to.expanded;
        t.hasChild = to.hasChild;
        t.iconUrl = to.iconUrl;
        t.id = to.id;
        t.isCustom = to.isCustom;
        t.isHot = to.isHot;
        t.isValid = to.isValid;
        t.jianpin = to.jianpin;
        t.level = to.level;
        t.num = to.num;
        t.packageName = to.packageName;
        t.position = to.position;
        t.quanping = to.quanping;
        t.rank = to.rank;
        t.sellingGoodsCnt = to.sellingGoodsCnt;
        t.serverGroups = to.serverGroups;
        t.title = to.title;
        return t;
    }

    /**
     * Matches are taken in mAllGameList order, so a game listed under two capitals appears twice.
     * Before data has loaded the list is only cleared, and the footer is left as it is.
     */
    private void notifySearchList(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            mFooterLayout.setVisibility(View.GONE);
        } else {
            mSearchGameList.clear();
            if (mAllGameList.size() > 0) {
                for (int i = 0; i < mAllGameList.size(); i++) {
                    GameListDetialTO to = mAllGameList.get(i);
                    if (contains(to, keyWord)) {
                        mSearchGameList.add(to);
                    }
                }
                mSearchAdapter.notifyDataSetChanged();
                // With no matches, the footer's contents, including the loading item, are replaced
                // by a centered message, and the empty search grid is hidden.
                if(mSearchGameList.size() == 0) {
                    mFooterLayout.removeAllViews();
                    TextView searchNullView = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen.space_size_30), 0, 0);
                    searchNullView.setLayoutParams(params);
                    searchNullView.setGravity(Gravity.CENTER);
                    searchNullView.setText(getString(R.string.home_game_list_search_null));
                    mFooterLayout.addView(searchNullView);
                    mSearchView.setVisibility(View.GONE);
                    mFooterLayout.setVisibility(View.VISIBLE);
                } else{
                    mFooterLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Case-insensitive substring match on title, quanping or jianpin. An item without a title
     * never matches, and neither does an empty search.
     */
    private boolean contains (GameListDetialTO t, String search) {
        String s = search.toLowerCase();
        if (!TextUtils.isEmpty(t.title) && !TextUtils.isEmpty(s) &&
                ((!TextUtils.isEmpty(t.title) && t.title.toLowerCase().indexOf(s) != -1) ||
                        (!TextUtils.isEmpty(t.quanping) && t.quanping.toLowerCase().indexOf(s) != -1) ||
                        (!TextUtils.isEmpty(t.jianpin) && t.jianpin.toLowerCase().indexOf(s) != -1))) {
            return true;
        }
        return false;
    }

    /**
     * Holds the same list that its adapter shows, so a position maps to the item in that grid.
     */
    public class OnConcernedClickListener{

        private ArrayList<GameListDetialTO> thisList;

        public OnConcernedClickListener(ArrayList<GameListDetialTO> list){
            thisList = list;
        }

        /**
         * Reads the stored custom list fresh on each call. Tag 2 adds the game, or, when six are
         * already stored, opens a popup to choose one to replace. Tags 1 and 3 remove entries with
         * the same title and save. Any other tag changes nothing. Every call then rebuilds both
         * lists.
         */
        public void onClick(int position){
            GameListDetialTO to = thisList.get(position);
            ArrayList<GameListDetialTO> customList = CustomGameUtil.readCustomGameHistory(GameListActivity.this);
            Logger.i("testActivity", "OnConcernedClickListener=to.tag=>" + to.tag);
            switch (to.tag) {
                case 2:
                    if(hasCustomSixGame()){
                        // Created once and reused; its checked item and dismiss listener are
                        // replaced on each use.
                        if (mPopupWindow == null) {
                            mPopupWindow = new GameListReplacePopupWindow(GameListActivity.this);
                        }
                        mPopupWindow.setCurrCheckedTO(to);
                        mPopupWindow.setOnDismissListener(new GameListReplacePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Rebuilds again when the popup closes, so the replacement choice
                                // shows up in both grids.
                                combinationCurrentGameList();
                                notifySearchList(mSearchEt.getText().toString());
                            }
                        });
                        mPopupWindow.show(mRootLayout);
                    } else {
                        customList.add(to);
                        CustomGameUtil.saveCustomGame(GameListActivity.this, customList);
                    }
                    break;
                case 1:
                    for(int i = 0; i < customList.size(); i ++){
                        if(to.title.equals(customList.get(i).title)){
                            customList.remove(i);
                        }
                    }
                    Logger.i("testActivity", "OnConcernedClickListener==>" + customList.size());
                    CustomGameUtil.saveCustomGame(GameListActivity.this, customList);
                    break;
                case 3:
                    for(int i = 0; i < customList.size(); i ++){
                        if(to.title.equals(customList.get(i).title)){
                            customList.remove(i);
                        }
                    }
                    CustomGameUtil.saveCustomGame(GameListActivity.this, customList);
                    break;
            }
            combinationCurrentGameList();
            notifySearchList(mSearchEt.getText().toString());
        }

    }

    /**
     * True only when exactly six games are stored, the size of the custom section.
     */
    private boolean hasCustomSixGame() {
        ArrayList<GameListDetialTO> customList = CustomGameUtil.readCustomGameHistory(GameListActivity.this);
        return customList.size() == 6;
    }

    /**
     * A count of zero or less hides the bar; otherwise it shows the notice, or an empty string if
     * there is none, along with the count.
     */
    @Override
    protected void showNotice(String notice, int msgCnt) {
        if(msgCnt <= 0){
            mBottomNoticeLayout.setVisibility(View.GONE);
        }else{
            if (TextUtils.isEmpty(notice)) mBottomNotice.setText("");
            else mBottomNotice.setText(notice);
            mBottomMsgCnt.setText(String.valueOf(msgCnt));
            mBottomNoticeLayout.setVisibility(View.VISIBLE);
        }
    }
}
