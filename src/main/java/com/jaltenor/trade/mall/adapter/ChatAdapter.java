/*
 * Adapts a ChatModel to chat rows. It registers as the model's change listener and refreshes the
 * list on both change and error. Each row is an IMListItem, created or rebound with the item and
 * the current server type. Items whose send failed also get the click listener given to the
 * constructor.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.data.model.ChatModel;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.ui.widget.item.IMListItem;

public class ChatAdapter extends BaseAdapter implements ChangedListener {

    private Context mContext;
    private ChatModel mModel;
    private View.OnClickListener mListener;
    private int mServerType;

    public ChatAdapter(Context ctx, ChatModel model, View.OnClickListener lsn, int serverType) {
        super();
        mContext = ctx;
        mModel = model;
        mListener = lsn;
        mServerType = serverType;
        // The model is registered at once, so the constructor needs a non-null model.
        mModel.addChangedListener(this);
    }

    public void setModel(ChatModel model) {
        // Unregistering stops the old model from refreshing this adapter; the new model must be
        // non-null, since it is registered right after.
        if (mModel != null) {
            mModel.removeChangedListener(this);
            mModel = null;
        }
        mModel = model;
        mModel.addChangedListener(this);
    }

    public void setServerType(int type) {
        // No refresh is triggered here, so rows pick up the new type only when they are next
        // bound.
        mServerType = type;
    }

    @Override
    public int getCount() {
        return mModel != null ? mModel.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null model yields an empty item rather than null.
        return mModel != null ? mModel.getItem(position) : new IMChatItemTO();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMListItem view = null == convertView ? null : (IMListItem) convertView;
        if (view != null && !(view instanceof IMListItem)) {
            view.destroyDrawingCache();
            view = null;
        }
        IMChatItemTO item = mModel.getItem(position);
        if (view == null) {
            view = new IMListItem(mContext, item, mServerType);
        } else {
            view.setItemTO(item, mServerType);
        }
        // the item gets the fail click listener
        if (item.status == IMChatItemTO.SEND_FAILD) {
            view.setFailOnClickLsn(mListener);
        }
        return view;
    }


    @Override
    public void onChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {
        // An error also refreshes the list, so it shows whatever the model currently holds.
        notifyDataSetChanged();
    }
}
