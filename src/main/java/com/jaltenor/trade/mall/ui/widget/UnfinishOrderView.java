/*
 * Lists unfinished orders, each tied to an IM session key, and opens the chat for the one tapped.
 * setIMSessionKeyTO fills the title and the adapter. Tapping a row dismisses the hosting dialog
 * through DialogHelper and calls choiceIM. If the session is already among the NewMsgSettings
 * recipients, choiceIM opens IMActivity at once; otherwise it refreshes the recipient list first
 * and opens IMActivity when that list changes.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.UnFinishOrderAdapter;
import com.jaltenor.trade.mall.data.alarm.CheckNewTimer;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;

import java.util.List;

/**
 * Expects an Activity as its context.
 * */

public class UnfinishOrderView extends LinearLayout {

	private View mView;
	private ImageView mClose;
	private TextView mTitle;
	private Context mContext;
	private ListView mListView;
	private UnFinishOrderAdapter mAdapter;

	public UnfinishOrderView(Context context) {
		super(context);
		mContext = context;
		// Inflated through the Activity's inflater and sized to JaltenorApp.SCREEN_WIDTH wide by
		// the full parent height.
		mView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.un_finish_order, null);
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(
				JaltenorApp.SCREEN_WIDTH, LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(rLp);
		addView(mView);
		initView();
	}

	private void initView() {
		// These two are found through this layout, which works because mView was already added as
		// a child; the list is looked up on mView directly.
		mClose = (ImageView) findViewById(R.id.order_choice_im_close);
		mTitle = (TextView) findViewById(R.id.order_choice_im_title);
		mListView = (ListView) mView.findViewById(R.id.im_item_listview);
		mAdapter = new UnFinishOrderAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogHelper.dissmissUnfinishOrderDialog();
				// The dialog is dismissed before navigating, and the row's session key is taken
				// from the adapter item at the tapped position.
				String sesssionKey = mAdapter.getItem(position).sessionKey;
				choiceIM(sesssionKey);
			}
		});
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.dissmissUnfinishOrderDialog();
			}
		});
	}

	public void setIMSessionKeyTO(List<IMSessionKeyTO> list) {
		// The title is the entry count followed by a fixed suffix. list must not be null, and the
		// adapter receives the same list.
		String title = list.size() + "条未完成交易";
		mTitle.setText(title);
		mAdapter.setDate(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * select im
	 */
	private void choiceIM(final String sessionKey) {
		boolean isExistIM = false;
		IMRecipientsTO mIMRecipientsTO = NewMsgSettings.getInstance(mContext)
				.getRecipients();
		// A null session key or an empty recipient list skips the lookup and goes to the refresh
		// path. Each recipient's sessionKey must be non-null, because equals is called on it.
		if (mIMRecipientsTO != null && mIMRecipientsTO.recipients != null
				&& mIMRecipientsTO.recipients.size() > 0 
				&& sessionKey != null)
			for (int i = 0; i < mIMRecipientsTO.recipients.size(); i++) {
				IMSessionKeyTO to = mIMRecipientsTO.recipients.get(i);
				if (to.sessionKey.equals(sessionKey)) {
					isExistIM = true;
					break;
				}
			}
		if (isExistIM) {
			Intent intent = new Intent(mContext, IMActivity.class);
			intent.putExtra("sessionKey", sessionKey);
			mContext.startActivity(intent);
		} else {
			LoadingProgressUtil.getInstance().startLoading(mContext);
			// The listener is registered before updateIMList is called, so a change reported
			// during that call still reaches it. It removes itself on its first call, so the
			// loading indicator is dismissed and IMActivity is opened only once.
			NewMsgSettings.getInstance(mContext).addIMListChangeListener(
					new NewMsgSettings.IMCustomerListChange() {
						@Override
						public void onImListChange() {
							NewMsgSettings.getInstance(mContext).removeIMListChangeListener(this);
							LoadingProgressUtil.getInstance().dismissLoading();
							Intent intent = new Intent(mContext,
									IMActivity.class);
							intent.putExtra("sessionKey", sessionKey);
							mContext.startActivity(intent);
						}
					});
			CheckNewTimer.updateIMList();
		}
	}
}
