/*
 * Binds goods entries to rows of the home guess-you-like list, each showing the first goods image,
 * price, title, game name and server. The caller's list is stored as given, not copied, so it must
 * not be null, and changes to it show on the next redraw. Rows are recycled through a ViewHolder
 * kept in each inflated view's tag.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameItemDetialTO;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGuessYouLikeAdapter extends BaseAdapter {

    private Context mContext;
    private List<GameItemDetialTO> mList = new ArrayList<GameItemDetialTO>();

    public HomeGuessYouLikeAdapter(Context context, List<GameItemDetialTO> list) {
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
        ViewHolder viewHolder;
        // Only a null convertView inflates a new row; any recycled view is taken to carry this
        // adapter's ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_guess_like_item, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.guess_like_item_icon);
            viewHolder.gameName = (TextView) convertView
                    .findViewById(R.id.guess_like_item_gamename);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.guess_like_item_price);
            viewHolder.des = (TextView) convertView
                    .findViewById(R.id.guess_like_item_des);
            viewHolder.detail = (TextView) convertView
                    .findViewById(R.id.guess_like_item_detail);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // The binding below reads the entry's fields directly, so each entry must be non-null; the
        // log line prints its icons and game logo.
        GameItemDetialTO goods = (GameItemDetialTO) getItem(position);
        if(goods!=null){
            Log.i("game", "   icons==>"+goods.icons.toString()+"   gameLogo=>"+goods.gameLogo);
        }
         // The first goods image is used when there is one; when goodsIcons is null or empty, the
         // icon_null drawable is bound instead.
         if (goods.goodsIcons!=null && goods.goodsIcons.size() > 0) {
            ImageLoader.bindIcon(viewHolder.icon, goods.goodsIcons.get(0));
        } else {
            ImageLoader.bindImageResource(viewHolder.icon,
                    R.drawable.icon_null);
        }

        // The price gets a ¥ prefix, so a price of 99 shows as ¥99.
        viewHolder.price.setText("¥" + goods.price);
        viewHolder.des.setText(goods.title);
        viewHolder.gameName.setText(goods.gameName);
        // An empty server clears the recycled row's text.
        if (TextUtils.isNotEmpty(goods.server)) {
            viewHolder.detail.setText(goods.server);
        } else {
            viewHolder.detail.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView gameName, price, des, detail;

    }

}
