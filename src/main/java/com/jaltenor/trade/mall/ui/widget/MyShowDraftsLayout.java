/*
 * Lists draft posts in their sorted order and hides itself when no entry outside the posting state
 * remains. fillData replaces the contents and calls notifyData, which recounts the drafts, sets
 * visibility and redraws. Tapping a row opens the detail screen in draft mode with that post
 * attached as a serialized extra.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.ui.MyShowDetailActivity;
import com.jaltenor.trade.mall.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyShowDraftsLayout extends CompatibleListView{
	private ArrayList<ShowDetailTO> mList = new ArrayList<ShowDetailTO>();
	private DraftsAdapter mAdapter ;
	
	class DraftsAdapter extends BaseAdapter{
		/**
		 * Recomputed only by notifyData, so getCount stays stale until notifyData runs after a
		 * change.
		 */
		int size = 0;//不为posting状态的TO总数
		//遍历mlist中所有TO
		public void notifyData(){
			size = 0;
			for(int i = 0;i<mList.size();i++){
				if(!mList.get(i).isPosting){
					size += 1;
				}
			}
			// Hiding the whole list when the count is zero keeps an empty drafts area off screen.
			if(size == 0){
				MyShowDraftsLayout.this.setVisibility(View.GONE);
			}else{
				MyShowDraftsLayout.this.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mList == null ? 0:size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_show_drafts_item, null);
			LinearLayout btnLayout = (LinearLayout)convertView.findViewById(R.id.my_show_drafts_item_layout);
			TextView btn = (TextView)convertView.findViewById(R.id.my_show_drafts_item_tv);
			btnLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),MyShowDetailActivity.class);
					intent.putExtra("isDraft", true);
					// The display position indexes mList directly, and the post must be
					// Serializable at runtime for this cast.
					intent.putExtra("showTo", (Serializable) mList.get(position));
					getContext().startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	public MyShowDraftsLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		mAdapter = new DraftsAdapter();
		// Drafts are separated by a 30-size gap in the background color.
		setDivider(getResources().getDrawable(R.color.color_bg));
		setBackgroundColor(getResources().getColor(R.color.color_bg));
		setDividerHeight((int)getResources().getDimension(R.dimen.space_size_30));
		setAdapter(mAdapter);
	}
	
	public void fillData(List<ShowDetailTO> list){
		mList.clear();
		if(list != null){
			// Collections.sort reorders the caller's list in place and needs ShowDetailTO to be
			// Comparable; a null list leaves the drafts empty and hidden.
			Collections.sort(list);
			mList.addAll(list);
		}
		Logger.i("testLayout", "MyShowDraftsLayout==>"+mList.size());
		mAdapter.notifyData();
	}
}
