/*
 * Binds the session list held in an IMRecipientsTO. The setters change the data, the selected row,
 * the current session key and the unread flag, and none calls notifyDataSetChanged, so the caller
 * refreshes the list after them.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.util.ImageLoader;

/**
 * 消息页左侧的会话列表：选中行换背景，有未读消息的行显示未读标记。
 * 关闭未读标记开关后，当前会话（currentKey）不再显示未读标记。
 */
public class IMLeftViewAdapter extends BaseAdapter {

	private Context mContext;
	private IMRecipientsTO mIMRecipientsTO;
	private String mCurrentKey;
	private int mChoosedPosition;
	private boolean mUnreadCntFlag = true;

	public IMLeftViewAdapter(Context context, IMRecipientsTO to) {
		mContext = context;
		mIMRecipientsTO = to;
	}

	public void setIMRecipientsTO(IMRecipientsTO to) {
		mIMRecipientsTO = to;
	}

	public void setCurrentKey(String currentKey) {
		mCurrentKey = currentKey;
	}

	public void setChoosedPosition(int choosedPosition) {
		mChoosedPosition = choosedPosition;
	}

	public void setUnreadCntFlag(boolean unreadCntFlag) {
		mUnreadCntFlag = unreadCntFlag;
	}

	@Override
	public int getCount() {
		// A missing holder or a null recipients list shows as an empty list instead of failing.
		return mIMRecipientsTO == null || mIMRecipientsTO.recipients == null ? 0 : mIMRecipientsTO.recipients.size();
	}

	@Override
	public IMSessionKeyTO getItem(int position) {
		return mIMRecipientsTO.recipients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.im_chat_item, null);
		}
		IMSessionKeyTO to = getItem(position);
		ImageLoader.bindIcon((ImageView) convertView.findViewById(R.id.im_listview_item_icon), to.iconUri);
		((TextView) convertView.findViewById(R.id.im_listview_item_name)).setText(to.itemName);
		// With unreadCnt 3 and the flag on, the mark shows; with the flag off it shows only if
		// sessionKey differs from mCurrentKey. sessionKey must be non-null when the flag is off,
		// since equals is called on it.
		boolean showUnread = to.unreadCnt > 0 && (mUnreadCntFlag || !to.sessionKey.equals(mCurrentKey));
		convertView.findViewById(R.id.im_listview_item_state).setVisibility(showUnread ? View.VISIBLE : View.GONE);
		// Set on every bind so a recycled row never keeps the selected look of its old position;
		// mChoosedPosition starts at 0, which selects the first row.
		convertView.findViewById(R.id.im_listview_item_layout).setBackgroundResource(
				position == mChoosedPosition ? R.drawable.im__list_iten_selected : R.drawable.im__list_iten_un_selected);
		return convertView;
	}
}
