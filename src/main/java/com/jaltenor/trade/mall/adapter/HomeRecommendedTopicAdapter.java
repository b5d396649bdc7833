/*
 * Fills a grid of topic cells from a list of GameListDetialTO. The cell layout is inflated once
 * per recycled view, and icon, title and text are rebound on every call.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.List;

/**
 * 首页推荐专题格子。条目沿用GameListDetialTO：id为图标资源，title为名称，packageName为说明。
 */
public class HomeRecommendedTopicAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Must not be null, since getCount reads its size directly.
	 */
	private List<GameListDetialTO> mList;

	public HomeRecommendedTopicAdapter(Context context, List<GameListDetialTO> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the root's layout params, so the grid sizes the
			// cell itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_recommended_topic_item, null);
		}
		GameListDetialTO to = mList.get(position);
		// id is used as a drawable resource id for bindImageResource, not as a URL.
		ImageLoader.bindImageResource((ImageView) convertView.findViewById(R.id.home_recommended_topic_item_icon), to.id);
		((TextView) convertView.findViewById(R.id.home_recommended_topic_item_title)).setText(to.title);
		((TextView) convertView.findViewById(R.id.home_recommended_topic_item_des)).setText(to.packageName);
		return convertView;
	}
}
