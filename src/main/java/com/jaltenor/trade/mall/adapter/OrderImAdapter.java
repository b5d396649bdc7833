/*
 * Binds a list of CSListItemTO contacts, each row showing an icon, a label built from the
 * contact's name, and a background that marks the chosen row. setDate and setChoosedPosition only
 * store their arguments, so the list must be refreshed afterwards for the change to show.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.CSListItemTO;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;

public class OrderImAdapter extends BaseAdapter {
    private ArrayList<CSListItemTO> mCsItemList;
    private Context mContext;
    /**
     * Defaults to 0, so the first row is drawn as selected until another position is set.
     */
    private int mChoosedPosition;

    public OrderImAdapter(Context context) {
        super();
        mContext = context;
        mCsItemList = new ArrayList<CSListItemTO>();
    }

    static class ViewHolder {
        LinearLayout mLayout;
        ImageView mChatIcon; //头像
        TextView mChatName; //服务名字
    }

    public void setChoosedPosition(int choosedPosition) {
        this.mChoosedPosition = choosedPosition;
    }

    public void setDate(ArrayList<CSListItemTO> mCsItemList) {
        this.mCsItemList = mCsItemList;
    }

    @Override
    public int getCount() {
        return mCsItemList.size();
    }

    @Override
    public CSListItemTO getItem(int position) {
        CSListItemTO to = null;
        // An empty list yields null here instead of an exception, and getView then leaves the
        // row's views as they were.
        if (mCsItemList.size() > 0) {
            to = mCsItemList.get(position);
        }
        return to;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CSListItemTO infoTo;
        // A recycled view is reused only when its tag is this adapter's holder; anything else is
        // replaced by a fresh inflation.
        if (convertView != null && (convertView.getTag() instanceof ViewHolder)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.im_chat_item, null);
            holder.mChatIcon = (ImageView) convertView.findViewById(R.id.im_listview_item_icon);
            holder.mChatName = (TextView) convertView.findViewById(R.id.im_listview_item_name);
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.im_listview_item_layout);
            convertView.setTag(holder);
        }
        //服务商数据
        infoTo = getItem(position);

        if (infoTo != null) {
            String uri = infoTo.icon;
            // The placeholder is bound explicitly so a recycled row does not keep the previous
            // contact's icon.
            if (TextUtils.isNotEmpty(uri)) {
                ImageLoader.bindIcon(holder.mChatIcon, uri);
            } else {
                ImageLoader.bindImageResource(holder.mChatIcon, R.drawable.icon_null);
            }
            String nameTitle = infoTo.name;
            // Every non-empty name ends up four characters long: "A" becomes 发货AA, "AB" becomes
            // 发货AB, "ABCDE" becomes 发货AB, and a name that already has four characters is shown as
            // is; names failing the emptiness check are shown unchanged.
            if (TextUtils.isNotEmpty(nameTitle) && nameTitle.length() != 4) {
                //名字只取前2个字
                if (nameTitle.length() == 1) {
                    nameTitle = "发货" + nameTitle + nameTitle;
                } else if (nameTitle.length() == 2) {
                    nameTitle = "发货" + nameTitle;
                } else {
                    nameTitle = "发货" + nameTitle.substring(0, 2);
                }

            }
            //服务商名字
            holder.mChatName.setText(nameTitle);
        }
        //item点击切换样式
        if (mChoosedPosition == position) {
            // Both branches set a background, so a recycled row never keeps a stale highlight.
            holder.mLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.im__list_iten_selected));
        } else {
            holder.mLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.im__list_iten_un_selected));
        }
        return convertView;

    }
}
