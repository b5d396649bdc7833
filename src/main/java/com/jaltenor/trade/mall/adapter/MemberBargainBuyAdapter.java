/*
 * Shows a member's bargain offers as list rows, each with a struck-through original price, the
 * offered price, a remind button and a cancel button, plus loading, error and empty-state rows.
 * getView decides for each position whether to bind an item, show a loading or error footer at the
 * last position, or show the empty page. onChanged refreshes isNull, and getCount uses it to
 * report one row so the empty page has a slot. The host must call setListView and the listener
 * setters before rows appear, because bindView and getNoneView read those fields.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BargainListItemTO;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemberBargainBuyAdapter extends StatusbarAdapter<BargainListItemTO> {
	
	private Activity mActivity;
	/**
	 * Click handlers supplied by the host. Remind and cancel get the row's item as the button tag;
	 * the third handler is attached to cancel until the 30-minute window has passed.
	 */
	private OnClickListener onRemindClickListenr, onCancelClickListenr, onEnableCancelClickListenr;
	/**
	 * Set in onChanged when the loader holds no items. While it is true, getCount reports 1 and
	 * getView shows the empty page at position 0.
	 */
	private boolean isNull = false;
	private ListView mListView;

	public MemberBargainBuyAdapter(Activity activity, ListLoader<BargainListItemTO> listLoader) {
		super(listLoader);
		mActivity = activity;
	}

	@Override
	protected View getErrorFooterView(View view, ViewGroup parent, OnClickListener retryOnClickListener) {
		// A recycled view of another kind is not reused here, so its drawing cache is freed before
		// a new DGLoading is built below.
		if(view != null && !(view instanceof DGLoading)){
			view.destroyDrawingCache();
		}
		
		DGLoading loading = null;
		if(view != null && view instanceof DGLoading){
			loading = (DGLoading) view;
		}else{
			loading = new DGLoading(mActivity);
		}
		
		loading.showLoadedErrorItem();
        // Retry always uses the adapter's own mRetryClickListener. The retryOnClickListener
        // argument is not read.
        loading.setRetryOnClick(this.mRetryClickListener);
        loading.setFocusable(false);
        //设置加载失败的样式
		return loading;
	}

	@Override
	protected View getLoadingFooterView(View view, ViewGroup parent) {
		// Nulling view makes the next branch create a fresh DGLoading instead of casting a view of
		// the wrong type.
		if(view != null && !(view instanceof DGLoading)){
			view.destroyDrawingCache();
			view = null;
		}
		
		DGLoading loading = null;
		if(view == null){
			loading = new DGLoading(mActivity);
		}else{
			loading = (DGLoading) view;
		}
		//设置加载的样式
		loading.showLoadingItem();
		return loading;
	}
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Footer and empty views carry no ViewHolder tag, so a convertView from those rows goes to
		// the inflate branch instead of being cast.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.member_bargain_adapter, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.member_bargain_listview_item_title);
			holder.mOriPrice = (TextView) convertView.findViewById(R.id.member_bargain_listview_item_oriPrice);
			holder.mPayPrice = (TextView) convertView.findViewById(R.id.member_bargain_listview_item_payPrice);
			holder.mRemind = (Button) convertView.findViewById(R.id.member_bargain_listview_item_remind);
			holder.mCancel = (Button) convertView.findViewById(R.id.member_bargain_listview_item_cancel);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			convertView.setTag(holder);
		}

		final BargainListItemTO infoTo = getItem(position);

		if (infoTo != null) {
			holder.mTitle.setText(infoTo.title);
			holder.mOriPrice.setText("原价:" + infoTo.oriPrice + "元");
			// Adds strike-through to the existing paint flags, keeping the others.
			holder.mOriPrice.setPaintFlags(holder.mOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置代表删除线
			holder.mPayPrice.setText("现价:" + infoTo.payPrice + "元");
			// The item is stored as the tag so the shared listener can tell which bargain was
			// clicked.
			holder.mRemind.setTag(infoTo);
			holder.mRemind.setOnClickListener(onRemindClickListenr);
			// Cancel is wired to onCancelClickListenr only after the window checked by isEnabled
			// has passed. Before that, the row gets onEnableCancelClickListenr and no item tag.
			if(isEnabled(infoTo.createdDate)){
				holder.mCancel.setTag(infoTo);
				holder.mCancel.setOnClickListener(onCancelClickListenr);
			}else{
				holder.mCancel.setOnClickListener(onEnableCancelClickListenr);
			}
			// With an empty icon URL the placeholder replaces a recycled row's old icon.
			if (TextUtils.isNotEmpty(infoTo.iconUrl)) {
				ImageLoader.bindIcon(holder.icon, infoTo.iconUrl);
			} else {
				ImageLoader.bindImageResource(holder.icon, R.drawable.icon_null);
			}
		}
		return convertView;
	}
	
	// true once more than 30 minutes have passed since the bargain was created
	private boolean isEnabled(String createDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// On a ParseException the time stays 0, so the interval becomes the whole current epoch
		// time and the method returns true.
		long lCreateDate = 0;
		try {
			Date dCreateDate = sdf.parse(createDate);
			lCreateDate = dCreateDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long interval = System.currentTimeMillis() - lCreateDate;
		// A creation time in the future, or exactly now, gives a non-positive interval and returns
		// false.
		if(interval <= 0){
			return false;
		}
		
		// Splits the interval into whole days, hours and minutes. For example, 1 h 5 min gives
		// days 0, hours 1 and minutes 5, so the method returns true through hours.
		long days = interval / (1000 * 3600 * 24);
		long hours = (interval -days*1000 * 3600 * 24) / (1000 * 3600);
		long minutes = (interval -days*1000 * 3600 * 24 - hours*(1000 * 3600)) / (1000 * 60);
		// Minutes decide only when days and hours are both 0. At 30 min 59 s, minutes is 30 and
		// the result is false; at 31 min the result is true.
		return days > 0 || hours > 0 || minutes > 30;
	}
	
	static class ViewHolder {
		TextView mTitle, mOriPrice, mPayPrice;
		Button mRemind, mCancel;
		ImageView icon;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        // Only the last position is special. It is the empty page when isNull has made getCount 1,
        // a footer when the footer mode is LOADING or ERROR, and otherwise an ordinary item.
        int lastPosition = getCount() - 1;
        int bindPosition;
        if(position != lastPosition)
            bindPosition = position;
        else
        if(isNull && lastPosition == 0)
        	return getNoneView();
        else
        if(getFooterMode() == StatusbarAdapter.FooterMode.LOADING)
        {
            return getLoadingFooterView(convertView, parent);
        } else
        if(getFooterMode() == StatusbarAdapter.FooterMode.ERROR)
            return getErrorFooterView(convertView, parent, mRetryClickListener);
        else
            bindPosition = position;
        return bindView(bindPosition, convertView, parent);
    }
	
	/**
	 * 无数据页
	 */
	private View getNoneView (){
		View noneView = View.inflate(mActivity,R.layout.no_data2,null);
		final ImageView icon = (ImageView) noneView.findViewById(R.id.item_no_icon);
		// The height is set in a posted Runnable because the view is inflated without a parent and
		// gets its LinearLayout params only once it is attached.
		icon.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) icon.getLayoutParams();
				vlp.height = UiUtil.getNoDataImageHeight(mActivity);
				icon.setLayoutParams(vlp);
			}
		});
		ImageLoader.bindLargeSizeRes(icon, R.drawable.no_data_bargain);
		TextView textView = (TextView) noneView.findViewById(R.id.tv_item_no_data_text);
		textView.setText("暂无议价商品");
		Button btn = (Button) noneView.findViewById(R.id.tv_item_no_data_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						GameListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		// Removes the list dividers for the empty page. mListView must have been set through
		// setListView before this runs.
		mListView.setDivider(null);
		return noneView;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Uses super.getCount, not the overridden count, which returns 1 while isNull is set.
		isNull = super.getCount() == 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// Reporting 1 while empty gives getView a single position 0, which it turns into the empty
		// page.
		return isNull ? 1 : count;
	}

	public void setOnRemindClickListenr(OnClickListener onRemindClickListenr) {
		this.onRemindClickListenr = onRemindClickListenr;
	}

	public void setOnCancelClickListenr(OnClickListener onCancelClickListenr) {
		this.onCancelClickListenr = onCancelClickListenr;
	}
	
	public void setOnEnableCancelClickListenr(OnClickListener onEnableCancelClickListenr) {
		this.onEnableCancelClickListenr = onEnableCancelClickListenr;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
