/*
 * Shows the user's buying orders in a pull-to-refresh list, loaded page by page through a
 * PullDownRefreshListLoader built with the order type taken from the fragment arguments. The
 * adapter shares the loader, the footer view, mHandler, two click listeners and the load-more
 * runnable. Row and icon taps fetch item details and open a detail screen, while the row button
 * opens either the card sell screen or the game item screen. Messages posted to mHandler carry an
 * order id and a CSListTO and lead either to a choice dialog or to opening chat, possibly after
 * binding an agent by request and waiting for the IM recipients list to refresh. onResume reloads
 * the list when the user returns, unless the static share flag was set.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyOrderAdapter;
import com.jaltenor.trade.mall.data.alarm.CheckNewTimer;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.model.PullDownRefreshListLoader;
import com.jaltenor.trade.mall.data.to.CSListItemTO;
import com.jaltenor.trade.mall.data.to.CSListTO;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.OrderChoiceIMView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment {

    private View mView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private MyOrderAdapter mAdapter;
    private PullDownRefreshListLoader<OrderItemTO> mBaseListLoader;
    /**
     * Read from the "order-type" argument (default 0) and used for the first-page request, every
     * load-more request and the adapter, so one fragment instance always lists a single order
     * type.
     */
    private int mOrderType;
    private Context mContext;
    /**
     * msg.what codes read by mHandler; FLAG_FAILURE and any other value fall to the default branch
     * and open nothing, though the order id and CSListTO are still stored.
     */
    private static final int FLAG_SUCCESS_AUTOMATI = 1;
    private static final int FLAG_SUCCESS_MANUAL = 2;
    private static final int FLAG_FAILURE = 0;
    private Handler mHandler;
    /**
     * Both are written by mHandler and later read by the chat actions; mCSListTO keeps the last
     * non-null msg.obj, so a message without obj reuses the previous list.
     */
    private String mCurrentOrderId;
    private CSListTO mCSListTO;
    /**
     * Stays true until the first onResume finishes, so that resume does not reload a list whose
     * first load loadListView has just started.
     */
    private boolean mCreateFlag = true;
    private View mFooterView;
    private LinearLayout mFooterViewLayout;
    private TextView mFooterViewTitle;
    private DGLoading mFooterViewLoading;
    /**
     * Static and public so other code can set it; when it is true the next onResume skips the
     * reload and then clears it.
     */
    public static boolean mShareFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.my_order_activity, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() returns null when no arguments were set, so this fragment must be created
        // with an arguments Bundle.
        mOrderType = getArguments().getInt("order-type", 0);
        mContext = getActivity();
        // Inflated before init() because loadListView hands this view to the adapter and
        // initLoadView looks up its children.
        mFooterView = View.inflate(mContext, R.layout.home_top_view_footer, null);
        init();
    }

    private void init() {
        // The handler must exist before loadListView, since setHandler receives whatever mHandler
        // holds at that moment; a null here would leave the adapter without one.
        initHandler();
        loadListView();
        initLoadView();

    }

    public void loadListView() {
        mPullToRefreshListView = (PullToRefreshListView)mView
                .findViewById(R.id.my_order_activity_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        // The first page uses the same 20, 0 and mOrderType arguments as mLoadMoreRunnable,
        // differing only in the last flag (false here, true there).
        mBaseListLoader = new PullDownRefreshListLoader<OrderItemTO>(JaltenorApp.get()
                .getRequestQueue(), JaltenorApp.get().getApiContext(), UriHelper.getBuyingOrderUri(20,
                0, mOrderType, false), true, mPullToRefreshListView, 30000, 0, 0, true, true) {
            @Override
            protected Uri getPullToRefreshUri() {
                return null;
            }
        };
        mAdapter = new MyOrderAdapter(getActivity(), mBaseListLoader, mView, mFooterView, mOrderType);
        mListView.setAdapter(mAdapter);
        mAdapter.setHandler(mHandler);
        mAdapter.setOnClickListener(mBtnOnClickListener);
        mAdapter.setIconOnClickListener(mIconOnClickListener);
        mBaseListLoader.startLoadItems();
        mAdapter.setListView(mListView);
        // With FOCUS_AFTER_DESCENDANTS the list takes focus only when no child view wants it.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // Each data-back event from the loader resets the footer and the more button through
        // onDataBackListener.
        mBaseListLoader.addRequestListener(new PullDownRefreshListLoader.OnRefreshRequestListener() {
            @Override
            public void onDataBack() {
                onDataBackListener();
            }
        });
        // The adapter's own more button runs the same runnable as the footer title, so both paths
        // share one load-more request.
        mAdapter.setMoreBtnRunnable(mLoadMoreRunnable);
    }

    private void initLoadView() {
        mFooterViewLayout = (LinearLayout)mFooterView.findViewById(R.id.home_top_view_footer_view);
        mFooterViewTitle = (TextView)mFooterView.findViewById(R.id.home_top_view_footer_btn);
        mFooterViewLoading = (DGLoading)mFooterView.findViewById(R.id.home_top_view_footer_loading);
        // A tap swaps the footer's text layout for the loading indicator before the request
        // starts; onDataBackListener swaps them back.
        mFooterViewTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFooterViewLoading.showLoadingItem();
                mFooterViewLayout.setVisibility(View.GONE);
                mFooterViewLoading.setVisibility(View.VISIBLE);
                mLoadMoreRunnable.run();
            }
        });
    }

    private Runnable mLoadMoreRunnable = new Runnable() {

        @Override
        public void run() {
            // Registered before the request so it is in place when the response arrives; a new
            // listener is added on every run.
            addOnDataIsNullListener();
            mBaseListLoader.requestMoreItems(UriHelper.getBuyingOrderUri(20, 0, mOrderType, true));
        }
    };

    private void addOnDataIsNullListener() {
        mBaseListLoader
                .addROnDataIsNullListener(new PullDownRefreshListLoader.OnDataIsNullListener<OrderItemTO>() {
                    @Override
                    public void onDataBackIsNull(List<OrderItemTO> list) {
                        // The footer is removed on every callback, but the "no more orders" toast
                        // appears only for a null or empty page.
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(mFooterView);
                        }

                        if (list == null || list.size() <= 0) {
                            SuperToast.show("暂无更多订单");
                        }
                    }
                });
    }

    /**
     * Resets the footer to its text state, calls reLoaadItems on the loader and shows the
     * adapter's more button; it runs from the refresh callback and from onResume.
     */
    private void onDataBackListener() {
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
        mFooterViewLayout.setVisibility(View.VISIBLE);
        mFooterViewLoading.setVisibility(View.GONE);
        mBaseListLoader.reLoaadItems();
        mAdapter.setMoreBtnVisibility(true);
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the row's OrderItemTO; types "3" and "6" open CardSellActivity with
            // flag 0, any other type opens GameItemActvity for that game.
            Object o = v.getTag(R.id.tag_order_item_icon_key);
            Intent intent;
            if (o != null) {
                OrderItemTO InfoTo = (OrderItemTO)o;
                if (InfoTo != null) {
                    if (InfoTo.type.equals("3") || InfoTo.type.equals("6")) {
                        intent = new Intent();
                        intent.setClass(mContext, CardSellActivity.class);
                        intent.putExtra("flag", 0);
                        mContext.startActivity(intent);
                    }
                    else {
                        intent = new Intent(mContext, GameItemActvity.class);
                        // Integer.parseInt throws NumberFormatException when gameId is not a
                        // decimal integer.
                        intent.putExtra("gameId", Integer.parseInt(InfoTo.gameId));
                        intent.putExtra("title", InfoTo.gameName);
                        intent.putExtra("fromHome", true);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    };
    private View.OnClickListener mIconOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only type "3" is excluded here, so a type "6" icon still opens item details, unlike
            // a row tap.
            OrderItemTO InfoTo = (OrderItemTO)v.getTag(R.id.my_order_adapter_middle_layout_icon);
            if (InfoTo != null) {
                if (!InfoTo.type.equals("3"))
                    actionInformation(InfoTo);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any position above 0 is reduced by one, so positions 0 and 1 both read adapter item
            // 0 and position 3 reads item 2.
            int mIndx = position > 0 ? position - 1 : position;
            OrderItemTO InfoTo = (OrderItemTO)mAdapter.getItem(mIndx);
            if (InfoTo != null) {
                if (!InfoTo.type.equals("3") && !InfoTo.type.equals("6"))
                    actionInformation(InfoTo);
            }
        }
    };

    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // arg1 becomes the current order id for every message, failures included.
                mCurrentOrderId = String.valueOf(msg.arg1);
                if (msg.obj != null)
                    mCSListTO = (CSListTO)msg.obj;
                switch (msg.what) {
                    case FLAG_SUCCESS_AUTOMATI:
                        if (mCSListTO != null)
                            automaticAction();
                        break;
                    case FLAG_SUCCESS_MANUAL:
                        if (mCSListTO != null)
                            manualAction();
                        break;
                    default:

                        break;

                }
            };
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only on a return visit, only once the loader exists and only when no share was
        // flagged; both flags are cleared after every resume.
        if (!mCreateFlag && (mBaseListLoader != null) && (!mShareFlag)) {
            onDataBackListener();
            mBaseListLoader.refresh();
        }
        mShareFlag = false;
        mCreateFlag = false;
    }

    private void manualAction() {
        // The dialog receives the whole agent list and the order id, leaving the choice to the
        // user.
        OrderChoiceIMView orderChoiceIMView = new OrderChoiceIMView(mContext);
        orderChoiceIMView.setCSListTO(mCSListTO, mCurrentOrderId);
        DialogHelper.showOrderIMDialog(orderChoiceIMView);
    }

    private void automaticAction() {
        // Only the first entry of csItemList is used; with no session key the agent is first bound
        // to the order by choiceIM using the entry's id parsed as an int.
        final CSListItemTO item = mCSListTO.csItemList.get(0);
        if (item.sessionKey == null) {
            choiceIM(Integer.parseInt(item.id));
        }
        else {
            actionIMActivity(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(mContext, IMActivity.class);
                    intent.putExtra("sessionKey", item.sessionKey);
                    mContext.startActivity(intent);

                }
            });
        }
    }

    private void choiceIM(int id) {
        // Requests binding agent id to mCurrentOrderId; the reply is handled in
        // onSucess4JSONObject, and onSuccess is left empty.
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get()
                .getRequestQueue(), UriHelper.getChoiceOrdeIMmUri(mCurrentOrderId, id),
                JaltenorApp.get().getApiContext(), null);

        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
            @Override
            public void onSuccess(JSONObject t) {

            }

            @Override
            public void onSucess4JSONObject(final JSONObject t, int resultCode, String resultMsg) {
                // A resultCode of 200 opens chat with the sessionKey from the reply; otherwise the
                // server message is shown, or a default text when it is empty.
                if (resultCode == 200) {
                    actionIMActivity(new Runnable() {

                        @Override
                        public void run() {
                            String sessionKey = t.optString("sessionKey");
                            Intent intent = new Intent(mContext, IMActivity.class);
                            intent.putExtra("sessionKey", sessionKey);
                            mContext.startActivity(intent);

                        }
                    });
                }
                else {
                    SuperToast.show(TextUtils.isEmpty(resultMsg) ? "信息获取失败" : resultMsg);
                }
            }

        });

    }

    /**
     * Searches the stored IM recipients for the first agent's session key; on a match the runnable
     * runs at once, otherwise it runs after the next recipients-list change, whether or not the
     * key then appears.
     */
    private void actionIMActivity(final Runnable runnable) {
        boolean flag = false;
        final CSListItemTO item = mCSListTO.csItemList.get(0);
        String sessionKey = item.sessionKey;
        IMRecipientsTO iMRecipientsTO = NewMsgSettings.getInstance(mContext).getRecipients();
        if ((iMRecipientsTO != null) && (iMRecipientsTO.recipients != null)
                && (iMRecipientsTO.recipients.size() > 0)) {
            for (int i = 0; i < iMRecipientsTO.recipients.size(); i++) {
                IMSessionKeyTO to = iMRecipientsTO.recipients.get(i);
                // When reached from choiceIM the first entry's sessionKey is null, so equals never
                // matches and that path always waits for the list refresh.
                if (to.sessionKey.equals(sessionKey)) {
                    flag = true;
                    break;
                }
            }
        }

        if (flag) {
            runnable.run();
        }
        else {
            // The loading indicator is dismissed only inside the listener, so it stays up until
            // updateIMList leads to a change notification.
            LoadingProgressUtil.getInstance().startLoading(mContext);
            // The listener removes itself on the first change. It is registered before
            // updateIMList so the change notification is not missed.
            NewMsgSettings.getInstance(mContext).addIMListChangeListener(new NewMsgSettings.IMCustomerListChange() {

                @Override
                public void onImListChange() {
                    NewMsgSettings.getInstance(mContext).removeIMListChangeListener(this);
                    LoadingProgressUtil.getInstance().dismissLoading();
                    runnable.run();
                }
            });
            CheckNewTimer.updateIMList();
        }
    }

    /**
     * Fetches the item by itemId; a resultCode of 200 opens GameItemDetailActvity, any other code
     * shows a retry toast.
     */
    private void actionInformation(final OrderItemTO item) {
        DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(),
                UriHelper.getShopGameItemInfoUri(item.itemId), JaltenorApp.get().getApiContext(), null);

        DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null, mContext) {
            @Override
            public void onSuccess(final ItemTO t) {
                if (t.resultCode == 200) {
                    Intent intent = new Intent(mContext, GameItemDetailActvity.class);
                    intent.putExtra("ItemTO", t);
                    // gameId is passed here as the raw String, while mBtnOnClickListener passes it
                    // as an int under the same key to a different activity.
                    intent.putExtra("gameId", item.gameId);
                    intent.putExtra("title", item.gameName);
                    startActivity(intent);
                }
                else {
                    SuperToast.show("获取数据错误，请重试");
                }
            }
        });
    }
}
