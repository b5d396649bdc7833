/*
 * Shows a pull-to-refresh list of seller orders filtered by the "seller-order-type" argument, and
 * opens the matching game or item-detail screen when a row or its icon is tapped. The adapter is
 * given mHandler, and messages sent to it carry an order id in arg1 and a CSListTO in obj. The
 * handler stores both in mCurrentOrderId and mCSListTO, which manualAction, automaticAction,
 * choiceIM and actionIMActivity then read. Before IMActivity starts, actionIMActivity makes sure
 * the session key is in the stored IM recipient list, refreshing that list and waiting for it when
 * the key is not there.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.widget.OrderChoiceIMView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import org.json.JSONObject;

public class SellerOrderFragment extends BaseFragment{
/**
 * Read from the fragment arguments (default 0) and passed as the last argument of the
 * selling-order list URI, so it decides which orders are loaded.
 */
private int mType;
    private View mView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView  mListView;
    private PullDownRefreshListLoader<OrderItemTO> mBaseListLoader;
    private MyOrderAdapter mAdapter;
    private Activity mActivity;
    private Handler mHandler;
    /**
     * Set from msg.arg1 on every handler message, including failures, and sent with the request in
     * choiceIM and to the manual choice dialog.
     */
    private String mCurrentOrderId;
    /**
     * Replaced only when a message carries a non-null obj, so a message without obj reuses the
     * list from an earlier message.
     */
    private CSListTO mCSListTO;
    /**
     * Message codes checked by mHandler: only the two success codes trigger an action, and failure
     * is ignored.
     */
    private static final int FLAG_FAILURE = 0;
    private static final int FLAG_SUCCESS_AUTOMATI = 1;
    private static final int FLAG_SUCCESS_MANUAL = 2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.seller_view, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments bundle; getArguments() would otherwise
        // return null and this call would throw.
        mType = this.getArguments().getInt("seller-order-type", 0);
        initSellerOrderFragment();
       
    }
    /**
     * initHandler must run before init, because init hands mHandler to the adapter; swapping them
     * would give the adapter a null handler.
     */
    public void initSellerOrderFragment() {
        mActivity = getActivity();
        initHandler();
        init();
    }

    private void init() {
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.seller_view_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        // 初始化加载
        mBaseListLoader = new PullDownRefreshListLoader<OrderItemTO>(JaltenorApp
                .get().getRequestQueue(), JaltenorApp.get().getApiContext(),
                UriHelper.getSellingOrderList(20, 0, 0,mType), true,
                mPullToRefreshListView, 30000, 0, 0, true, false) {

            @Override
            protected Uri getPullToRefreshUri() {
                return null;
            }
        };
        mAdapter = new MyOrderAdapter(mActivity,
                mBaseListLoader, mView, true);       
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.setHandler(mHandler);
        mAdapter.setOnClickListener(onClickListener);
        // 控制onItemClick()和aciton()的调用
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The first load starts here, after the adapter is attached, so results have a list to
        // fill.
        mBaseListLoader.startLoadItems();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The pull-to-refresh list puts a header row before the items, so list position 1
                // maps to adapter item 0; position 0 is kept as 0 rather than becoming -1.
                int i = position >0?(position -1):position;
                OrderItemTO InfoTo = (OrderItemTO) mAdapter.getItem(i);
                if(InfoTo == null){
                    return;
                }
                // Rows of type "3" do nothing when tapped, the same rule the icon listener
                // applies.
                if(!InfoTo.type.equals("3")){
                    actionInformation(InfoTo);
                }
            }         
        });
        
        // The footer is added after the adapter is set, so it always sits below the last order
        // row.
        View footerView = View.inflate(mActivity, R.layout.list_footer_item, null);
        mListView.addFooterView(footerView);
    }
    private void initHandler(){
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 设置订单ID
                mCurrentOrderId = String.valueOf(msg.arg1);
                if (msg.obj != null) {
                    mCSListTO = (CSListTO) msg.obj;
                }
                switch (msg.what) {
                    // 自动连接卖家
                    case FLAG_SUCCESS_AUTOMATI:
                        // An action needs a customer-service list, either from this message or
                        // kept from an earlier one; without one the message is dropped.
                        if (mCSListTO == null) {
                            return;
                        }
                        automaticAction();
                        break;
                    // 手动选择连接卖家
                    case FLAG_SUCCESS_MANUAL:
                        if (mCSListTO == null) {
                            return;
                        }
                        manualAction();
                        break;
                    case FLAG_FAILURE:
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 点击icon，跳转到相关游戏页面。
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 确定点击的位置是哪一条，然后进行相应的跳转。
            Object o = v.getTag(R.id.tag_order_item_icon_key);
            // The adapter is expected to tag each icon view with its row's OrderItemTO under this
            // key; views without the tag ignore the click.
            OrderItemTO InfoTo;
            if (o != null) {

                InfoTo = (OrderItemTO) o;
                if(InfoTo == null){
                    return;
                }
                if(InfoTo.type.equals("3")){
                    return;
                }
                Intent intent = new Intent(mActivity, GameItemActvity.class);
                // gameId is a string in the order, so it must hold a plain integer here or
                // parseInt throws NumberFormatException.
                intent.putExtra("gameId", Integer.parseInt((InfoTo.gameId)));
                intent.putExtra("title", InfoTo.gameName);
                intent.putExtra("fromHome", true);
                mActivity.startActivity(intent);

            }
        }
    };
      

    
    private void actionInformation(final OrderItemTO item) {
        // The loading indicator opened here is closed in both onSuccess and onError, so every path
        // through the callback ends it.
        LoadingProgressUtil.getInstance().startLoading(mActivity);
        DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get()
                .getRequestQueue(), UriHelper.getShopGameItemInfoUri(item.itemId),
                JaltenorApp.get().getApiContext(), null);

        DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null,
                mActivity) {

            @Override
            public void onSuccess(ItemTO t) {
                LoadingProgressUtil.getInstance().dismissLoading();
                // A reply can arrive with a non-200 resultCode; only a 200 opens the detail
                // screen, and any other code shows the retry toast.
                if (t.resultCode != 200) {
                    SuperToast.show("获取数据错误，请重试");
                } else {
                    Intent intent = new Intent(mActivity,
                            GameItemDetailActvity.class);
                    intent.putExtra("ItemTO", t);
                    // Unlike the icon path, gameId is passed on as the original string.
                    intent.putExtra("gameId", item.gameId);
                    intent.putExtra("title", item.gameName);
                    mActivity.startActivity(intent);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                SuperToast.show("获取数据错误，请重试");
                LoadingProgressUtil.getInstance().dismissLoading();
            }

        });
    }

    /**
     * 手动选择刷新弹出界面
     */
    private void manualAction() {
        // Manual mode lets the user pick from the whole customer-service list for the current
        // order.
        OrderChoiceIMView view = new OrderChoiceIMView(mActivity);
        view.setCSListTO(mCSListTO, mCurrentOrderId);
        DialogHelper.showOrderIMDialog(view);

    }

    /**
     * 自动刷客服弹出
     */
    private void automaticAction() {
        // Automatic mode always uses the first customer-service entry, so csItemList must hold at
        // least one entry.
        final CSListItemTO item = mCSListTO.csItemList.get(0);
        // Without a session key, choiceIM asks the server to open a session for this order with
        // the entry's numeric id; with a key, the IM screen opens after the recipient check.
        if (item.sessionKey == null) {
            choiceIM(Integer.parseInt(item.id));
        } else {
            actionIMActivity(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, IMActivity.class);
                    intent.putExtra("sessionKey", item.sessionKey);
                    mActivity.startActivity(intent);
                }
            });
        }

    }

    private void choiceIM(final int id) {
        DetailModel<JSONObject> model = new DetailModel<JSONObject>(
                JaltenorApp.get().getRequestQueue(), UriHelper.getChoiceOrdeIMmUri(
                        mCurrentOrderId, id), JaltenorApp.get().getApiContext(), null);
        // The reply is handled in onSucess4JSONObject, which gets the result code and message;
        // onSuccess is left empty.
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
                null, mActivity) {

            @Override
            public void onSuccess(JSONObject t) {
            }

            @Override
            public void onSucess4JSONObject(final JSONObject t, int resultCode,
                    String resultMsg) {
                if (resultCode != 200) {
                    // The server's message is shown when it has text, and "信息获取失败" otherwise.
                    SuperToast.show(TextUtils.isEmpty(resultMsg) ? "信息获取失败" : resultMsg);
                } else {
                    actionIMActivity(new Runnable() {
                        @Override
                        public void run() {
                            // The session key is taken from the server reply, not from the list
                            // entry; optString yields an empty string if the field is absent.
                            String sessionKey = t.optString("sessionKey");
                            Intent intent = new Intent(mActivity, IMActivity.class);
                            intent.putExtra("sessionKey", sessionKey);
                            mActivity.startActivity(intent);
                        }
                    });
                }

            }
        });
    }

    /**
     * The first list entry's session key is looked up in NewMsgSettings' recipient list. If it is
     * found, the runnable runs at once. If not, a loading indicator is shown, a listener is added,
     * and an IM list update is requested.
     */
    private void actionIMActivity(final Runnable runnable) {
        final CSListItemTO item = mCSListTO.csItemList.get(0);
        String sessionKey = item.sessionKey;
        boolean isHasSessionFlag = false;
        IMRecipientsTO iMRecipientsTO = NewMsgSettings.getInstance(mActivity).getRecipients();
        // A null recipients object, a null list or an empty list all leave the flag false and lead
        // to the refresh path.
        if (iMRecipientsTO != null && iMRecipientsTO.recipients != null
                && iMRecipientsTO.recipients.size() > 0) {
            for (int i = 0; i < iMRecipientsTO.recipients.size(); i++) {
                final IMSessionKeyTO to = iMRecipientsTO.recipients.get(i);
                if (to.sessionKey.equals(sessionKey)) {
                    isHasSessionFlag = true;
                    break;
                }
            }
        }
        // 如果IM列表中存在，则直接跳转，否则让NewMsgSettings 来更新，并监听列表改变
        if (isHasSessionFlag) {
            runnable.run();
        } else {
            LoadingProgressUtil.getInstance().startLoading(mActivity);
            NewMsgSettings.getInstance(mActivity).addIMListChangeListener(new NewMsgSettings.IMCustomerListChange() {
                @Override
                public void onImListChange() {
                    // The listener removes itself on the first change, so the runnable runs only
                    // once, whether or not the new list holds the session.
                    NewMsgSettings.getInstance(mActivity).removeIMListChangeListener(this);
                    LoadingProgressUtil.getInstance().dismissLoading();
                    runnable.run();
                }
            });
            // The listener is added before the update starts, so a change reported as soon as the
            // update completes still reaches it.
            CheckNewTimer.updateIMList();
        }
    }

}
