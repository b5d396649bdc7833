/*
 * Binds a list of game rows, each an icon and a title, and acts as its SectionIndexer so a fast
 * scroller can jump by section label. Section labels and their starting positions arrive as two
 * parallel lists. The positions must be sorted ascending because getSectionForPosition
 * binary-searches them. setData swaps the row list without refreshing, and setBlueText only
 * triggers notifyDataSetChanged.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.Arrays;
import java.util.List;

public class SchGoodsListAdapter extends BaseAdapter implements SectionIndexer {

    private List<GameListDetialTO> mDatas;
    private Context mContext;
    /**
     * Parallel to mIndexerCapital: mIndexerPositions.get(i) is the first row of section
     * mIndexerCapital.get(i).
     */
    private List<String> mIndexerCapital;
    private List<Integer>mIndexerPositions;
    private boolean mIsNullData;


    public SchGoodsListAdapter(Context context, List<GameListDetialTO> datas, List<String> indexerCapital,
            List<Integer> indexerPositions) {

        mContext = context;
        mDatas = datas;
        mIndexerCapital = indexerCapital;
        mIndexerPositions = indexerPositions;
    }
    public void setData(List<GameListDetialTO> datas){
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView mIcon;
       TextView mTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (mIsNullData) {
            //无数据的情况
            view = View.inflate(mContext, R.layout.no_data, null);
            return view;
        }
        // Only views tagged with this holder are reused, so an inflated no_data view is never
        // rebound as a row.
        if (convertView != null && (convertView.getTag() instanceof ViewHolder)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.sch_goods_list_adapter, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.sch_goods_item_icon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.sch_goods_item_title);
            convertView.setTag(holder);
        }

            view = convertView;
        GameListDetialTO to = mDatas.get(position);
        if (to!=null) {
            // The placeholder replaces a recycled row's old icon when the URL is empty.
            if(TextUtils.isNotEmpty(to.iconUrl)){
                ImageLoader.bindIcon(holder.mIcon, mDatas.get(position).iconUrl);
                }else {
                    ImageLoader.bindImageResource(holder.mIcon, R.drawable.icon_null);
                }
            
            holder.mTitle.setText(to.title);
        }

        return view;
    }

    @Override
    public Object[] getSections() {
        return mIndexerCapital.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range section indices yield -1 instead of throwing.
        if (sectionIndex < 0 || sectionIndex >= mIndexerCapital.size()) {
            return -1;
        }

        return mIndexerPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // An exact hit returns that section; otherwise binarySearch returns -(insertion point) -
        // 1, so -index - 2 is the section just before the insertion point. Example: starts [0, 5,
        // 12] and position 7 give -3, and 3 - 2 = 1, the section starting at 5.
        int index = Arrays.binarySearch(mIndexerPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    /**
     * 刷新列表
     * 
     * @param position
     */
    public void setBlueText(int position) {
        // The position argument is ignored; every call redraws all visible rows.
        notifyDataSetChanged();
    }

    
    /**根据推荐服务器的名字刷新列表**/
    public void setBlueText(String serviceName) {
        // Counts rows up to the first exact title match, so with no match position ends at the
        // list size; either way the int overload only refreshes.
        int position = 0;
        
        for (GameListDetialTO to : mDatas) {//查找推荐服务器的position
            if (to.title.equals(serviceName)) {
              break;
            }
            position++;
        }
      setBlueText(position);
    }
}
