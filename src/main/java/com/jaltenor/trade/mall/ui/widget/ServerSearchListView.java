/*
 * Lists matched servers, each a HashMap with String "area" and "server" values, with gray
 * one-pixel dividers between rows. Every row shows the area and the server name, with searchWord
 * highlighted in red inside the name. widestArea holds the longest area seen plus "==". Each row
 * writes it into a spacer TextView and reuses the spacer's layout params for the area view.
 * setServers and setSearchWord change state and then ask the adapter to redraw.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果列表
 *
 */
public class ServerSearchListView extends ListView {
    private Activity activity;
    private ArrayList servers = new ArrayList();
    private SearchAdapter adapter;
    /**
     * Longest area text plus "==". Comparing an area's length with widestArea.length() - 2
     * therefore compares it with the raw longest area.
     */
    private String widestArea = "";
    /** The word the user searched for, shown highlighted in the server names. */
    private String searchWord = "";

    /**
     * Every map in servers needs a String "area", because its length is read here.
     */
    public ServerSearchListView(Activity parent, ArrayList servers) {
        super(parent);
        activity = parent;
        this.servers = servers;
        this.init();
    }

    private void init() {
        setDivider(new ColorDrawable(Color.GRAY));
        setDividerHeight(1);
        // Trace for areas "AB", "C", "XYZ": "AB" (2 >= -2) becomes "AB==", "C" (1 >= 2) is
        // skipped, and "XYZ" (3 >= 2) becomes "XYZ==". With >= a later area of equal length
        // replaces an earlier one.
        for (int i = 0; i < servers.size(); i++) {
            if (((String) ((HashMap)servers.get(i)).get("area")).length() >= widestArea
                    .length() - 2) {
                widestArea = ((String) ((HashMap)servers.get(i)).get("area")) + "==";
            }
        }
        adapter = new SearchAdapter();
        setAdapter(adapter);
    }

    /**
     * The list is replaced by reference. widestArea is kept from earlier lists and changes only
     * for a strictly longer area, so it never shrinks.
     */
    public void setServers(ArrayList servers) {
        this.servers = servers;
        for (int i = 0; i < this.servers.size(); i++) {
            if (((String) ((HashMap)this.servers.get(i)).get("area")).length() > widestArea
                    .length() - 2) {
                widestArea = ((String) ((HashMap)this.servers.get(i)).get("area")) + "==";
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSearchWord(String word) {
        // A null word is stored as "", so the highlight always gets a non-null string.
        searchWord = word == null ? "" : word;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the ViewHolder kept in the view's tag.
            if (null == view) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(
                        R.layout.server_tree_search_list_item, null);
                holder.areaView = (TextView) view.findViewById(R.id.server_tree_search_list_item_qu);
                holder.areaSpacerView = (TextView) view
                        .findViewById(R.id.server_tree_search_list_item_qu2);
                holder.serverNameView = (TextView) view
                        .findViewById(R.id.server_tree_search_list_item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Logger.i("fang", widestArea + "");
            holder.areaSpacerView.setText(widestArea);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.areaSpacerView
                    .getLayoutParams();
            // The area view receives the very same LayoutParams object as the spacer, so both
            // views share one instance.
            holder.areaView.setLayoutParams(params);
            holder.areaView.setText((CharSequence) ((HashMap)servers.get(position)).get("area"));
            com.jaltenor.trade.mall.util.TextUtils.highlight(holder.serverNameView,
                    String.valueOf(((HashMap)servers.get(position)).get("server")), searchWord, R.color.color_red_fb);
            // Visibility is set in both cases because reused rows may carry the state of an
            // earlier row; an empty or missing area hides the area view.
            if (TextUtils.isEmpty((CharSequence) ((HashMap)servers.get(position))
                    .get("area"))) {
                holder.areaView.setVisibility(View.GONE);
            } else {
                holder.areaView.setVisibility(View.VISIBLE);
            }
            return view;
        }

        class ViewHolder {
            TextView areaView;
            TextView areaSpacerView;
            TextView serverNameView;
        }
    }
}
