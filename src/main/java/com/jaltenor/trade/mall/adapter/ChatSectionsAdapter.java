/*
 * Wraps the chat list adapter in SectionsAdapter and uses IMTimeItem views as section headers. It
 * can scroll the ListView once to a stored position after the next data refresh.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.downjoy.android.base.adapter.Sectionizer;
import com.downjoy.android.base.adapter.SectionsAdapter;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.ui.widget.item.IMTimeItem;

public class ChatSectionsAdapter extends SectionsAdapter<IMChatItemTO> {

    private ListView mListView;
    private int mPosition = -1;

    public ChatSectionsAdapter(Context context, BaseAdapter listAdapter, int sectionTitleTextViewId,
            Sectionizer<IMChatItemTO> sectionizer, ListView listView) {
        super(context, listAdapter, sectionTitleTextViewId, sectionizer);
        mListView = listView;
    }

    @Override
    protected View newInstanceSectionHeader(Context context) {
        return new IMTimeItem(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only a positive position is applied, so 0 and the -1 reset are ignored; resetting
        // afterwards makes each request one-shot.
        if (mPosition > 0) {
            mListView.setSelection(mPosition);
            mPosition = -1;
        }
    }

    /**
     * Call this before the refresh it should follow; the value is used on the next
     * notifyDataSetChanged.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

}
