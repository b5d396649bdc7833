/*
 * Builds the contact panel for a consignment order. For a seller the whole contact layout is
 * hidden. For a buyer a non-empty notice is rendered as HTML into the prompt. Tapping the contact
 * button runs the caller's runnable.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.util.TextUtils;

/**
 * @desc: 代售订单在线联系客服
 */
public class OrderTrusteeshipView {
	private View mView;
	private TextView mExtractPrompt;
	private Button mContactOnlineIM;
	private Context mContext;
	private Object mObject;
	private Runnable mRunnable;
	private LinearLayout mLayout;

	public OrderTrusteeshipView(Context context) {
		init(context);
	}

	public OrderTrusteeshipView(Context context, Object object, Runnable runnable) {
		// The object and runnable are stored before init, so initDate and the click listener can
		// see them; with the one-argument constructor both stay null and the layout keeps its
		// defaults.
		mObject = object;
		mRunnable = runnable;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mView = View.inflate(mContext, R.layout.order_trusteeship_view_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(params);
		initView();
		initDate();
		setEvent();
	}

	private void initView() {
		mLayout = (LinearLayout) mView.findViewById(R.id.contact_online_im_layout);
		mExtractPrompt = (TextView) mView.findViewById(R.id.contact_online_im_prompt);
		mContactOnlineIM = (Button) mView.findViewById(R.id.contact_online_im);
	}

	private void initDate() {
		if (mObject != null) {
			OrderItemTO orderTo = (OrderItemTO) mObject;
			if (orderTo.isSeller) {
				mLayout.setVisibility(View.GONE);
			} else {
				// An empty notice leaves the prompt text that the layout supplies.
				if (TextUtils.isNotEmpty(orderTo.notice)) {
					mExtractPrompt.setText(Html.fromHtml(orderTo.notice));
				}
			}
		}
	}

	private void setEvent() {
		mContactOnlineIM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRunnable is null when the single-argument constructor was used, so this click
				// does nothing then.
				if (mRunnable != null) {
					mRunnable.run();
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

}
