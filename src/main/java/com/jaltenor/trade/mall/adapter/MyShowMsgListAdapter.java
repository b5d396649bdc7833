/*
 * Binds ShowCommentTO records to rows of a list view, inflating the row layout only for new rows
 * and caching their child views in a ViewHolder kept as the row's tag. getView fills each row from
 * the record at its position: a header built from the sender and recipient, either the HTML
 * content or a tag icon depending on the record's type, a converted date, and an image loaded
 * through ImageLoader.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class MyShowMsgListAdapter extends BaseAdapter {

	private List<ShowCommentTO> mList = new ArrayList<ShowCommentTO>();
	
	private Activity mActivity;
	
	public MyShowMsgListAdapter(Activity activity, List<ShowCommentTO> list) {
		this.mActivity = activity;
		
		// A null list keeps the empty ArrayList, so getCount returns 0 instead of throwing.
		if(list != null) this.mList = list;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Only new rows inflate the layout and look up their children, while recycled rows reuse
		// the holder from their tag, so every view set below must be set on each call or it shows
		// an earlier row's data.
		if(convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_show_msg_list_item, null);
			
			holder.head = (TextView) convertView.findViewById(R.id.my_show_msg_list_item_head);
			holder.content = (TextView) convertView.findViewById(R.id.my_show_msg_list_item_content);
			holder.date = (TextView) convertView.findViewById(R.id.my_show_msg_list_item_date);
			
			holder.tag = (ImageView) convertView.findViewById(R.id.my_show_msg_list_item_tag);
			
			holder.img = (ImageView) convertView.findViewById(R.id.my_show_msg_list_item_img);
			
			holder.line = convertView.findViewById(R.id.my_show_msg_list_item_line);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ShowCommentTO to = mList.get(position);
		
		holder.head.setText(Html.fromHtml(ShowUtil.combinationHead(mActivity, to.fromMember, to.toMember)));
		Logger.i("testAdapter", "getView==>" + position + "  " + Html.fromHtml(ShowUtil.combinationHead(mActivity, to.fromMember, to.toMember)) + "  " + to.type);
		// Type 0 shows the content and hides the tag icon; any other type hides the content and
		// shows the icon, so both branches set both views for recycled rows.
		if(to.type == 0) {
			holder.content.setText(Html.fromHtml(to.content));
			holder.content.setVisibility(View.VISIBLE);
			
			holder.tag.setVisibility(View.GONE);
		}else {
			holder.content.setVisibility(View.GONE);
			holder.tag.setVisibility(View.VISIBLE);
		}
		
		// ":00" is appended to createdDate before DateUtil converts it against the record's
		// currentTime.
		holder.date.setText(DateUtil.conversionDate(to.createdDate + ":00", to.currentTime));
		
		// The Transformation returns the source bitmap unchanged and reports the same fixed key
		// for every image.
		ImageLoader.bindIcon(holder.img, to.showPicUrl, new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {
				return source;
			}

			@Override
			public String key() {
				return "key";
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView head;
		TextView content;
		TextView date;
		
		ImageView tag;
		
		ImageView img;
		
		View line;
	}

}
