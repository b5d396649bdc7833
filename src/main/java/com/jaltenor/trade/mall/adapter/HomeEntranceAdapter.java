/*
 * Feeds a list of strings into rows built from the home recommendation layout. The adapter keeps
 * its own copy of the strings, filled by the constructor and replaced by notifyData, and uses it
 * only for its size: each row's title shows the row position and the list size. getItem returns
 * null for every position, so no entry can be read back through the adapter.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

import java.util.ArrayList;
import java.util.List;

public class HomeEntranceAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * A private copy, so adding to or removing from the caller's list shows only after notifyData
     * is called with it.
     */
    private List<String> mList = new ArrayList<String>();

    public HomeEntranceAdapter(Activity activity, List<String> list) {
        mActivity = activity;
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
    }

    /**
     * Replaces the copy with the new list, or keeps the old contents when the list is null; in
     * both cases the attached views are told to refresh.
     */
    public void notifyData(List<String> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView builds a new row; any recycled view is taken to carry this
        // adapter's ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.home_recommendation_item, null);
            viewHolder.img = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_img);
            viewHolder.tag1 = (TextView) convertView
                    .findViewById(R.id.recommendation_item_tag1);
            viewHolder.vedio = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_vedio);
            viewHolder.gameName = (TextView) convertView
                    .findViewById(R.id.recommendation_item_game_name);
            viewHolder.gameIcon = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_game_icon);
            viewHolder.gameIconHide = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_game_icon_hide);
            viewHolder.likeIcon = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_like_icon);
            viewHolder.reviewIcon = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_review_icon);
            viewHolder.collectIcon = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_collect_icon);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.recommendation_item_title);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.recommendation_item_content);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.recommendation_item_date);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // Example: position 2 in a list of five strings shows "2==>5"; the string values
        // themselves are not displayed anywhere.
        viewHolder.title.setText(position + "==>" + mList.size());
        return convertView;
    }

    /**
     * Caches a row's child views; getView writes only title, leaving the other views as the layout
     * defines them.
     */
    class ViewHolder {
        ImageView img, vedio, gameIcon, gameIconHide, likeIcon, reviewIcon,
                collectIcon;
        TextView tag1, title, content, date, gameName, likeNum, reviewNum,
                collectNum;

    }

}
