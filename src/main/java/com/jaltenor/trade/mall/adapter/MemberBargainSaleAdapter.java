/*
 * Lists items on which other members made bargain offers, with accept and reject buttons, and adds
 * loading, error and empty-state rows. getView routes each position: ordinary rows go to bindView,
 * and the last position becomes a loading or error footer depending on the footer mode. When
 * onChanged finds no items, getCount reports 1 so that position 0 shows the empty page. The accept
 * and reject handlers come from the host through setters. setListView must be called before the
 * empty page appears, because getNoneView changes that list's divider.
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

/*
 * 列表显示售卖议价，这个页面主要是操作，接受议价和拒绝议价
 */
public class MemberBargainSaleAdapter extends StatusbarAdapter<BargainListItemTO> {
	private Activity mActivity;
	/**
	 * Host-supplied handlers for the accept and reject buttons. Each receives the clicked button,
	 * whose tag holds the row's item.
	 */
	private OnClickListener onRemindClickListenr, onCancelClickListenr;
	/**
	 * True after onChanged saw an empty loader; getCount then returns 1 for the empty page row.
	 */
	private boolean isNull = false;
	private ListView mListView;
	public MemberBargainSaleAdapter(Activity activity, ListLoader<BargainListItemTO> listLoader) {
		super(listLoader);
		this.mActivity = activity;
	}

	@Override
	protected View getErrorFooterView(View view, ViewGroup parent, OnClickListener retryOnClickListener) {
		// A reused view that is not a DGLoading cannot show the error row, so its drawing cache is
		// freed and a new DGLoading is built below.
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
        // Retry is wired to the adapter's own mRetryClickListener. The retryOnClickListener
        // argument is not read.
        loading.setRetryOnClick(this.mRetryClickListener);
        loading.setFocusable(false);
        //设置加载失败的样式
		return loading;
	}

	@Override
	protected View getLoadingFooterView(View view, ViewGroup parent) {
		// Clearing view forces a new DGLoading when the recycled row was an item row.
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
		loading.showLoadingItem();
		return loading;
	}
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only views inflated here carry a ViewHolder tag. Footer or empty views passed in are
		// replaced by a fresh inflate.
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
			// The price label shows the offered bargain price. Both button labels are set on every
			// bind, since this is the same layout MemberBargainBuyAdapter inflates.
			holder.mPayPrice.setText("议价:" + infoTo.payPrice + "元");
			holder.mRemind.setTag(infoTo);
			holder.mRemind.setText("接受议价");
			holder.mRemind.setOnClickListener(onRemindClickListenr);
			// Here cancel is always wired with the item tag, with no time check.
			holder.mCancel.setTag(infoTo);
			holder.mCancel.setText("拒绝议价");
			holder.mCancel.setOnClickListener(onCancelClickListenr);
			// An empty icon URL shows the placeholder in place of the recycled row's icon.
			if (TextUtils.isNotEmpty(infoTo.iconUrl)) {
				ImageLoader.bindIcon(holder.icon, infoTo.iconUrl);
			} else {
				ImageLoader.bindImageResource(holder.icon, R.drawable.icon_null);
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView mTitle, mOriPrice, mPayPrice;
		Button mRemind, mCancel;
		ImageView icon;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        // Positions before the last always bind items. Only the last one can be the empty page, a
        // loading footer or an error footer, checked in that order.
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
	
	private View getNoneView (){
		View noneView = View.inflate(mActivity,R.layout.no_data2,null);
		final ImageView icon = (ImageView) noneView.findViewById(R.id.item_no_icon);
		// Posted because the inflated view has no parent yet; its LinearLayout params exist only
		// after it is attached.
		icon.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) icon.getLayoutParams();
				vlp.height = UiUtil.getNoDataImageHeight(mActivity);
				icon.setLayoutParams(vlp);
			}
		});
		ImageLoader.bindLargeSizeRes(icon, R.drawable.no_data_seller_bargain);
		TextView textView = (TextView) noneView.findViewById(R.id.tv_item_no_data_text);
		textView.setText("暂无被议价商品");
		Button btn = (Button) noneView.findViewById(R.id.tv_item_no_data_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						GameListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		// Dereferences mListView, so setListView must be called before the empty page can be
		// shown.
		mListView.setDivider(null);
		return noneView;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Reads the base count, not the overridden one, which returns 1 while isNull is set.
		isNull = super.getCount() == 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// While isNull is set, the list shows exactly one row, position 0.
		return isNull ? 1 : count;
	}

	public void setOnRemindClickListenr(OnClickListener onRemindClickListenr) {
		this.onRemindClickListenr = onRemindClickListenr;
	}

	public void setOnCancelClickListenr(OnClickListener onCancelClickListenr) {
		this.onCancelClickListenr = onCancelClickListenr;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
