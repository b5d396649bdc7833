/*
 * Shows a list of IM contacts for one order and, when one is tapped, asks the server to link that
 * order to it. setCSListTO must supply the list and order id first; a tap stores the contact id
 * and calls choiceIM. On success the view blocks input, waits for a refreshed contact list, then
 * closes the order dialog and opens the chat page with the session key the server returned.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.OrderImAdapter;
import com.jaltenor.trade.mall.data.alarm.CheckNewTimer;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.CSListItemTO;
import com.jaltenor.trade.mall.data.to.CSListTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import org.json.JSONObject;

public class OrderChoiceIMView extends LinearLayout {
    private Context mContext;

    private ImageView mClose;

    private View mView;

    private ListView mImChatItemListView;

    private OrderImAdapter mAdapter;

    private String mOrderId;

    private int mIMId;

    /**
     * The context is cast to Activity to inflate the layout, so this view can only be built from
     * an Activity.
     */
    public OrderChoiceIMView(Context context) {
        super(context);
        mContext = context;
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.order_choice_im_view, null);
        // The inflated content is given the screen width and full height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(JaltenorApp.SCREEN_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(params);
        addView(mView);

        initView();
    }

    private void initView() {
        mImChatItemListView = (ListView) mView.findViewById(R.id.im_item_listview);
        mAdapter = new OrderImAdapter(mContext);
        // Starts with no row marked as chosen.
        mAdapter.setChoosedPosition(-1);
        mImChatItemListView.setAdapter(mAdapter);
        mImChatItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Contact ids are parsed as ints, so each item id must be a numeric string or
                // parseInt throws.
                CSListItemTO item = mAdapter.getItem(arg2);
                if (item != null) {
                    mIMId = Integer.parseInt(item.id);
                    choiceIM();
                }
            }
        });
        // Looked up through this view, which finds it because the inflated layout was added as a
        // child in the constructor.
        mClose = (ImageView) findViewById(R.id.home_sell_select_type_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog through DialogHelper; no request is sent.
                DialogHelper.dissmissOrderIMDialog();
            }
        });
    }

    /**
     * to must be non-null. The order id stored here is paired with the tapped contact id in
     * choiceIM.
     */
    public void setCSListTO(CSListTO to, String orderId) {
        mOrderId = orderId;
        mAdapter.setDate(to.csItemList);
        mAdapter.notifyDataSetChanged();
    }

    private void choiceIM() {
        Logger.i("test", mOrderId + "  " + mIMId);
        // The request URI is built from the current order id and the contact id set by the last
        // tap.
        DetailModel<JSONObject> model = new DetailModel<JSONObject>
                (JaltenorApp.get().getRequestQueue(),
                        UriHelper.getChoiceOrdeIMmUri(mOrderId, mIMId), JaltenorApp.get().getApiContext(),
                        null);
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {

            @Override
            public void onSuccess(JSONObject t) {
                Logger.i("test", "=onSuccess==>>");
            }

            @Override
            public void onSucess4JSONObject(final JSONObject t, int resultCode,
                                            String resultMsg) {
                Logger.i("test", "=onSucess4JSONObject==>>");
                // Any result code other than 200 shows the server's message, or a fixed retry
                // prompt when that message is empty.
                if (resultCode != 200) {
                    Logger.i("test", "=onSucess4JSONObject==>>1   " + resultCode + "  " + resultMsg);
                    if (TextUtils.isEmpty(resultMsg)) {
                        SuperToast.show("数据错误请重试");
                    } else {
                        SuperToast.show(resultMsg);
                    }
                } else {
                    // The loading indicator blocks input until the refreshed contact list arrives
                    // and the listener below dismisses it.
                    Logger.i("test", "=onSucess4JSONObject==>>2   ");
                    // 订单选择IM
                    // 阻止用户操作
                    LoadingProgressUtil.getInstance().startLoading(mContext);
                    // 客服列表更新后进入聊天页面
                    NewMsgSettings.getInstance(mContext).addIMListChangeListener(new NewMsgSettings.IMCustomerListChange() {
                        @Override
                        public void onImListChange() {
                            // The listener removes itself on its first call, so it handles exactly
                            // one list change and does not reopen the chat page on later updates.
                            NewMsgSettings.getInstance(mContext).removeIMListChangeListener(this);
                            // 回收资源
                            LoadingProgressUtil.getInstance().dismissLoading();
                            DialogHelper.dissmissOrderIMDialog();
                            // The session key is read from the response captured when the request
                            // succeeded, and it selects the conversation IMActivity opens.
                            String sessionKey = t.optString("sessionKey");
                            Intent intent = new Intent(mContext, IMActivity.class);
                            intent.putExtra("sessionKey", sessionKey);
                            mContext.startActivity(intent);
                        }
                    });
                    // The refresh is started only after the listener is registered, so a fast
                    // update cannot arrive before anything is listening.
                    CheckNewTimer.updateIMList();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The base callback handles the error first, and the stack trace is logged
                // afterwards.
                super.onError(throwable);
                Logger.printStackTrace("choiceIM--onError", throwable);
            }
        });
    }
}
