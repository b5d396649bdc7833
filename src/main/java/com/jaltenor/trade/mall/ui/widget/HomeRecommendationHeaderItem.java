/*
 * Inflates home_recommendation_header_item into itself and caches the icon, title and hot marker
 * views. bind sets the background resource and the title text, and loads the icon URL through
 * ImageLoader.bindIcon. It shows the hot marker only when isHot is true.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.ImageLoader;

/**
 * 首页推荐头部的一个游戏格子：背景、图标、名称和热门标记。
 */
public class HomeRecommendationHeaderItem extends RelativeLayout {

	private ImageView mIcon;
	private TextView mTitle;
	private ImageView mHot;

	public HomeRecommendationHeaderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.home_recommendation_header_item, this);
		mIcon = (ImageView) findViewById(R.id.home_recommendation_header_item_icon);
		mTitle = (TextView) findViewById(R.id.home_recommendation_header_item_title);
		mHot = (ImageView) findViewById(R.id.home_recommendation_header_item_hot);
	}

	/**
	 * Every part is set on each call, so one cell can be rebound to other data.
	 */
	public void bind(String title, String iconUrl, boolean isHot, int bgResId) {
		setBackgroundResource(bgResId);
		mTitle.setText(title);
		ImageLoader.bindIcon(mIcon, iconUrl);
		mHot.setVisibility(isHot ? VISIBLE : GONE);
	}
}
