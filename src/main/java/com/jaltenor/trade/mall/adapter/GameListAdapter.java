/*
 * Lays out game entries as fixed-size square cells. Each GameListDetialTO becomes a letter heading
 * cell, an invisible filler cell or a game name cell. getView sizes every cell from the width
 * computed once in the constructor, fills it according to the entry's flags, and then picks a
 * corner icon from the entry's tag value. Taps on that icon are passed back by position to the
 * GameListActivity listener; with no listener, the icon is hidden.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.ui.GameListActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter{

	private List<GameListDetialTO> mList = new ArrayList<GameListDetialTO>();
	private Activity mActivity;
	/**
	 * Side length in pixels of each square cell, shared by every row.
	 */
	private int mSize;
	private GameListActivity.OnConcernedClickListener mOnTagClickListener;
	
	private LinearLayout.LayoutParams mParams;
	
	public GameListAdapter(Activity mActivity, List<GameListDetialTO> mList,
			GameListActivity.OnConcernedClickListener listener) {
		super();
		this.mActivity = mActivity;
		if(mList != null)this.mList = mList;
		// Screen width minus five space_size_8 gaps and 20dp of padding, split over four columns.
		// For example, with a 1080px width, 16px gaps and 20dp as 60px: (1080 - 80 - 60) / 4 =
		// 235.
		mSize = (int) ((UiUtil.getScreenWidth(mActivity) - mActivity.getResources().getDimension(R.dimen.space_size_8) * 5 - UiUtil.dp2Px(mActivity, 20)) / 4);
		mOnTagClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so entries cannot be fetched through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.game_list_new_item, null);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.game_list_new_item_root);
			holder.tag = (TextView) convertView.findViewById(R.id.game_list_new_item_tag);
			holder.gameLayout = (RelativeLayout) convertView.findViewById(R.id.game_list_new_item_layout);
			holder.concernedTag = (ImageView) convertView.findViewById(R.id.game_list_new_item_concerned_tag);
			holder.gameName = (TextView) convertView.findViewById(R.id.game_list_new_item_name);
			// The inflated default text colors are saved once per cell, so an entry with no color
			// can restore them after a recycled cell was tinted.
			holder.defaultNameColors = holder.gameName.getTextColors();
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GameListDetialTO to = mList.get(position);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rootLayout.getLayoutParams();
		params.width = mSize;
		params.height = mSize;
		holder.rootLayout.setLayoutParams(params);
		// A first-capital entry shows only its letter, and here colorResId is used as the
		// background color.
		if(to.isFirstCapital){
			holder.tag.setText(to.capital);
			holder.tag.setVisibility(View.VISIBLE);
			holder.gameLayout.setVisibility(View.GONE);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.tag.setBackgroundColor(mActivity.getResources().getColor(to.colorResId));
		}else{
			if(to.isNull){
				// A filler entry keeps its cell's space but draws nothing.
				holder.rootLayout.setVisibility(View.INVISIBLE);
			}else{
				holder.gameName.setText(to.title.trim());
				//注意这里的colorResId指的是字体颜色而不是背景颜色
				if(to.colorResId != 0)holder.gameName.setTextColor(mActivity.getResources().getColor(to.colorResId));
				else holder.gameName.setTextColor(holder.defaultNameColors);
				//该项使用固定的字体颜色
				if(mActivity.getResources().getString(R.string.game_list_new_item_null).equals(to.title)){
					holder.gameName.setTextColor(mActivity.getResources().getColor(R.color.color_gray_e6));
				}
				holder.tag.setVisibility(View.GONE);
				holder.gameLayout.setVisibility(View.VISIBLE);
				holder.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		// The tag value selects the corner icon: 0 none, 1 cancel, 2 add, 3 already added. Any
		// other value leaves the icon as the recycled cell had it.
		switch (to.tag) {
		case 0:
			holder.concernedTag.setVisibility(View.GONE);
			break;
		case 1:
			//具有删除图标
			holder.concernedTag.setVisibility(View.VISIBLE);
			ImageLoader.bindImageResource(holder.concernedTag, R.drawable.icon_cancel_custom);
			break;
		case 2:
			//增加图标
			holder.concernedTag.setVisibility(View.VISIBLE);
			holder.concernedTag.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_add_custom_selector));
			break;
		case 3:
			//已添加图标
			holder.concernedTag.setVisibility(View.VISIBLE);
			ImageLoader.bindImageResource(holder.concernedTag, R.drawable.icon_has_custom);
			
			break;
		}
		// Without a listener the icon is hidden, whatever the tag says.
		if (mOnTagClickListener == null) {
			holder.concernedTag.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, so the captured position matches the entry now in
		// this cell.
		holder.concernedTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onClick(position);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout rootLayout;
		TextView tag;
		RelativeLayout gameLayout;
		ImageView concernedTag;
		TextView gameName;
		ColorStateList defaultNameColors;
	}
	
}
