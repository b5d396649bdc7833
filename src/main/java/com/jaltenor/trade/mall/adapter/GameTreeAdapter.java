/*
 * Shows a single-choice list of game titles, where each row has a plain title and a highlighted
 * copy that is visible only on the selected row. A click on either title reads the position stored
 * in the view's tag, makes it the selection through setSelectedPosition, and then notifies the
 * OnItemClickListener. The selection is tracked both as a position and as a title string, and rows
 * are highlighted by matching the title, so rows with equal titles all highlight. mIsReadCash, set
 * by the selection methods, chooses between a flat color and a drawable for the highlight.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;

import java.util.ArrayList;
import java.util.List;

public class GameTreeAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	private View.OnClickListener onClickListener;

	private Context mContext;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	/**
	 * Title of the selected row. getView compares row titles to this value, not positions.
	 */
	private String selectedId = "";
	private Drawable selectedDrawble;
	private int normalDrawbleId;

	/**
	 * Holder of the row being bound, reassigned on each getView call.
	 */
	private ViewHolder mHolder = null;
	// 数据列表
	private List<GameListDetialTO> mItemDatas;
	// 点击事件
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Twice the normal row height, used when the list has fewer than five entries.
	 */
	private LinearLayout.LayoutParams mSpecialLayoutLP;
	private LinearLayout.LayoutParams mLayoutLP;
	private boolean mIsReadCash;

	/**
	 * Instantiates a new game tree adapter.
	 * 
	 * @param context
	 *            the context
	 * @param itemDatas
	 *            the item datas
	 * @param sId
	 *            the selected icon
	 * @param nId
	 *            the normal icon
	 */
	public GameTreeAdapter(Context context, ArrayList<GameListDetialTO> itemDatas, int sId, int nId) {
		super();
		mContext = context;
		mItemDatas = itemDatas;
		selectedDrawble = mContext.getResources().getDrawable(sId);
		normalDrawbleId = nId;
		mLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.space_size_60));
		mSpecialLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.space_size_60) * 2);
		init();
	}

	@Override
	public GameListDetialTO getItem(int position) {
		// Returns null for an empty list instead of calling get. For a non-empty list, an
		// out-of-range position still throws.
		GameListDetialTO item = null;
		if (mItemDatas.size() > 0)
			item = mItemDatas.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mItemDatas.size();
	}

	/**
	 * Inits the click listener.
	 */
	private void init() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position comes from the tag set in getView, so each click maps to the row
				// last bound to that view.
				selectedPos = (Integer) view.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(view, selectedPos);
			}
		};
	}

	public void setselectedDrawbleId(int sId) {
		selectedDrawble = mContext.getResources().getDrawable(sId);
	}

	public void setNormalDrawbleId(int nId) {
		normalDrawbleId = nId;
	}

	/**
	 * Sets the on item click listener.
	 * 
	 * @param l
	 *            the l
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * Sets the selected position.
	 * 
	 * @param pos
	 *            the new selected position
	 */
	public void setSelectedPosition(int pos) {
		// This form always clears mIsReadCash, so the drawable highlight is used.
		mIsReadCash = false;
		// A position of -1 or one out of range is ignored and the previous selection stays. For
		// example, pos 7 on a 5-item list changes nothing.
		if (pos != -1 && null != mItemDatas && pos < mItemDatas.size()) {
			selectedPos = pos;
			// Appending an empty string turns a null title into the text "null", so selectedId is
			// never null here.
			selectedId = mItemDatas.get(pos).title + "";
			notifyDataSetChanged();
		}
	}

	public void setSelectedPosition(int pos, boolean isReadCash) {
		mIsReadCash = isReadCash;
		if (pos != -1 && null != mItemDatas && pos < mItemDatas.size()) {
			selectedPos = pos;
			selectedId = mItemDatas.get(pos).title + "";
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the position even when it is out of range, but updates selectedId only for a valid
	 * one, and does not redraw the list.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
		if (pos != -1 && null != mItemDatas && pos < mItemDatas.size()) {
			selectedId = mItemDatas.get(pos).title + "";
		}
	}

	/**
	 * Gets the selected.
	 * 
	 * @return the selected
	 */
	public int getSelectedPosition() {
		// A stored position at or past the list size is reported as -1; a stored -1 passes through
		// unchanged.
		return (null != mItemDatas && selectedPos < mItemDatas.size() ? selectedPos : -1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its tag is a ViewHolder; otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.tree_adapter, null);
			mHolder.mGameTitle = (TextView) convertView.findViewById(R.id.title);
			mHolder.mGameSelectedTitle = (TextView) convertView.findViewById(R.id.select_title);
			mHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			mHolder.mGameTitle.setOnClickListener(onClickListener);
			mHolder.mGameSelectedTitle.setOnClickListener(onClickListener);
			convertView.setTag(mHolder);
		}
		GameListDetialTO infoTo = getItem(position);
		//数据少于5条时使用加高的布局
		if (mItemDatas != null && mItemDatas.size() > 0) {
			if (mItemDatas.size() < 5) {
				mHolder.mLayout.setLayoutParams(mSpecialLayoutLP);
			} else {
				mHolder.mLayout.setLayoutParams(mLayoutLP);
			}
		}
		//填充数据
		if (infoTo != null) {
			mHolder.mGameTitle.setTag(position);
			mHolder.mGameTitle.setText(infoTo.title);
			mHolder.mGameSelectedTitle.setTag(position);
			mHolder.mGameSelectedTitle.setText(infoTo.title);

			// Rows match by title text, so the highlight follows the selected title even if
			// positions shift after setDatas.
			if (selectedId != null && selectedId.equals(infoTo.title + "")) {
				// When mIsReadCash is true, a flat tree_item_select_color background is used;
				// otherwise the choose_item_selected drawable is used.
				if (mIsReadCash) {
					mHolder.mGameSelectedTitle.setBackgroundColor(mContext.getResources().getColor(R.color.tree_item_select_color));
				} else {
					mHolder.mGameSelectedTitle.setBackgroundResource(R.drawable.choose_item_selected);
				}
				mHolder.mGameSelectedTitle.setVisibility(View.VISIBLE);
			} else {
				mHolder.mGameSelectedTitle.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Replaces the list reference without notifying. selectedId is kept, so any row whose title
	 * matches it stays highlighted.
	 */
	public void setDatas(List<GameListDetialTO> datas) {
		mItemDatas = datas;
	}

	public List<GameListDetialTO> getDatas() {
		return mItemDatas;
	}

	public void setSectedDrawble(int sId) {
		selectedDrawble = mContext.getResources().getDrawable(sId);
	}
	
	static class ViewHolder {
		TextView mGameTitle;
		TextView mGameSelectedTitle;
		LinearLayout mLayout;
	}
}
