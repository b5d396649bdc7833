/*
 * Adapter for a paged commodity list on top of StatusbarAdapter and a ListLoader. At the last
 * position, getView shows a DGLoading footer in loading or error mode according to getFooterMode.
 * Every other position, and the last one in any other mode, goes through bindView. bindView
 * inflates the commodity_view_adpter layout and tags it with a ViewHolder.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BoxItemInfoListTo;
import com.jaltenor.trade.mall.ui.widget.DGLoading;

public class CommodityBuyViewAdapter extends StatusbarAdapter<BoxItemInfoListTo> {

    private Context mContext;
    private View.OnClickListener mOnChildClickListener;

    public CommodityBuyViewAdapter(Context context, ListLoader<BoxItemInfoListTo> loader) {
        super(loader);
        mContext = context;
    }

    @Override
    protected View getErrorFooterView(View convertView, ViewGroup parent, View.OnClickListener retryOnClickListener) {
        // A recycled view of another kind is dropped, so a fresh DGLoading is built; the loading
        // footer below does the same.
        if (null != convertView && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
            convertView = null;
        }

        DGLoading loading;
        if (convertView == null) {
            loading = new DGLoading(mContext);
        } else {
            loading = (DGLoading) convertView;
        }

        loading.showLoadedErrorItem();
        // getView passes this same mRetryClickListener as the parameter, so both refer to the
        // inherited listener.
        loading.setRetryOnClick(mRetryClickListener);
        loading.setFocusable(false);
        return loading;
    }

    @Override
    protected View getLoadingFooterView(View convertView, ViewGroup parent) {
        if (null != convertView && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
            convertView = null;
        }
        DGLoading loading;
        if (convertView == null) {
            loading = new DGLoading(mContext);
        } else {
            loading = (DGLoading) convertView;
        }

        // A footer reused from error mode is switched back to its loading state here.
        loading.showLoadingItem();
        return loading;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a view carrying a ViewHolder tag is reused; any other convertView, such as a footer
        // without that tag, gets a newly inflated row.
        if (null != convertView && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.commodity_view_adpter, null);

            convertView.setTag(holder);
        }

        BoxItemInfoListTo item = getItem(position);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the last position is checked against the footer mode; in any mode other than
        // LOADING or ERROR it is bound as a normal row.
        if (position == getCount() - 1) {
            switch (getFooterMode()) {
                case LOADING:
                    return getLoadingFooterView(convertView, parent);
                case ERROR:
                    return getErrorFooterView(convertView, parent, mRetryClickListener);
                default:
                    break;
            }
        }

        return bindView(position, convertView, parent);
    }

    public void setOnChildClickListener(View.OnClickListener onClickListener) {
        mOnChildClickListener = onClickListener;
    }

    public static class ViewHolder {
        public TextView mTitle;
        public TextView mState;
    }

}
