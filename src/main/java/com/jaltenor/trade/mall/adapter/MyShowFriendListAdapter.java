/*
 * Builds each row in code as a horizontal LinearLayout of icon, name and follow button, kept in a
 * ViewHolder stored as the view's tag. A follow tap calls ShowUtil with the member id, and
 * isFriend in the member object is flipped and the list redrawn only when its success callback
 * runs. A row tap opens MyPostedShowActivity with the nickname, id and current follow state.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.ui.MyPostedShowActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.ShowUtil;

import java.util.List;

/**
 * 关注的人列表：头像、昵称和关注按钮。点击行查看此人的秀，点击按钮关注或取消关注。
 */
public class MyShowFriendListAdapter extends BaseAdapter {

	/**
	 * Passed with each follow or unfollow request as its source value.
	 */
	private static final String FALLOW_SOURCE = "SYNC_SHOW_FALLOW_SOURCE_FALLOW_MEMBER_LIST";

	private Activity mActivity;
	private List<ShowMemberTO> mList;

	public MyShowFriendListAdapter(Activity activity, List<ShowMemberTO> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(mActivity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int space = (int) mActivity.getResources().getDimension(R.dimen.space_size_15);
			row.setPadding(space, space, space, space);
			int iconSize = (int) mActivity.getResources().getDimension(R.dimen.space_size_60);
			holder.icon = new ImageView(mActivity);
			row.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			holder.name = new TextView(mActivity);
			holder.name.setPadding(space, 0, space, 0);
			// Zero width with weight 1 lets the name take whatever width the icon and button
			// leave.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.follow = new TextView(mActivity);
			holder.follow.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(holder.follow);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShowMemberTO to = mList.get(position);
		// bindShow runs for every row; when iconUrl is non-empty, bindIcon is then called on the
		// same view.
		ShowUtil.bindShow(holder.icon, to.nickName, to.gender);
		if (!TextUtils.isEmpty(to.iconUrl)) {
			ImageLoader.bindIcon(holder.icon, to.iconUrl);
		}
		holder.name.setText(to.nickName);
		holder.follow.setText(to.isFriend ? R.string.my_show_has_follow : R.string.my_show_follow);
		holder.follow.setCompoundDrawablesWithIntrinsicBounds(to.isFriend ? R.drawable.icon_has_fallowed : R.drawable.icon_fallow, 0, 0, 0);
		// Listeners are set again on every bind so a recycled row acts on the member it now shows.
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Runnable onSuccess = new Runnable() {
					@Override
					public void run() {
						// The state changes only on success, so a failed request leaves the button
						// as it was.
						to.isFriend = !to.isFriend;
						notifyDataSetChanged();
					}
				};
				// Chosen from the state at tap time: a friend is unfollowed, anyone else is
				// followed.
				if (to.isFriend) {
					ShowUtil.requestRemoveFriend(mActivity, to.memberId, onSuccess, FALLOW_SOURCE);
				} else {
					ShowUtil.requestAddFriend(mActivity, to.memberId, onSuccess, FALLOW_SOURCE);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MyPostedShowActivity.class);
				intent.putExtra("ShowNickname", to.nickName);
				intent.putExtra("uid", to.memberId);
				// Sends the follow state as it stands at the moment of the tap.
				intent.putExtra("isFriend", to.isFriend);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's three views so a recycled row is rebound without building them again.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView follow;
	}
}
