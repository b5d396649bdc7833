/*
 * Shows a header of six recommended game slots plus a game-area block whose height is computed at
 * runtime, and routes taps to the game detail or game list screens. Callers push data through
 * notifyData, which copies the entries into mList and binds the first six to the slot views in
 * order. The shared click listener maps each slot's view id back to an index into mList, so a slot
 * only navigates once an entry exists at that index.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendationHeaderLayout extends LinearLayout {
    
    /**
     * Inflating with this as the parent attaches the layout and returns this same view, so the
     * field holds the widget itself rather than a separate child.
     */
    private View mRootView;
    
    private Activity mActivity;
    
    /**
     * Holds the last list passed to notifyData; the click handler reads it to build intents, and
     * getFillData returns it directly.
     */
    private List<GameListDetialTO> mList = new ArrayList<GameListDetialTO>();
    
    private HomeRecommendationHeaderItem mItem1;
    
    private HomeRecommendationHeaderItem mItem2;
    
    private HomeRecommendationHeaderItem mItem3;
    
    private HomeRecommendationHeaderItem mItem4;
    
    private HomeRecommendationHeaderItem mItem5;
    
    private HomeRecommendationHeaderItem mItem6;
    
    public HomeRecommendationHeaderLayout(Activity activity) {
        super(activity);
        this.mActivity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        mRootView = inflater.inflate(R.layout.home_recommendation_header, this);
        initView();
    }
    
    private void initView() {
        LinearLayout layout1 = (LinearLayout)findViewById(R.id.recommendation_header_game_layout);
        ViewGroup.LayoutParams layoutParams1 = layout1.getLayoutParams();
        // The game block's height is replaced with a size computed from the activity, overriding
        // whatever height the XML gave it; the other params are kept.
        layoutParams1.height = UiUtil.computeHomeRecommendationHeaderSize(mActivity);
        layout1.setLayoutParams(layoutParams1);

        LinearLayout layout2 = (LinearLayout)findViewById(R.id.recommendation_header_item_custom_layout);
        mItem1 = (HomeRecommendationHeaderItem)findViewById(R.id.recommendation_header_item_1);
        mItem2 = (HomeRecommendationHeaderItem)findViewById(R.id.recommendation_header_item_2);
        mItem3 = (HomeRecommendationHeaderItem)findViewById(R.id.recommendation_header_item_3);
        mItem4 = (HomeRecommendationHeaderItem)findViewById(R.id.recommendation_header_item_4);
        mItem5 = (HomeRecommendationHeaderItem)findViewById(R.id.recommendation_header_item_5);
        mItem6 = (HomeRecommendationHeaderItem)findViewById(R.id.recommendation_header_item_6);
        // mOnClickListener is a field initializer, so it is already assigned when the constructor
        // calls initView; one listener serves all seven views and tells them apart by id.
        layout1.setOnClickListener(mOnClickListener);
        mItem1.setOnClickListener(mOnClickListener);
        mItem2.setOnClickListener(mOnClickListener);
        mItem3.setOnClickListener(mOnClickListener);
        mItem4.setOnClickListener(mOnClickListener);
        mItem5.setOnClickListener(mOnClickListener);
        mItem6.setOnClickListener(mOnClickListener);
    }
    
    OnClickListener mOnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Slot ids map to zero-based indexes, e.g. item_3 opens the entry at index 2; tapping
            // the game block opens the full list and needs no data.
            switch (v.getId()) {
                case R.id.recommendation_header_item_1:
                    toGameItemActivity(0);
                    break;
                case R.id.recommendation_header_item_2:
                    toGameItemActivity(1);
                    break;
                case R.id.recommendation_header_item_3:
                    toGameItemActivity(2);
                    break;
                case R.id.recommendation_header_item_4:
                    toGameItemActivity(3);
                    break;
                case R.id.recommendation_header_item_5:
                    toGameItemActivity(4);
                    break;
                case R.id.recommendation_header_item_6:
                    toGameItemActivity(5);
                    break;
                case R.id.recommendation_header_game_layout:
                    Intent intent = new Intent(mActivity, GameListActivity.class);
                    mActivity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    
    private void toGameItemActivity(int position) {
        // Skips slots that have no data: with two entries loaded, tapping slot 3 (index 2) does
        // nothing.
        if (position >= mList.size()) {
            return;
        }
        Intent intent = new Intent(mActivity, GameItemActvity.class);
        // The detail screen receives the entry's id under "gameId" and its title under "title".
        intent.putExtra("gameId", mList.get(position).id);
        intent.putExtra("title", mList.get(position).title);
        mActivity.startActivity(intent);
    }
    
    public void notifyData(List<GameListDetialTO> list) {
        // A null list is ignored and leaves the current entries and bindings unchanged.
        if (list == null) {
            return;
        }
        // Clear then addAll keeps the same list object, so a reference obtained earlier from
        // getFillData sees the new entries.
        mList.clear();
        mList.addAll(list);
        // Each entry is bound by its position; entries past index 5 reach the default branch and
        // are stored but not shown, and slots beyond a shorter list are not rebound.
        for (int i = 0; i < list.size(); i++) {
            GameListDetialTO data = list.get(i);
            bindConcernedGame(i, data);
            Logger.i("layout", "list==>>" + list.size() + "  " + i + "  " + data.title + "  " + data.iconUrl);
        }
    }
    
    public List<GameListDetialTO> getFillData() {
        return mList;
    }
    
    /**
     * Each slot gets the entry's title, icon URL and hot flag plus its own fixed numbered
     * drawable, in slot order one to six.
     */
    private void bindConcernedGame(int position, GameListDetialTO data) {
        switch (position) {
            case 0:
                mItem1.bind(data.title, data.iconUrl, data.isHot, R.drawable.home_recommendation01);
                break;
            case 1:
                mItem2.bind(data.title, data.iconUrl, data.isHot, R.drawable.home_recommendation02);
                break;
            case 2:
                mItem3.bind(data.title, data.iconUrl, data.isHot, R.drawable.home_recommendation03);
                break;
            case 3:
                mItem4.bind(data.title, data.iconUrl, data.isHot, R.drawable.home_recommendation04);
                break;
            case 4:
                mItem5.bind(data.title, data.iconUrl, data.isHot, R.drawable.home_recommendation05);
                break;
            case 5:
                mItem6.bind(data.title, data.iconUrl, data.isHot, R.drawable.home_recommendation06);
                break;
            default:
                break;
        }
    }
}
