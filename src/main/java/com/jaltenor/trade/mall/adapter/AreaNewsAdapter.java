/*
 * Supplies news rows to a list. getView reuses or inflates a row, keeps its child views in a
 * ViewHolder tag, and fills the text fields. The thumbnail area and video marker are shown only
 * when the item has a thumbnail URL.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.NewsListItemTo;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.ArrayList;

public class AreaNewsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NewsListItemTo> mAreaNewsToList;
	
	public AreaNewsAdapter(Context context, ArrayList<NewsListItemTo> list){
		this.mContext = context;
		this.mAreaNewsToList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The instanceof check also rejects a null tag, so only rows built below are reused.
		if(null != convertView && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.area_news_adapter, null);
			holder.gameName = (TextView) convertView.findViewById(R.id.area_news_item_name);
			holder.title = (TextView) convertView.findViewById(R.id.area_news_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.area_news_item_content);
            holder.date = (TextView) convertView.findViewById(R.id.area_news_item_date);
            holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.area_news_item_img_layout);
			holder.img = (ImageView) convertView.findViewById(R.id.area_news_item_img);
            holder.isVedio = (ImageView) convertView.findViewById(R.id.area_news_item_vedio);
			convertView.setTag(holder);
		} 
		
		NewsListItemTo infoTo = getItem(position);
		// getItem gives null only for an empty list, and then the row is returned unfilled.
		if (null != infoTo) {
			holder.gameName.setText(infoTo.gameName);
			holder.title.setText(infoTo.title);
            holder.content.setText(infoTo.content);
            holder.date.setText(infoTo.releaseDate);
            // Visibility is set in both branches because a recycled row may still show the
            // previous item's image state.
            if (!TextUtils.isEmpty(infoTo.thumbUrl)) {
				ImageLoader.bindIcon(holder.img, infoTo.thumbUrl);

                holder.imgLayout.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.VISIBLE);
                // For example, a video item with a thumbnail shows the image layout, the image and
                // the marker, while a plain item with a thumbnail hides only the marker.
                if (infoTo.isVideo) {
                    holder.isVedio.setVisibility(View.VISIBLE);
                } else {
                    holder.isVedio.setVisibility(View.GONE);
                }
            } else {
                holder.img.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.GONE);
            }

		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mAreaNewsToList.size();
	}

    @Override
	public NewsListItemTo getItem(int position) {
		NewsListItemTo item = null;
		// An empty list yields null; on a non-empty list, an out-of-range position still makes
		// ArrayList.get throw IndexOutOfBoundsException.
		if(mAreaNewsToList.size() > 0) {
			item = mAreaNewsToList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so IDs follow row order rather than item identity.
		return position;
	}

	/**
	 * Caches child lookups so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView gameName;
		TextView title;
        TextView content;
        TextView date;
        RelativeLayout imgLayout;
		ImageView img;
        ImageView isVedio;
	}
}
