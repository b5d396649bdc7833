/*
 * Binds a list of GameListDetialTO rows into the game_list_item layout, reusing inflated rows
 * through a ViewHolder stored as the view tag. getView fills in the name, goods count and icon,
 * then picks one of two display modes for each row. Rows with a non-empty position field show a
 * ranked entry with a numbered colored badge and a rank trend icon. Other rows show a letter
 * heading and an optional collected marker. The caller's index list decides which rows draw the
 * visible letter heading, and the collected-id list decides which rows count as collected; both
 * are read on every bind and never changed here.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<GameListDetialTO> mList = new ArrayList<GameListDetialTO>();
	/**
	 * Ids of games that show the collected marker. getView matches them against each row's id, but
	 * only when isCustomGameList is true and the row has no position.
	 */
	private ArrayList<Integer> mCollectedList = new ArrayList<Integer>();
	/**
	 * Adapter positions, not ids, at which the left line and capital letter are shown. At other
	 * positions those views are set INVISIBLE, so their space is kept.
	 */
	private ArrayList<Integer> mIndexList = new ArrayList<Integer>();
	
	private LinearLayout.LayoutParams mParams;
	private boolean isCustomGameList = true;
	
	/**
	 * Null lists are ignored, so the empty defaults stay in place and getCount returns 0. Non-null
	 * lists are kept by reference, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	public GameAdapter(Context context,List<GameListDetialTO> objs, ArrayList<Integer> collecteds,ArrayList<Integer> indexs,boolean isCustomGameList){
		this.mContext = context;
		if(objs != null)mList = objs;
		if(collecteds != null) mCollectedList = collecteds;
		if(indexs != null)mIndexList = indexs;
		this.isCustomGameList = isCustomGameList;
		// One params object, sized to the group divider height, is shared and applied to every
		// row's divider line.
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.space_size_group_divider_height));
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's icon URL rather than the row object.
		return mList.get(position).iconUrl;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_list_item, null);
			holder = new ViewHolder();
			holder.divderLine = convertView.findViewById(R.id.game_list_item_divider_line);
			holder.leftLine = (ImageView) convertView.findViewById(R.id.game_list_item_left_line);
			holder.leftCapital = (TextView) convertView.findViewById(R.id.game_list_item_left_capital);
			holder.icon = (ImageView) convertView.findViewById(R.id.game_list_item_icon);
			holder.gameName = (TextView) convertView.findViewById(R.id.game_list_item_game);
			holder.des = (TextView) convertView.findViewById(R.id.game_list_item_game_des);
			holder.tag = (ImageView) convertView.findViewById(R.id.game_list_item_game_tag);
			holder.collected = (TextView) convertView.findViewById(R.id.game_list_item_collect);
			holder.positionLayout = (LinearLayout) convertView.findViewById(R.id.game_list_item_position_layout);
			holder.positionTv = (TextView) convertView.findViewById(R.id.game_list_item_position);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GameListDetialTO to = mList.get(position);
		
		holder.gameName.setText(to.title);
		
		holder.des.setText(JaltenorApp.get().getResources().getString(R.string.home_game_new_goods_num, to.num));
		
		ImageLoader.bindIcon(holder.icon, to.iconUrl);
		
		//-- left capital
		holder.divderLine.setVisibility(View.GONE);
		// The divider is hidden on every bind because a recycled row may have left it visible.
		// Only a letter-heading row without a position turns it back on.
		holder.divderLine.setLayoutParams(mParams);
		if(mIndexList.contains(position)){
			holder.leftLine.setVisibility(View.VISIBLE);
			holder.leftCapital.setVisibility(View.VISIBLE);
			//热门
			if(TextUtils.isNotEmpty(to.position)){
				// A ranked row at a heading index shows the fixed hot label in red instead of its
				// letter.
				holder.leftCapital.setText(mContext.getString(R.string.home_game_left_capital_hot));
				holder.leftLine.setImageResource(R.color.color_arr_1);
				holder.leftCapital.setTextColor(JaltenorApp.get().getResources().getColor(R.color.color_red));
			}else{
				holder.divderLine.setVisibility(View.VISIBLE);
				holder.leftCapital.setText(to.capital);
				// A colorResId of 0 means no color was given, so color_arr_1 is used for both the
				// line and the letter.
				holder.leftLine.setImageResource(to.colorResId == 0 ? R.color.color_arr_1 : to.colorResId);
				holder.leftCapital.setTextColor(mContext.getResources().getColor((to.colorResId == 0 ? R.color.color_arr_1 : to.colorResId)));
			}
		}else{
			// The text is still set while the views are hidden, so a recycled view holds this
			// row's value rather than an older one.
			holder.leftLine.setVisibility(View.INVISIBLE);
			holder.leftCapital.setVisibility(View.INVISIBLE);
			if(TextUtils.isNotEmpty(to.position)){
				holder.leftCapital.setText(mContext.getString(R.string.home_game_left_capital_hot));
			}else{
				holder.leftCapital.setText(to.capital);
			}
		}
		
		//-- game rank
		int stateBgRId = R.drawable.game_rank_up;
		if(TextUtils.isNotEmpty(to.position)){
			holder.positionLayout.setVisibility(View.VISIBLE);
			holder.positionTv.setVisibility(View.VISIBLE);
			// A rank of "-1" shows the down icon. A rank of "0" is
			// flat and "1" is up. Any other rank keeps the default up icon.
			if("-1".equals(to.rank)){
				stateBgRId = R.drawable.game_rank_down;
			}else if("0".equals(to.rank)){
				stateBgRId = R.drawable.game_rank;
			}else if("1".equals(to.rank)){
				stateBgRId = R.drawable.game_rank_up;
			}
			
			holder.tag.setVisibility(View.VISIBLE);
			ImageLoader.bindImageResource(holder.tag, stateBgRId);
			holder.collected.setVisibility(View.GONE);
			
			// The badge number is the 1-based adapter position, e.g. position 0 shows 1 and
			// position 4 shows 5.
			holder.positionTv.setText(String.valueOf(position + 1));
			//设置为等宽斜体
			holder.positionTv.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			setPositionBg(holder.positionTv, position);
		}else{
			holder.positionLayout.setVisibility(View.GONE);
			holder.positionTv.setVisibility(View.GONE);
			holder.tag.setVisibility(View.GONE);
			
			// The collected marker is shown only for a custom list and only if this row's id is in
			// the collected list. Ranked rows always hide it above.
			if(isCustomGameList){
				if(!mCollectedList.contains(to.id)){
					holder.collected.setVisibility(View.GONE);
				}else{
					holder.collected.setVisibility(View.VISIBLE);
				}
			}else{
				holder.collected.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class ViewHolder{
		View divderLine;
		ImageView leftLine;
		TextView leftCapital;
		ImageView icon;
		TextView gameName;
		TextView des;
		ImageView tag;
		TextView collected;
		LinearLayout positionLayout;
		TextView positionTv;
	}
	
	/**
	 * Colors the rank badge by position: 0, 1 and 2 get red, orange and yellow dots, and every
	 * later position gets blue.
	 */
	private void setPositionBg(TextView tv,int pos){
		if(pos == 0){
			tv.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.dot_red2));
		}else if(pos == 1){
			tv.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.dot_orange));
		}else if(pos == 2){
			tv.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.dot_yellow));
		}else{
			tv.setBackgroundDrawable(JaltenorApp.get().getResources().getDrawable(R.drawable.dot_blue));
		}
	}
	
}
