/*
 * Shows hot game ads, each row an ad's title and icon taken from an AdvItemTO. setResource
 * replaces the ad list and redraws. While the list is empty the adapter still reports one row,
 * which getView fills with an unbound copy of the layout.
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
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeHotgameAdAdapter extends BaseAdapter {

    List<AdvItemTO> list = new ArrayList<AdvItemTO>();
    private Context context;

    public HomeHotgameAdAdapter(Context context) {
        this.context = context;
        list.clear();
    }

    @Override
    public int getCount() {
        // Example: no ads gives a count of 1 for the placeholder, and three ads give 3.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, not the AdvItemTO at that position.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflate.inflate(R.layout.home_item, null);
        }
        // There is no ViewHolder, so both child views are looked up on every call.
        final TextView hot_content = (TextView) view
                .findViewById(R.id.home_hotgame_text);
        final ImageView iv_imge = (ImageView) view
                .findViewById(R.id.home_hotgame_image);
        // For the placeholder cell, get(0) on the empty list throws, and a fresh cell with the
        // layout's default contents replaces the recycled one.
        try {
            hot_content.setText(list.get(position).title);
            ImageLoader.bindIcon(iv_imge, list.get(position).icon);
        } catch (Exception e) {
            view = LayoutInflater.from(context).inflate(R.layout.home_item, null);
        }

        return view;
    }

    /**
     * A null list clears all ads, leaving only the single placeholder row.
     */
    public void setResource(List<AdvItemTO> to) {
        list.clear();
        if (to != null) {
            list.addAll(to);
        }

        notifyDataSetChanged();
    }

}
