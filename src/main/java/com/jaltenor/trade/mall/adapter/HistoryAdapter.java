/*
 * Shows balance change records from a ListLoader as rows with two columns, one for the available
 * balance change and one for the frozen change, under day headers. StatusbarAdapter supplies the
 * items, the count, the footer mode and the retry listener. getView turns the last position into
 * an empty, loading or error view when called for, and binds every other position through
 * bindView. Day headers compare each record's createdDate with the previous record's and with
 * today and yesterday strings fixed in the constructor. The ListView passed in is read only for
 * its first visible position.
 */
package com.jaltenor.trade.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BalanceDetialTO;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.MCRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryAdapter extends StatusbarAdapter<BalanceDetialTO> {

    private Context mContext;
    private ListView mLvAvailable;
    private boolean mIsAvailableBalance;
    /**
     * When true, the last position shows the empty-content view instead of a footer or a record.
     */
    private boolean isNull = false;
    /**
     * Both today and yesterday are yyyy-MM-dd strings taken once from the device clock in the
     * constructor, so they stay fixed for the adapter's lifetime, even past midnight.
     */
    private String today;
    private String yesterday;

    public HistoryAdapter(Context context, ListLoader<BalanceDetialTO> listLoader, boolean isAvailableBalance, ListView mLvAvailable) {
        super(listLoader);
        this.mContext = context;
        this.mLvAvailable = mLvAvailable;
        this.mIsAvailableBalance = isAvailableBalance;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        today = sDateFormat.format(new Date(calendar.getTimeInMillis()));
        // Calendar.add rolls the month and year back as needed, so on the first day of a month
        // yesterday is the last day of the month before.
        calendar.add(Calendar.DATE, -1);
        yesterday = sDateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    @Override
    protected View getErrorFooterView(View convertView, ViewGroup parent, View.OnClickListener retryOnClickListener) {
        // A recycled view that is not a DGLoading has its drawing cache freed and is not reused; a
        // recycled DGLoading is reused as it is.
        if (convertView != null && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
        }
        DGLoading view;
        if (convertView != null && convertView instanceof DGLoading) {
            view = (DGLoading) convertView;
        } else {
            view = new DGLoading(mContext);
        }
        view.showLoadedErrorItem();
        view.setRetryOnClick(mRetryClickListener);
        view.setFocusable(false);
        return view;
    }

    @Override
    protected View getLoadingFooterView(View convertView, ViewGroup parent) {
        // Same rule as the error footer: a non-DGLoading view is dropped, so a new DGLoading is
        // built, while a DGLoading is switched to its loading state.
        if (convertView != null && !(convertView instanceof DGLoading)) {
            convertView.destroyDrawingCache();
            convertView = null;
        }
        DGLoading view;
        if (convertView == null) {
            view = new DGLoading(mContext);
        } else {
            view = (DGLoading) convertView;
        }
        view.showLoadingItem();
        return view;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views without a ViewHolder tag, such as the empty view from getNoneView, are not reused;
        // a fresh detail row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.detail_item, null);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_DI_detailLine);

            holder.tv_day = (TextView) convertView.findViewById(R.id.day);

            holder.tv_balanceMsg = (TextView) convertView.findViewById(R.id.tv_balanceMsg);
            holder.tv_balancePrice = (TextView) convertView.findViewById(R.id.tv_balancePrice);
            holder.tv_balanceTime = (TextView) convertView.findViewById(R.id.tv_balanceTime);
            holder.tv_frozenMsg = (TextView) convertView.findViewById(R.id.tv_frozenMsg);

            holder.tv_frozenPrice = (TextView) convertView.findViewById(R.id.tv_frozenPrice);
            holder.tv_frozenTime = (TextView) convertView.findViewById(R.id.tv_frozenTime);

            convertView.setTag(holder);
        }
            BalanceDetialTO balanceDetial = getItem(position);
            // Both amounts must be numeric strings, since Double.parseDouble throws on null or
            // non-numeric text. The rows display the strings themselves; the parsed doubles are
            // used only for comparisons.
            double modifiedBalanceAmount = Double.parseDouble(balanceDetial.modifiedBalanceAmount);
            double modifiedFrozenAmount = Double.parseDouble(balanceDetial.modifiedFrozenAmount);

            // A negative amount already carries its minus sign, while a positive one gets a
            // leading plus, so "12.5" shows as "+12.5". A zero amount leaves the recycled colour
            // and text in place, but the balance views are made invisible below.
            if (modifiedBalanceAmount < 0) {
                holder.tv_balancePrice.setTextColor(mContext.getResources().getColor(R.color.balance_negative_price));
                holder.tv_balancePrice.setText(balanceDetial.modifiedBalanceAmount + "");
            } else if (modifiedBalanceAmount > 0) {
                holder.tv_balancePrice.setTextColor(mContext.getResources().getColor(R.color.balance_title_left_color));
                holder.tv_balancePrice.setText("+" + balanceDetial.modifiedBalanceAmount);
            }
            // Picks the connector drawable by which amounts are non-zero. Both non-zero gives
            // point_double, balance only gives point_left, frozen only gives point_right, and both
            // zero also gives point_double.
            if (modifiedBalanceAmount != 0 && modifiedFrozenAmount != 0) {
                holder.iv_line.setBackgroundResource(R.drawable.point_double);
            } else if (modifiedBalanceAmount != 0 && modifiedFrozenAmount == 0) {
                holder.iv_line.setBackgroundResource(R.drawable.point_left);
            } else if (modifiedBalanceAmount == 0 && modifiedFrozenAmount != 0) {
                holder.iv_line.setBackgroundResource(R.drawable.point_right);
            } else {
                holder.iv_line.setBackgroundResource(R.drawable.point_double);
            }
            // INVISIBLE, unlike GONE, keeps the space the hidden column takes in the row.
            if (modifiedBalanceAmount == 0) {
                holder.tv_balanceMsg.setVisibility(View.INVISIBLE);
                holder.tv_balancePrice.setVisibility(View.INVISIBLE);
                holder.tv_balanceTime.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_balanceMsg.setVisibility(View.VISIBLE);
                holder.tv_balancePrice.setVisibility(View.VISIBLE);
                holder.tv_balanceTime.setVisibility(View.VISIBLE);
            }
            if (modifiedFrozenAmount == 0) {
                holder.tv_frozenMsg.setVisibility(View.INVISIBLE);
                holder.tv_frozenPrice.setVisibility(View.INVISIBLE);
                holder.tv_frozenTime.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_frozenMsg.setVisibility(View.VISIBLE);
                holder.tv_frozenPrice.setVisibility(View.VISIBLE);
                holder.tv_frozenTime.setVisibility(View.VISIBLE);
            }
            // The memo is parsed as HTML and shared by both message views; with LinkMovementMethod
            // set below, links in it respond to taps.
            Spanned expenseSource = Html.fromHtml(balanceDetial.memo);
            // createdDate is expected to start with yyyy-MM-dd HH:mm. Characters 11 to 15 give the
            // HH:mm time and characters 0 to 9 give the day; a shorter string makes substring
            // throw.
            holder.tv_frozenTime.setText(balanceDetial.createdDate.substring(11, 16) + " ");

            holder.tv_balanceTime.setText(balanceDetial.createdDate.substring(11, 16) + " ");
            holder.tv_balanceMsg.setText(expenseSource);

            holder.tv_frozenMsg.setText(expenseSource);
            // Unlike the balance price, the frozen price gets no plus sign and no colour change.
            holder.tv_frozenPrice.setText(balanceDetial.modifiedFrozenAmount + "");
            holder.tv_balanceMsg.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_frozenMsg.setMovementMethod(LinkMovementMethod.getInstance());
            // The first row is labelled today, yesterday, or its ten-character date, before the
            // check at the end of this method runs.
            if (position == 0) {
                if (balanceDetial.createdDate.startsWith(today)) {
                    holder.tv_day.setVisibility(View.VISIBLE);
                    holder.tv_day.setText("今天");
                } else if (balanceDetial.createdDate.startsWith(yesterday)) {
                    holder.tv_day.setVisibility(View.VISIBLE);
                    holder.tv_day.setText("昨天");
                } else {
                    holder.tv_day.setVisibility(View.VISIBLE);
                    holder.tv_day.setText(balanceDetial.createdDate.subSequence(0, 10));
                }

            } else {
                // Later rows get a header only when their day differs from the previous record's
                // day, so a run of same-day records shows a single header.
                BalanceDetialTO previous = getItem(position - 1);
                if (balanceDetial.createdDate.substring(0, 10).equals(previous.createdDate.substring(0, 10))) {
                    holder.tv_day.setVisibility(View.GONE);
                } else {
                    if (balanceDetial.createdDate.startsWith(today)) {
                        holder.tv_day.setVisibility(View.VISIBLE);
                        holder.tv_day.setText("今天");
                    } else if (balanceDetial.createdDate.startsWith(yesterday)) {
                        holder.tv_day.setVisibility(View.VISIBLE);
                        holder.tv_day.setText("昨天");
                    } else {
                        holder.tv_day.setVisibility(View.VISIBLE);
                        holder.tv_day.setText(balanceDetial.createdDate.subSequence(0, 10));
                    }
                }
            }

            // This runs after the labels above and overrides them: the row at position 0 and the
            // row currently first visible never show a header. Example: if position 5 starts a new
            // day but is the first visible row, its header stays hidden.
            if (position == mLvAvailable.getFirstVisiblePosition() || position == 0) {
                holder.tv_day.setVisibility(View.GONE);
            }
            return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with a count of 8, position 7 is the footer slot. It shows the empty view when
        // isNull is set, or a footer in LOADING or ERROR mode, and is bound as a normal record in
        // any other mode.
        int dataCount = getCount();
        if (position == dataCount - 1) {
            if (isNull) {
                return getNoneView();
            }
            // 如果是最后一项，则显示"正在加载"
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

    /**
     * Builds the empty-content view in code on every call, without reusing convertView. It holds a
     * background 200 high, a 351 by 17 image at the bottom centre, and centred text 126 from the
     * top, all sizes scaled through MCRelativeLayout.getIntForScalX.
     */
    private View getNoneView() {
        MCRelativeLayout rl = new MCRelativeLayout(mContext);
        View bg = new View(mContext);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MCRelativeLayout.getIntForScalX(200));
        bg.setLayoutParams(bgParams);
        rl.addView(bg);
        View iv = new View(mContext);
        int id = 1001;
        iv.setId(id);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(MCRelativeLayout.getIntForScalX(351), MCRelativeLayout.getIntForScalX(17));
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv.setLayoutParams(ivParams);
        iv.setBackgroundResource(R.drawable.msg_null);
        rl.addView(iv);
        TextView tv = new TextView(mContext);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = MCRelativeLayout.getIntForScalX(126);
        tv.setLayoutParams(tvParams);
        tv.setGravity(Gravity.CENTER);
        tv.setText("【暂无内容】");
        tv.setTextSize(rl.getTextSize(36));
        tv.setTextColor(rl.getColor(R.color.msg_null));
        rl.addView(tv);
        return rl;
    }

    /**
     * Caches a detail row's child views; each amount's message, price and time views are shown or
     * hidden together.
     */
    static class ViewHolder {

        private ImageView iv_line;
        private TextView tv_day;
        private TextView tv_frozenMsg;
        private TextView tv_balanceTime;
        private TextView tv_frozenTime;
        private TextView tv_frozenPrice;
        private TextView tv_balanceMsg;
        private TextView tv_balancePrice;
    }
}
