/*
 * Renders a grid of fixed recommended topics and turns each tapped cell into a screen launch: card
 * selling, web pages, number lists or area news. The grid's cells come from ConstantUtil's topic
 * list, and the click handler switches on the cell position, so the order of that list decides
 * which action each cell triggers. Web targets are held in four URL fields that setUrl may
 * replace. Every web launch passes through appendTokenUri, which adds the app token as a query
 * parameter before the URL reaches the web view screen.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.HomeRecommendedTopicAdapter;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.ui.AreaNewsActivity;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.NumberListActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.util.ConstantUtil;
import com.jaltenor.trade.mall.util.CustomGameUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeRecommendedTopicLayout extends LinearLayout {
    
    /**
     * Holds the Context passed to the constructor, which may be any Context; it is used to start
     * activities and record analytics events.
     */
    private Context mActivity;
    
    /**
     * These are the default web targets, used until setUrl supplies non-empty replacements.
     */
    private String vedioUrl = "http://video.mall.example";
    
    private String demoUrl = "http://topics.mall.example/gamerent";
    
    private String magicGuessesUrl = "http://topics.mall.example/mogugu/m";
    
    private String appleInsourcingUrl = "http://m.mall.example/iosgame";
    
    public HomeRecommendedTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }
    
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.home_recommended_topic_layout, this);
        CompatibleGridView topics = (CompatibleGridView) findViewById(R.id.recommended_topics_layout);
        topics.setAdapter(new HomeRecommendedTopicAdapter(getContext(), ConstantUtil.getRecommendedTopicList()));
        topics.setOnItemClickListener(mOnItemClickListener);
    }
    
    /**
     * Each argument replaces its field only when non-empty, so a caller can pass null or an empty
     * string to keep the current URL for that topic.
     */
    public void setUrl(String vedioUrl, String demoUrl, String magicGuessesUrl, String appleInsourcingUrl) {
        if (!TextUtils.isEmpty(vedioUrl)) {
            this.vedioUrl = vedioUrl;
        }
        if (!TextUtils.isEmpty(demoUrl)) {
            this.demoUrl = demoUrl;
        }
        if (!TextUtils.isEmpty(magicGuessesUrl)) {
            this.magicGuessesUrl = magicGuessesUrl;
        }
        if (!TextUtils.isEmpty(appleInsourcingUrl)) {
            this.appleInsourcingUrl = appleInsourcingUrl;
        }
    }
    
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 7 first record an analytics event under a fixed key; the two news
            // positions 8 and 9 record none, and positions past 9 do nothing.
            switch (position) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "umeng_buy_phone_recharge");
                    toCardSell(0);
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "umeng_vedio");
                    toWebView(JaltenorApp.get().getResources().getString(R.string.home_main_vedio), appendTokenUri(vedioUrl), false);
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "umeng_demo");
                    toWebView(JaltenorApp.get().getResources().getString(R.string.home_main_demo), appendTokenUri(demoUrl), false);
                    break;
                case 3:
                    MobclickAgent.onEvent(mActivity, "umeng_first_charge_number");
                    Intent intent = new Intent(mActivity, NumberListActivity.class);
                    intent.putExtra("title", mActivity.getString(R.string.home_main_first_charge_number));
                    // The two number-list cells open the same activity and differ only in title
                    // and the flag value, 1 here and 2 below.
                    intent.putExtra("flag", 1);
                    mActivity.startActivity(intent);
                    break;
                case 4:
                    MobclickAgent.onEvent(mActivity, "umeng_start_number");
                    Intent intent1 = new Intent(mActivity, NumberListActivity.class);
                    intent1.putExtra("title", mActivity.getString(R.string.home_main_start_number));
                    intent1.putExtra("flag", 2);
                    mActivity.startActivity(intent1);
                    break;
                case 5:
                    MobclickAgent.onEvent(mActivity, "umeng_apple_insourcing");
                    // Only this cell passes true for the iosgame_flag extra; the other web cells
                    // pass false.
                    toWebView(JaltenorApp.get().getResources().getString(R.string.home_main_apple_insourcing), appendTokenUri(appleInsourcingUrl), true);
                    break;
                case 6:
                    MobclickAgent.onEvent(mActivity, "umeng_magic_guesses");
                    toWebView(JaltenorApp.get().getResources().getString(R.string.home_main_magic_guesses), appendTokenUri(magicGuessesUrl), false);
                    break;
                case 7:
                    MobclickAgent.onEvent(mActivity, "umeng_convenience_center");
                    toCardSell(1);
                    break;
                case 8:
                    // Position 8 requests news type "2" and position 9 type "1"; both send the
                    // same custom game ids.
                    toNews("2");
                    break;
                case 9:
                    toNews("1");
                    break;
                default:
                    break;
            }
        }
    };
    
    private void toWebView(String title, String url, boolean iosgameFlag) {
        Intent intent = new Intent();
        intent.setClass(mActivity, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("iosgame_flag", iosgameFlag);
        mActivity.startActivity(intent);
    }
    
    /**
     * Drops one trailing slash and appends the token as the only query: with token "t", both
     * "a/b/" and "a/b" become "a/b?dmbi=t". Only one slash is removed, so "a/b//" becomes
     * "a/b/?dmbi=t".
     */
    private String appendTokenUri(String domain) {
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        tmp = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        sb.append(tmp).append("?dmbi=").append(JaltenorApp.token);
        return sb.toString();
    }
    
    private void toCardSell(int flag) {
        Intent intent = new Intent();
        intent.setClass(mActivity, CardSellActivity.class);
        intent.putExtra("flag", flag);
        mActivity.startActivity(intent);
    }
    
    private void toNews(String newsType) {
        Intent intent = new Intent(mActivity, AreaNewsActivity.class);
        intent.putExtra("id", getCustomIds());
        intent.putExtra("type", newsType);
        mActivity.startActivity(intent);
    }
    
    /**
     * Joins the ids of the games read by CustomGameUtil with commas, e.g. ids 12 and 34 give
     * "12,34,", then cuts the last comma to return "12,34". A null or empty list leaves the buffer
     * empty and returns an empty string.
     */
    private String getCustomIds() {
        ArrayList<GameListDetialTO> customGames = CustomGameUtil.readCustomGame(mActivity);
        StringBuffer result = new StringBuffer();
        if (customGames != null) {
            for (int i = 0; i < customGames.size(); i++) {
                result.append(customGames.get(i).id).append(",");
            }
        }
        String customIds = "";
        if (!TextUtils.isEmpty(result.toString())) {
            customIds = result.toString().substring(0, result.toString().length() - 1);
        }
        return customIds;
    }
    
}
