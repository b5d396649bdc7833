/*
 * Shows chat messages as rows of content and date, with a loading or error footer replacing the
 * last row when the footer mode calls for one. bindView fills rows through a ViewHolder kept in
 * the view tag and hands the message content to URLSpanAction. URLSpanAction renders the content
 * as HTML and swaps each link for the app's own MyURLSpan. Text sizes pass through ZoomUtil, with
 * the content at a base of 20 and the date at 15.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.api.MyURLSpan;
import com.jaltenor.trade.mall.data.to.MessageIMChatListTO;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.ZoomUtil;

/**
 * 消息详情adapt
 */
public class MessageAdapter extends StatusbarAdapter<MessageIMChatListTO> {
	private ListView mListview;
	private Context mContext;
	public MessageAdapter(Context mContext,
			ListLoader<MessageIMChatListTO> listLoader, ListView mMessageListView) {
		super(listLoader);
		this.mListview = mMessageListView;
		this.mContext  = mContext;
	}

	@Override
	protected View getErrorFooterView(View view, ViewGroup parent,
			OnClickListener retryOnClickListener) {
		// A recycled view of another type is not reused; its drawing cache is released and a new
		// DGLoading is built.
		if (view != null && !(view instanceof DGLoading)) {
			view.destroyDrawingCache();
		}

		final DGLoading loadingView = view != null
				&& (view instanceof DGLoading) ? (DGLoading) view
				: new DGLoading(mContext);

		loadingView.showLoadedErrorItem();
		loadingView.setRetryOnClick(mRetryClickListener);
		loadingView.setFocusable(false);

		return loadingView;
	}

	@Override
	protected View getLoadingFooterView(View view, ViewGroup parent) {
		if (view != null && !(view instanceof DGLoading)) {
			view.destroyDrawingCache();
			view = null;
		}

		if (view == null) {
			view = new DGLoading(mContext);
		}

		((DGLoading) view).showLoadingItem();

		return view;
	}

	static class ViewHolder {
		TextView mTitle;
		TextView mData;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row is reused only when its tag holds this adapter's holder; any other view
		// is replaced by a fresh inflate.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.message_adapter, null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.message_content);
			viewHolder.mData = (TextView) convertView
					.findViewById(R.id.message_data);
			convertView.setTag(viewHolder);
		}

		MessageIMChatListTO infoTo = getItem(position);
		if (infoTo != null) {
			viewHolder.mTitle.setText(infoTo.content);
			viewHolder.mData.setText(infoTo.creatdDate);
			viewHolder.mData.setTextSize(ZoomUtil
					.getTextSize(15.0F));
			// Overwrites the plain text set above with the HTML-rendered, link-converted content.
			URLSpanAction(infoTo.content, viewHolder.mTitle);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the last position may become a footer; other footer modes fall through to a normal
		// data row.
		if (position == getCount() - 1) {
			switch (getFooterMode()) {
			case LOADING:

				return getLoadingFooterView(convertView, parent);
			case ERROR:

				return getErrorFooterView(convertView, parent,
						mRetryClickListener);
			default:
				break;
			}
		}
		return bindView(position, convertView, parent);
	}

	public void onChanged() {
		super.onChanged();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	public void URLSpanAction(String content, TextView mChatContent){
		mChatContent.setClickable(false);
        // Html.fromHtml turns markup into styled text, so an anchor tag becomes a URLSpan over its
        // label.
        Spanned html = Html.fromHtml(content);
        mChatContent.setText(html);
        mChatContent.setTextSize(ZoomUtil.getTextSize(20.0F));
		// Setting a movement method makes TextView store its text as Spannable, which the check
		// below relies on, and lets link spans receive taps.
		mChatContent.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mChatContent.getText();
        if(text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable)mChatContent.getText();
            URLSpan [] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the characters, but clearSpans drops every span, including any bold
            // or color styling from the HTML; only the links are put back.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            // replace every link span with the app's own span over the same range
            for (URLSpan url : urls) {
            	MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // Each MyURLSpan covers exactly the original link's range: "<a href=x>here</a>
                // now" renders as "here now" with the span on 0 to 4. SPAN_EXCLUSIVE_INCLUSIVE
                // lets text inserted at the end of the range join the link.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mChatContent.setText(style);
        }

	}
}
