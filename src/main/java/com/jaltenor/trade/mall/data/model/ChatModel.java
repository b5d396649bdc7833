/*
 * Holds the messages of one chat session in memory and keeps them in step with the server.
 * requestItems cancels any in-flight request and queues a new ModelRequest for mUri.
 * handleAlarmCallback first writes the id of the newest held message into the lastId query
 * parameter. Results arrive in onSuccess, which stores them, passes them to onDataBack to merge
 * into mItems under its lock, and then notifies listeners. getItem records the last position read,
 * flushUnusedPages nulls items far from that position, and reading a nulled item triggers a
 * reload. send, setSendSuccess and setSendFailed manage locally sent messages.
 */
package com.jaltenor.trade.mall.data.model;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.util.UriUtils;
import com.jaltenor.trade.mall.data.api.ApiContext;
import com.jaltenor.trade.mall.data.api.ModelRequest;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.data.to.IMChatTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatModel extends DetailModel<IMChatTO> {
    /**
     * Static handle to the most recently constructed model, cleared in onDestory.
     */
    public static ChatModel instance;
    private int mLastPositionRequested;
    private int mWindowDistance;
    private final List<IMChatItemTO> mItems;
    private Uri mPullToRefreshUri;
    private String mSessionKey;
    private ListView mListView;
    private SessionClosedListener mSessionClosedListener;

    public ChatModel(Context context, RequestQueue requestQueue, Uri uri, ApiContext apiContext, String sessionKey, ListView lv) {
        super(requestQueue, uri, apiContext);
        instance = this;
        // Default window: items more than 12 positions from the last one read can be flushed.
        mWindowDistance = 12;
        mItems = new ArrayList<IMChatItemTO>();
        mSessionKey = sessionKey;
        mListView = lv;
    }

    public void handleAlarmCallback() {
        long lastId = getLastId();
        if (lastId > 0) {
            // With no messages held, the URI keeps whatever lastId it already had.
            mUri = UriUtils.replaceQueryParameter(mUri, "lastId", String.valueOf(lastId));
        }
        requestItems();
    }

    private long getLastId() {
        if (mItems == null || mItems.size() == 0) {
            return 0;
        } else {
            // flushUnusedPages can set entries to null; a flushed last item leaves lastId as it was.
            IMChatItemTO item = mItems.get(getCount() - 1);

            return item == null ? 0 : item.id;
        }
    }

    private void requestItems() {
        // Cancelling first keeps at most one request from this model in flight, and a pending
        // pull-to-refresh is abandoned with it.
        if (mCurrentRequest != null) {
            if (isPullToRefresh()) {
                clearPullToRefresh();
            }
            mCurrentRequest.cancel();
        }
        mCurrentRequest = makeRequest(mUri);
        putQueue(mCurrentRequest);
    }

    public void flushUnusedPages() {
        if (mLastPositionRequested >= 0) {
            for (int i = 0; i < mItems.size(); i++) {
                // Keeps indices from mLastPositionRequested - mWindowDistance - 1 up to
                // mLastPositionRequested + mWindowDistance - 1. With position 20 and distance 12,
                // indices 7 to 31 stay and all others become null. The list size does not change.
                if (i < mLastPositionRequested - mWindowDistance - 1 || i >= mLastPositionRequested + mWindowDistance) {
                    mItems.set(i, null);
                }
            }
        }
    }

    public void clearTransientState() {
        mCurrentRequest = null;
    }

    public int getCount() {
        return mItems.size();
    }

    public final IMChatItemTO getItem(int position) {
        if (position < 0) {
            throw new IllegalArgumentException(String.format("Can't return an item with a negative index: %d", position));
        }

        // Remembered for flushUnusedPages, even for positions past the end.
        mLastPositionRequested = position;
        IMChatItemTO itemTO = null;
        // A position at or past the end returns null without requesting anything, and a flushed
        // slot returns null and starts a reload.
        if (position < getCount()) {
            itemTO = mItems.get(position);
            if (itemTO == null) {
                requestItems();
            }
        }
        return itemTO;
    }

    @Override
    public void onSuccess(IMChatTO data) throws ClassCastException {
        clearErrors();
        setData(data);
        // A 304 result is stored by setData but is neither merged nor announced to listeners.
        if (data != null && data.resultCode != 304) {
            onDataBack(data, null);
            notifyDataChanged();
        }
    }

    @Override
    public void onDataBack(IMChatTO data, Throwable error) {
        synchronized (mItems) {
            final List<IMChatItemTO> tweets = data == null ? null : data.tweets;
            clearErrors();
            if (tweets != null && error == null) {
                if (mSessionClosedListener != null) {
                    // isClosed is true only for result code 404, and the listener is called on
                    // every result that carries a tweet list.
                    mSessionClosedListener.onSessionClosedListener(mSessionKey, data.resultCode == 404);
                }
                if (isPullToRefresh()) {
                    // Pull-to-refresh results are inserted at the front in server order, and only
                    // for code 200.
                    if (data.resultCode == 200) {
                        for (int i = 0; i < tweets.size(); i++) {
                            mItems.add(i, tweets.get(i));
                        }
                    }
                } else {
                    if (data.resultCode == 200) {
                        mItems.clear();
                    }
                    // 获取增量到，或条数无更新（返回304），直接返回不做处理
                    if (data.resultCode == 304) {
                        return;
                    }
                    // Code 302 empties the list like 200 does and also tells the listener the
                    // session can be evaluated.
                    if (data.resultCode == 302) {
                        mItems.clear();
                        if (mSessionClosedListener != null) {
                            mSessionClosedListener.onEvaluateListener(mSessionKey, data.resultCode == 302);
                        }
                    }
                    Iterator<IMChatItemTO> itor = mItems.iterator();
                    // Drops every held message with a negative id before the server's messages are
                    // appended.
                    while (itor.hasNext()) {
                        IMChatItemTO msg = itor.next();
                        if (msg.id < 0) {
                            itor.remove();
                        }

                    }
                    mItems.addAll(tweets);
                    // 如果是更新，则重设光标
                    mListView.setSelection(getCount() - 1);
                }
            }
        }
    }
    /**
     * Emptying the list and dropping the current request make startLoadItems issue a fresh
     * request, which refresh relies on.
     */
    public void reset() {
        mItems.clear();
        mCurrentRequest = null;
        notifyDataChanged();
    }

    public void startLoadItems() {
        // Loads only when nothing is held, so repeated calls do not restart a load.
        if (getCount() == 0) {
            clearErrors();
            requestItems();
        }
    }

    public void retryLoadItems() {
        if (inErrorState()) {
            clearTransientState();
            requestItems();
        }
    }

    public void refresh() {
        reset();
        startLoadItems();
    }

    @Override
    public void onDestory() {
        mItems.clear();
        mSessionClosedListener = null;
        instance = null;
        notifyDataChanged();
        super.onDestory();
    }

    public void setWindowDistance(int windowDistance) {
        mWindowDistance = windowDistance;
    }

    protected JsonRequest<IMChatTO> makeRequest(Uri uri) {
        return new ModelRequest<IMChatTO>(mApiContext, uri, this);
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public void send(IMChatItemTO to) {
        mItems.add(to);
        notifyDataChanged();
    }

    public void setSendSuccess(Long id) {
        final int maxIndex = getCount();
        IMChatItemTO to;
        // Searches from the newest message backwards and updates only the first match; an unknown
        // id changes nothing.
        for (int i = maxIndex - 1; i > -1; --i) {
            to = mItems.get(i);
            if (to.id == id) {
                to.status = 0;
                notifyDataChanged();
                break;
            }
        }
    }

    public void setSendFailed(Long id) {
        final int maxIndex = getCount();
        IMChatItemTO to;
        for (int i = maxIndex - 1; i > -1; --i) {
            to = mItems.get(i);
            if (to.id == id) {
                to.status = IMChatItemTO.SEND_FAILD;
                notifyDataChanged();
                break;
            }
        }
    }

    protected JsonRequest<IMChatTO> makePullToRefreshRequest() {
        return new ModelRequest<IMChatTO>(mApiContext, mPullToRefreshUri, this);
    }

    @Override
    protected void notifyDataChanged() {
        // Clearing the pull-to-refresh state before notifying means the next isPullToRefresh check
        // sees a normal load.
        if (isPullToRefresh()) {
            clearPullToRefresh();
        }
        super.notifyDataChanged();
    }

    @Override
    protected void notifyError(Throwable error) {
        if (isPullToRefresh()) {
            clearPullToRefresh();
        }
        super.notifyError(error);
    }

    protected boolean isPullToRefresh() {
        // Pull-to-refresh is active only while the current request targets mPullToRefreshUri.
        return mPullToRefreshUri != null && mCurrentRequest != null && mPullToRefreshUri.equals(mCurrentRequest.getUri());
    }

    protected void clearPullToRefresh() {
        if (mPullToRefreshUri != null) {
            mPullToRefreshUri = null;
        }
    }

    public void setSessionClosedListener(SessionClosedListener sessionClosedListener) {
        mSessionClosedListener = sessionClosedListener;
    }

    public interface SessionClosedListener {
        void onSessionClosedListener(String sessionKey, boolean isClosed);

        void onEvaluateListener(String sessionKey, boolean isEvaluate);
    }
}
