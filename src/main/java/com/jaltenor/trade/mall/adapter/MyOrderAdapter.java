/*
 * Shows a paged list of orders, and each row is filled from an OrderItemTO that the list loader
 * supplies. getView sends the last position to an empty-state view, to a loading or error footer,
 * or to a one-time "more" footer. Every other position goes through bindView, which fills a reused
 * ViewHolder and then calls dymicView and initView. Those pick one of four order widgets by status
 * id, order type and seller flag. Most widgets get a runnable that calls chatIM, and chatIM posts
 * its network result as a Message to the Handler. setListView, setHandler and setMoreBtnRunnable
 * must be called before the rows that use them are shown.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.CSListItemTO;
import com.jaltenor.trade.mall.data.to.CSListTO;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.fragment.MyOrderFragment;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.OrderExamineView;
import com.jaltenor.trade.mall.ui.widget.OrderInspectionView;
import com.jaltenor.trade.mall.ui.widget.OrderStockingView;
import com.jaltenor.trade.mall.ui.widget.OrderTrusteeshipView;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.CalculatorUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;

public class MyOrderAdapter extends StatusbarAdapter<OrderItemTO> {
    /**
     * Kept here as well as in the superclass so that the completion listener in
     * dynamicInitOrderingView can call refresh() on it.
     */
    private ListLoader<OrderItemTO> mBaseListLoader;
    private Activity mActivity;
    /**
     * Receives the chatIM outcome: what is a FLAG_ constant, arg1 is the parsed order id and obj
     * is the CSListTO. It stays null until setHandler is called.
     */
    private Handler mHandler;

    /**
     * Toast text for a failed or empty customer-service lookup. It starts as a fixed network-error
     * message, and any response whose csStatusInfo is non-empty and not "null" replaces it, so
     * later failures show the last server text.
     */
    private String mCsStatusInfo;

    /**
     * Holder of the row most recently bound; it is shared across calls, so it only refers to the
     * current row during one bindView call.
     */
    private ViewHolder mHolder;
    private CSListTO mCSListTO;

    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mIconClickListener;

    /**
     * Message.what values: FLAG_SUCCESS_AUTOMATI is sent when exactly one customer-service entry
     * returns, and FLAG_SUCCESS_MANUAL when there are two or more.
     */
    private static final int FLAG_FAILURE = 0;
    private static final int FLAG_SUCCESS_AUTOMATI = 1;
    private static final int FLAG_SUCCESS_MANUAL = 2;

    /**
     * True until the "more" footer or button has been used. getView and getNoneView both clear it,
     * so the footer is added at most once and the button hides after one tap; setMoreBtnVisibility
     * can set it again.
     */
    private boolean mMoreBtnVisibility = true;

    private ListView mListView;
    private View mFooterView;

    /**
     * Set only by the first constructor and left at 0 by the second. A value of 0 suppresses the
     * "more" footer and button, and 2 turns off the bought layout in OrderExamineView.
     */
    private int mOrderType;

    private Runnable mLoadMoreRunnable;

    /**
     * True when the loader last reported zero items. getCount then reports one row, so that
     * getView can put the empty-state view at position 0.
     */
    private boolean isNull = false;

    /**
     * Set only by the second constructor. It hides the price view and switches the empty-state
     * text and image; it is separate from orderTO.isSeller, which initView uses per order.
     */
    private boolean mIsSeller;

    /**
     * Buyer-list constructor: footerView is later added to mListView by getView, so setListView is
     * needed as well.
     */
    public MyOrderAdapter(Activity activity, ListLoader<OrderItemTO> listLoader, View view, View footerView, int type) {
        super(listLoader);
        mBaseListLoader = listLoader;
        mActivity = activity;
        mFooterView = footerView;
        mCsStatusInfo = "网络不给力哦，请稍后再试一下。";
        mOrderType = type;
    }

    /**
     * Seller-list constructor: mOrderType stays 0 here, so neither the "more" footer nor the
     * "more" button ever appears.
     */
    public MyOrderAdapter(Activity activity, ListLoader<OrderItemTO> listLoader, View view, boolean sellerTypeFlag) {
        super(listLoader);
        mBaseListLoader = listLoader;
        mActivity = activity;
        mIsSeller = sellerTypeFlag;
        mCsStatusInfo = "网络不给力哦，请稍后再试一下。";
    }

    @Override
    protected View getErrorFooterView(View convertView, ViewGroup parent,
                                      View.OnClickListener retryOnClickListener) {
        // A recycled convertView is reused only when it is already a DGLoading; any other view has
        // its drawing cache dropped and a new DGLoading is built in its place.
        if (null != convertView && !(convertView instanceof DGLoading)) {//convertView:处理FooterView
            convertView.destroyDrawingCache();
        }

        DGLoading loading;
        if (null != convertView && convertView instanceof DGLoading) {
            loading = (DGLoading) convertView;
        } else {
            loading = new DGLoading(mActivity);
        }
        //切换到加载出错页面
        loading.showLoadedErrorItem();
        // This is the superclass mRetryClickListener, the same listener getView passes in as
        // retryOnClickListener.
        loading.setRetryOnClick(mRetryClickListener);
        loading.setFocusable(false);
        return loading;
    }

    @Override
    protected View getLoadingFooterView(View convertView, ViewGroup parent) {

        // A view that is not a DGLoading is nulled here, so the cast below only ever runs on a
        // DGLoading.
        if (null != convertView && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
            convertView = null;
        }

        DGLoading loading;
        if (convertView == null) {
            loading = new DGLoading(mActivity);
        } else {
            loading = ((DGLoading) convertView);
        }
        //切换到加载页面
        loading.showLoadingItem();
        return loading;
    }

    @Override
    protected View bindView(final int position, View convertView, ViewGroup parent) {
        // The holder is reused only when convertView carries a ViewHolder tag. Footer DGLoading
        // views and empty-state views have none, so they are replaced with a freshly inflated row.
        if (null != convertView && convertView.getTag() instanceof ViewHolder) {
            mHolder = (ViewHolder) convertView.getTag();
        } else {
            mHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.my_order_adapter, null);
            mHolder.body = (LinearLayout) convertView.findViewById(R.id.item_bg);
            mHolder.mLeftBg = (ImageView) convertView.findViewById(R.id.my_order_adapter_left_bg);
            mHolder.mOrderId = (TextView) convertView.findViewById(R.id.my_order_adapter_left_layout_order_id);
            mHolder.mOrderDate = (TextView) convertView.findViewById(R.id.my_order_adapter_left_layout_order_date);
            mHolder.mGameTitle = (TextView) convertView.findViewById(R.id.my_order_adapter_right_layout_game_title);
            mHolder.mIcon = (ImageView) convertView.findViewById(R.id.my_order_adapter_middle_layout_icon);
            mHolder.mGoodsTitle = (TextView) convertView.findViewById(R.id.my_order_adapter_middle_layout_game_name);
            mHolder.mGoodsCoupon = (TextView) convertView.findViewById(R.id.my_order_adapter_middle_coupon);
            mHolder.mGoodsPrice = (TextView) convertView.findViewById(R.id.my_order_adapter_middle_layout_price);
            mHolder.mStatue = (TextView) convertView.findViewById(R.id.my_order_adapter_middle_state);
            mHolder.mShareIcon = (ImageView) convertView.findViewById(R.id.my_order_adapter_middle_share);
            mHolder.mShareIconLayout = (LinearLayout) convertView.findViewById(R.id.my_order_adapter_share_layout);
            mHolder.mDymicLayout = (LinearLayout) convertView.findViewById(R.id.my_order_adapter_bottom_layout);
            // The icon listener is read only when a row is inflated, so setIconOnClickListener
            // must come before rows are created; the title listener, by contrast, is set on every
            // bind.
            mHolder.mIcon.setOnClickListener(mIconClickListener);
            convertView.setTag(mHolder);
            if (mIsSeller) {
                mHolder.mGoodsPrice.setVisibility(View.GONE);
            }
        }

        OrderItemTO InfoTo = getItem(position);
        if (null != InfoTo) {
            // shareOnClickListener reads this tag. It is set on every bind, before dymicView
            // decides whether to attach that listener.
            mHolder.mShareIconLayout.setTag(InfoTo);
            dymicView(InfoTo, mHolder, position);
        }
        mHolder.mGameTitle.setOnClickListener(mOnClickListener);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the last position is special. When isNull is set, getCount is 1, so position 0
        // becomes the empty-state view; otherwise the footer mode decides.
        if (position == this.getCount() - 1) {
            if (isNull) {
                return getNoneView();
            }

            switch (getFooterMode()) {
                case LOADING:
                    return getLoadingFooterView(convertView, parent);
                case ERROR:
                    return getErrorFooterView(convertView, parent, mRetryClickListener);
                case LOADBTN:
                    // LOADBTN has no return: it adds mFooterView to the list once, only when
                    // mOrderType is non-zero, and then the row is still bound as a normal item
                    // below.
                    if (mMoreBtnVisibility && (mOrderType != 0)) {
                        mListView.addFooterView(mFooterView);
                        mMoreBtnVisibility = false;
                    }
            }
        }
        return bindView(position, convertView, parent);
    }

    private View getNoneView() {
        View noneView = View.inflate(mActivity, R.layout.no_data2, null);
        final ImageView icon = (ImageView) noneView.findViewById(R.id.item_no_icon);
        // The icon height is applied in a posted runnable, after the current layout pass. The cast
        // assumes the icon sits inside a LinearLayout in no_data2.
        icon.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
                params.height = UiUtil.getNoDataImageHeight(mActivity);
                icon.setLayoutParams(params);
            }
        });

        TextView title = (TextView) noneView.findViewById(R.id.tv_item_no_data_text);
        // Only the seller variant sets the title text; the buyer variant keeps the layout's own
        // text.
        if (mIsSeller) {
            ImageLoader.bindLargeSizeRes(icon, R.drawable.no_data_seller_order);
            title.setText("暂无出售商品订单");
        } else {
            ImageLoader.bindLargeSizeRes(icon, R.drawable.no_data_order);
        }
        Button btn = (Button) noneView.findViewById(R.id.tv_item_no_data_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GameListActivity.class);
                mActivity.startActivity(intent);
            }
        });

        final Button moreBtn = (Button) noneView.findViewById(R.id.tv_item_no_data_more_btn);
        // The more button shows only for buyer lists with a non-zero mOrderType that have not used
        // it yet. A tap runs mLoadMoreRunnable, clears the flag and hides the button.
        if (mIsSeller || !mMoreBtnVisibility || (mOrderType == 0)) {
            moreBtn.setVisibility(View.GONE);
        } else {
            moreBtn.setVisibility(View.VISIBLE);
            moreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLoadMoreRunnable.run();
                    mMoreBtnVisibility = false;
                    moreBtn.setVisibility(View.GONE);
                }
            });
        }
        // Needs setListView to have been called first; it removes the list's dividers.
        mListView.setDivider(null);
        return noneView;
    }

    private void dymicView(final OrderItemTO InfoTo, ViewHolder holder, int position) {
        // All row text, icon, price and status styling is set here on every call, because holders
        // are recycled across different orders.
        holder.mOrderId.setText("订单号:" + InfoTo.orderNo);
        holder.mOrderDate.setText("成交时间:" + InfoTo.createdDate);
        if (TextUtils.isNotEmpty(InfoTo.gameIcon)) {
        }
        holder.mGameTitle.setTag(R.id.tag_order_item_icon_key, InfoTo);
        holder.mIcon.setTag(R.id.my_order_adapter_middle_layout_icon, InfoTo);
        holder.mGameTitle.setText(InfoTo.gameName);
        // Only the first goodsIcons entry is used. A null list, an empty list or an empty first
        // URL shows the placeholder icon instead.
        if(InfoTo.goodsIcons != null && InfoTo.goodsIcons.size() > 0 && TextUtils.isNotEmpty(InfoTo.goodsIcons.get(0))){
            ImageLoader.bindIcon(holder.mIcon, InfoTo.goodsIcons.get(0));
        } else {
            ImageLoader.bindImageResource(holder.mIcon, R.drawable.icon_null);
        }
        holder.mGoodsTitle.setText(InfoTo.itemTitle);
        // Seller rows show the sale price in the coupon view; their mGoodsPrice view was hidden
        // when the row was created.
        if (mIsSeller) {
            String itemPrice = "" + InfoTo.itemPrice;
            if (TextUtils.isNotEmpty(itemPrice)) {
                String couponMoneyPrompt1 = "卖出价:";
                String couponMoneyPrompt2 = "¥" + itemPrice;
                String stylecouponMoney = "<font color=\"#fb7d67\">" + couponMoneyPrompt2 + "</font>";
                holder.mGoodsCoupon.setText(Html.fromHtml(couponMoneyPrompt1 + stylecouponMoney));
                holder.mGoodsCoupon.setVisibility(View.VISIBLE);
            }
        } else {
            String couponPrice = "" + InfoTo.couponPrice;
            // The coupon line shows only when couponPrice is non-empty text other than "0". For
            // example, couponPrice 5 shows the coupon line and is later subtracted from the paid
            // amount.
            if (TextUtils.isNotEmpty(couponPrice) && !couponPrice.equals("0")) {
                String couponMoneyPrompt1 = "代金券优惠:";
                String couponMoneyPrompt2 = "¥" + couponPrice;
                String stylecouponMoney = "<font color=\"#fb7d67\">" + couponMoneyPrompt2 + "</font>";
                holder.mGoodsCoupon.setText(Html.fromHtml(couponMoneyPrompt1 + stylecouponMoney));
                holder.mGoodsCoupon.setVisibility(View.VISIBLE);
            } else {
                holder.mGoodsCoupon.setVisibility(View.GONE);
            }
            String goodsPrice = "" + InfoTo.itemPrice;
            // For type "6" the paid amount starts from directChargePrice and is reduced with
            // CalculatorUtil.subtraction. Other types parse both values with Integer.parseInt, so
            // itemPrice 30 and couponPrice 5 show 25. A non-integer value there throws
            // NumberFormatException.
            if (InfoTo.type.equals("6")) {
                goodsPrice = InfoTo.directChargePrice;
            }
            if (TextUtils.isNotEmpty(goodsPrice)) {
                if (TextUtils.isNotEmpty(couponPrice)) {
                    if (InfoTo.type.equals("6")) {
                        goodsPrice = CalculatorUtil.subtraction(goodsPrice, couponPrice);
                    } else {
                        goodsPrice = "" + (Integer.parseInt(goodsPrice) - Integer.parseInt(couponPrice));
                    }
                }
                String couponMoneyPrompt1 = "实付款:";
                String couponMoneyPrompt2 = "¥" + goodsPrice;
                String stylecouponMoney = "<font color=\"#fb7d67\">" + couponMoneyPrompt2 + "</font>";
                holder.mGoodsPrice.setText(Html.fromHtml(couponMoneyPrompt1 + stylecouponMoney));
            }
        }
        holder.mStatue.setText(InfoTo.orderStatus.description);

        // The share icon and listener are reset first, so that a recycled row never keeps them
        // from an earlier order; only status id 4 turns them back on.
        holder.mShareIcon.setVisibility(View.GONE);
        holder.mShareIconLayout.setOnClickListener(null);
        // The status id must be integer text. Id 4 gets green styling and sharing, 5 gets gray,
        // and every other id gets yellow.
        int orderStatus = Integer.parseInt(InfoTo.orderStatus.id);
        if (4 == orderStatus) {
            holder.mLeftBg.setBackgroundResource(R.drawable.order_left_state_green_bg);
            holder.mStatue.setTextColor(mActivity.getResources().getColor(R.color.color_green_66));
            holder.mShareIcon.setVisibility(View.VISIBLE);
            holder.mShareIconLayout.setOnClickListener(shareOnClickListener);
        } else if (5 == orderStatus) {
            holder.mStatue.setTextColor(mActivity.getResources().getColor(R.color.default_font_color_gary));
            holder.mLeftBg.setBackgroundResource(R.drawable.order_left_state_gary_bg);
        } else {
            holder.mStatue.setTextColor(mActivity.getResources().getColor(R.color.home_recommend_game_view_bg_yellow));
            holder.mLeftBg.setBackgroundResource(R.drawable.order_left_state_yellow_bg);
        }
        initView(InfoTo, holder, position);
    }

    private void initView(OrderItemTO orderTO, ViewHolder holder, int position) {
        // The action area is emptied before exactly one widget is added, or none for unlisted
        // status ids.
        holder.mDymicLayout.removeAllViews();
        int status = Integer.parseInt(orderTO.orderStatus.id);
        String orderType = orderTO.orderType;
        boolean isSeller = orderTO.isSeller;

        // && binds tighter than ||, so this reads as (buyer order ending in "2") or (any order
        // ending in "3"). An order type ending in "3" therefore gets the stocking view whatever
        // its seller flag or status.
        if (!isSeller && orderType.endsWith("2") || orderType.endsWith("3")) {
            dynamicInitOrderStockingView(orderTO, holder);
        } else {
            switch (status) {
                case 1:
                    // For status 1, only type "6" gets the examine view; every other type gets the
                    // stocking view.
                    if (orderTO.type.equals("6")) {
                        dynamicInitOrderingView(orderTO, holder, position);
                    } else {
                        dynamicInitOrderStockingView(orderTO, holder);
                    }
                    break;
                // Statuses 2 and 3 show the inspection view to sellers and the examine view to
                // buyers.
                case 2:
                    if (isSeller) {
                        dynamincInitInspectionView(orderTO, holder);
                    } else {
                        dynamicInitOrderingView(orderTO, holder, position);
                    }
                    break;
                case 3:
                    if (isSeller) {
                        dynamincInitInspectionView(orderTO, holder);
                    } else {
                        dynamicInitOrderingView(orderTO, holder, position);
                    }
                    break;
                case 4:
                    dynamicInitOrderingView(orderTO, holder, position);
                    break;
                case 5:
                    dynamicInitOrderingView(orderTO, holder, position);
                    break;
                case 6:
                    dynamicInitOrderStockingView(orderTO, holder);
                    break;
                case 7:
                    dynamicInitOrderStockingView(orderTO, holder);
                    break;
                case 8:
                    dynamicInitOrderingView(orderTO, holder, position);
                    break;
                case 9:
                    dynamincInitOrderTrusteeshipView(orderTO, holder);
                    break;
                default:
                    break;
            }
        }
    }

    private void dynamicInitOrderStockingView(final OrderItemTO orderTO, ViewHolder holder) {
        // Blocks child focus for this widget, while the other widget setups use
        // FOCUS_AFTER_DESCENDANTS. The mode is set on every bind because the body view is reused.
        holder.body.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets the widget open customer service for this order through chatIM.
        Runnable runnable = new Runnable() {
            public void run() {
                chatIM("" + orderTO.orderId);
            }
        };
        OrderStockingView view = new OrderStockingView(mActivity, orderTO, runnable);
        LinearLayout.LayoutParams viewLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mDymicLayout.addView(view.getView(), viewLayoutLP);
    }

    private void dynamicInitOrderingView(final OrderItemTO orderTO, ViewHolder holder, int position) {
        holder.body.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        Runnable runnable = new Runnable() {
            public void run() {
                int status = Integer.parseInt(orderTO.orderStatus.id);
                String orderType = orderTO.orderType;
                // Status 8 on order type "1" opens IMActivity directly with sessionKey "1"; every
                // other case goes through chatIM.
                if (status == 8 && orderType.equals("1")) {
                    Intent intent = new Intent(mActivity, IMActivity.class);
                    intent.putExtra("sessionKey", "1");
                    mActivity.startActivity(intent);
                } else {
                    chatIM("" + orderTO.orderId);
                }
            }
        };
        // The bought layout is hidden when the list's mOrderType is 2 or when the order is
        // history, and shown otherwise.
        boolean showHasBuyLayout = true;
        if (mOrderType == 2) {
            showHasBuyLayout = false;
        } else if (orderTO.isHistory) {
            showHasBuyLayout = false;
        }
        Logger.i("test", position + "  " + orderTO.isHistory + "   " + orderTO.orderNo + orderTO.gameName + "  --  " + showHasBuyLayout);
        OrderExamineView view = new OrderExamineView(mActivity, orderTO, runnable, mListView, mOrderType, showHasBuyLayout);
        // When the widget reports a completed transaction, the whole list is reloaded through
        // mBaseListLoader.
        view.setOnCompletTransactionListener(new OrderExamineView.OnCompletTransactionListener() {
            @Override
            public void onRefresh() {
                mBaseListLoader.refresh();
            }
        });
        LinearLayout.LayoutParams viewLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mDymicLayout.addView(view.getView(), viewLayoutLP);
    }

    /**
     * Reached only for status 9 through initView's switch.
     */
    private void dynamincInitOrderTrusteeshipView(final OrderItemTO orderTO, ViewHolder holder) {
        holder.body.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        Runnable runnable = new Runnable() {
            public void run() {
                chatIM("" + orderTO.orderId);
            }
        };
        OrderTrusteeshipView view = new OrderTrusteeshipView(mActivity, orderTO, runnable);
        LinearLayout.LayoutParams viewLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mDymicLayout.addView(view.getView(), viewLayoutLP);
    }

    private void dynamincInitInspectionView(OrderItemTO orderTO, ViewHolder holder) {
        holder.body.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // This widget is built without a chat runnable, so it has no customer-service hook.
        OrderInspectionView view = new OrderInspectionView(mActivity, orderTO);
        LinearLayout.LayoutParams viewLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mDymicLayout.addView(view.getView(), viewLayoutLP);
    }

    /**
     * Created once per inflated row and stored as that row's tag. mDymicLayout is the part that
     * initView empties and refills on each bind.
     */
    static class ViewHolder {
        LinearLayout body;  //基础框
        TextView mOrderId; //订单
        TextView mOrderDate;//时间
        TextView mGameTitle;//游戏
        ImageView mIcon;//游戏图标
        TextView mGoodsTitle;//商品描述
        TextView mGoodsCoupon;  //代金券优惠
        TextView mGoodsPrice; //价格
        TextView mStatue;//订单状态
        ImageView mShareIcon;//分享
        LinearLayout mShareIconLayout;
        ImageView mLeftBg; //显示不同状态左侧图标
        LinearLayout mDymicLayout; //显示不同状态 不同动态布局
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // isNull tracks the loader's own count, so getCount reports 1 for the empty-state row when
        // there are no items and the real count otherwise.
        isNull = (super.getCount() == 0) ? true : false;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        if (isNull) {
            count = 1;
        }
        return count;
    }

    /**
     * Needed by getView's LOADBTN branch and by getNoneView, and passed on to OrderExamineView.
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Must be set before any chatIM callback arrives, since both callbacks send to it.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 进入客服
     */
    private void chatIM(final String orderId) {
        // Fetches the customer-service list for the order, with a progress dialog shown by the
        // callback. orderId must be integer text, because each message branch parses it into arg1.
        DetailModelUtil.getData(UriHelper.getOrdeIMmUri(orderId), null, new AbstractDataCallback<CSListTO>(
                new LoadingProgressDialog(mActivity), mActivity) {

            @Override
            public void onSuccess(CSListTO t) {
                Message msg = new Message();
                // arg1 starts at FLAG_FAILURE and is overwritten with the order id in each branch
                // that fills msg.
                msg.arg1 = FLAG_FAILURE;
                mCSListTO = t;
                // A null response sends an empty FLAG_FAILURE message and stops.
                if (mCSListTO == null) {
                    mHandler.sendEmptyMessage(FLAG_FAILURE);
                    return;
                } else {
                    Logger.i("test", "==>" + t.csStatusInfo);
                    // Updates the toast text before the list check, so the empty-list toast below
                    // already shows this response's status text.
                    if (TextUtils.isNotEmpty(t.csStatusInfo) && !t.csStatusInfo.equals("null")) {
                        mCsStatusInfo = t.csStatusInfo;
                    }
                    ArrayList<CSListItemTO> currentcsItemList = t.csItemList;
                    // A null or empty list shows mCsStatusInfo as a toast and returns early.
                    if (currentcsItemList == null || currentcsItemList != null && currentcsItemList.size() == 0) {
                        SuperToast.show(mCsStatusInfo);
                        msg.what = FLAG_FAILURE;
                        msg.arg1 = Integer.parseInt(orderId);
                        msg.obj = mCSListTO;
                        return;
                    } else if (currentcsItemList.size() == 1) {
                        msg.what = FLAG_SUCCESS_AUTOMATI;
                        msg.arg1 = Integer.parseInt(orderId);
                        msg.obj = mCSListTO;
                    } else {
                        msg.what = FLAG_SUCCESS_MANUAL;
                        msg.arg1 = Integer.parseInt(orderId);
                        msg.obj = mCSListTO;
                    }
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On a request failure, the latest status text is shown and an empty FLAG_FAILURE
                // message is sent.
                SuperToast.show(mCsStatusInfo);
                mHandler.sendEmptyMessage(FLAG_FAILURE);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Applied to the game title on every bind, so a change takes effect on the next bind.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Attached only when a row is inflated, so it must be set before the list first shows rows.
     */
    public void setIconOnClickListener(View.OnClickListener onClickListener) {
        mIconClickListener = onClickListener;
    }

    public void setMoreBtnVisibility(boolean visibility) {
        mMoreBtnVisibility = visibility;
    }

    /**
     * Run by the empty-state "more" button the first time it is tapped.
     */
    public void setMoreBtnRunnable(Runnable runnable) {
        mLoadMoreRunnable = runnable;
    }

    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the OrderItemTO that bindView set on the share layout; without one, the
            // click does nothing.
            if (v.getTag() == null) return;
            OrderItemTO InfoTo = (OrderItemTO) v.getTag();
            String title = InfoTo.itemTitle;
            String pageUrl = "http://m.shop.example/goods-list-" + InfoTo.gameId + "-0-0-1";
            // For type "3", keywords in the item title pick one of three card list pages; other
            // types link to the goods page for the order's gameId.
            if (InfoTo.type.equals("3")) {
                if (title.contains("移动") || title.contains("联通") || title.contains("骏网") || title.contains("电信")) {
                    pageUrl = "http://m.shop.example/codecard/list-1-1";
                } else if (title.contains("QQ币")) {
                    pageUrl = "http://m.shop.example/codecard/list-2-1";
                } else {
                    pageUrl = "http://m.shop.example/codecard/list-3-1";
                }
            }
            // The shared text combines the item price, the title and the chosen page link, and is
            // sent as plain text through ACTION_SEND.
            String content = "小伙伴们，我在游戏商城用" + InfoTo.itemPrice + "元购买了" + InfoTo.itemTitle + "，感觉还不错哦，快来看看吧~~" + pageUrl;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra (Intent.EXTRA_TITLE, title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            // Set after starting the share, so MyOrderFragment can tell that a share was launched.
            MyOrderFragment.mShareFlag = true;
        }
    };

}
