/*
 * A full-screen filter popup that drops down from a GameItemMenu and shows one list or two
 * side-by-side lists of GameListDetialTO items. In single-list mode (isLeftARight false), tapping
 * a left row dismisses the popup, stores that item as the current selection, calls the refresh
 * listener and writes a title into the anchor menu. In two-list mode, the left rows are groups:
 * tapping one refills the right list with that group's serverGroups, and tapping a right row makes
 * the selection. show or showDropDownDesc must record an anchor before the rows draw, because
 * getView reads the anchor's text. The getCurr methods then report the selected item's id or
 * title.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GameGoodsFilterPopupWindow {
	/**
	 * mFillData is the working copy of the caller's data. The two adapters hold these same left
	 * and right list objects, so every refresh clears and refills them in place and never replaces
	 * them.
	 */
	private List<GameListDetialTO> mFillData = new ArrayList<GameListDetialTO>();
	private List<GameListDetialTO> mLeftFillData = new ArrayList<GameListDetialTO>();
	private List<GameListDetialTO> mRightFillData = new ArrayList<GameListDetialTO>();
	private ListView mLeftLv;
	private ListView mRightLv;
	private FillAdapter mLeftAdapter;
	private FillAdapter mRightAdapter;
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Selects two-list mode and decides both the right list's visibility and how rows are drawn.
	 */
	private boolean isLeftARight = false;
	/**
	 * Index of the highlighted left row in two-list mode. It starts at 0 to match the right list,
	 * which is first filled from group 0.
	 */
	private int mCurrCheckedPosition = 0;
	private OnRefreshListViewListener mOnRefreshListViewListener;
	/**
	 * Receives the chosen title. Rows whose title equals its text are drawn in blue.
	 */
	private GameItemMenu mCurrAnchor;
	/**
	 * The current selection, set by a row tap or by setCheckedItem.
	 */
	private GameListDetialTO mCurrTo;
	/**
	 * In two-list mode, fillData must not be empty, because group 0's serverGroups preload the
	 * right list, and addHeadTo is ignored. In single mode, addHeadTo (if given) becomes row 0 and
	 * the right list starts empty.
	 */
	public GameGoodsFilterPopupWindow(Context context, PopupWindow.OnDismissListener mOnDismissListener, List<GameListDetialTO> fillData, boolean isLeftARight, GameListDetialTO addHeadTo){
		mContext = context;
		mFillData.clear();
		mFillData.addAll(fillData);
		this.isLeftARight = isLeftARight;
		if (this.isLeftARight) {
			mLeftFillData.clear();
			mLeftFillData.addAll(mFillData);
			mRightFillData.clear();
			mRightFillData.addAll(mFillData.get(0).serverGroups);
		} else {
			if (addHeadTo != null) {
				mFillData.add(0, addHeadTo);
			}
			mLeftFillData.clear();
			mLeftFillData.addAll(mFillData);
			mRightFillData.clear();
		}
		initPop(mOnDismissListener);
	}
	
	/**
	 * Repeats the constructor's data setup on the existing views, reapplies the list visibility
	 * and weights, then redraws both adapters. mCurrTo and the anchor text are left unchanged.
	 */
	public void notifyLayout(List<GameListDetialTO> fillData, GameListDetialTO addHeadTo, boolean isLeftARight) {
		this.isLeftARight = isLeftARight;
		mCurrCheckedPosition = 0;
		mFillData.clear();
		mFillData.addAll(fillData);
		
		if (this.isLeftARight) {
			mLeftFillData.clear();
			mLeftFillData.addAll(mFillData);
			mRightFillData.clear();
			mRightFillData.addAll(mFillData.get(0).serverGroups);
		} else {
			if (addHeadTo != null) {
				mFillData.add(0, addHeadTo);
			}
			mLeftFillData.clear();
			mLeftFillData.addAll(mFillData);
			mRightFillData.clear();
		}
		
		if (isLeftARight) {
			mRightLv.setVisibility(View.VISIBLE);
			// Fresh params give weight 2 to the left list and 1 to the right within the inflated
			// LinearLayout. In single mode the right list is GONE instead.
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			par.weight = 2;
			mLeftLv.setLayoutParams(par);
			par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			par.weight = 1;
			mRightLv.setLayoutParams(par);
		} else {
			mRightLv.setVisibility(View.GONE);
		}
		
		mLeftAdapter.notifyDataSetChanged();
		mRightAdapter.notifyDataSetChanged();
	}
	
	private void initPop(PopupWindow.OnDismissListener mOnDismissListener) {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.game_goods_list_filter_pop, null);
		// Taps on the root area that fall outside the list rows close the popup.
		mLayout.findViewById(R.id.gg_filter_pop_root).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		mLeftLv = (ListView) mLayout.findViewById(R.id.gg_filter_pop_left_lv);
		mRightLv = (ListView) mLayout.findViewById(R.id.gg_filter_pop_right_lv);
		
		if (isLeftARight) {
			mRightLv.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			par.weight = 2;
			mLeftLv.setLayoutParams(par);
			par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			par.weight = 1;
			mRightLv.setLayoutParams(par);
		} else {
			mRightLv.setVisibility(View.GONE);
		}
		// The true flag marks the left adapter, and getView uses it to draw group rows with a
		// check line.
		mLeftAdapter = new FillAdapter(mLeftFillData, true);
		mRightAdapter = new FillAdapter(mRightFillData, false);
		mLeftLv.setAdapter(mLeftAdapter);
		mLeftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isLeftARight) {
					// Without a price ratio, the unit-price row (matched by its string resource
					// title) does nothing when tapped, so it stays unselectable.
					if (!JaltenorApp.get().isHasPriceRatio() && mLeftFillData.get(position).title.equals(mContext.getResources().getString(R.string.gg_filter_unit_price))) {
						return;
					}
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
					if (mCurrAnchor != null) {
						mCurrTo = mLeftFillData.get(position);
						// The listener is called without a null check, so
						// setOnRefreshListViewListener has to be called before a row can be chosen
						// while an anchor is set.
						mOnRefreshListViewListener.onRefresh();
						// Only the "all" item at position 0 shows its iconUrl field on the anchor.
						// A later row titled "all" shows its title, as every other row does.
						if (mContext.getString(R.string.game_goods_filter_all).equals(mLeftFillData.get(position).title) && position == 0) {
							mCurrAnchor.setText(mCurrTo.iconUrl);
						} else {
							mCurrAnchor.setText(mCurrTo.title);
						}
					} 
				} else {
					// A group tap does not dismiss the popup. It swaps the right list's contents
					// and moves the highlight, and both adapters redraw.
					mRightFillData.clear();
					mRightFillData.addAll(mFillData.get(position).serverGroups);
					mCurrCheckedPosition = position;
					mLeftAdapter.notifyDataSetChanged();
					mRightAdapter.notifyDataSetChanged();
				}
			}
		});
		mRightLv.setAdapter(mRightAdapter);
		mRightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				if (mCurrAnchor != null) {
					mCurrTo = mRightFillData.get(position);
					mOnRefreshListViewListener.onRefresh();
					mCurrAnchor.setText(mRightFillData.get(position).title);
				} 
			}
		});
		// The popup is focusable and fills the screen, and an empty BitmapDrawable is set as its
		// background.
		mPopupWindow = new PopupWindow(mLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(mOnDismissListener);
		// The reflective scroll-listener wrapper is installed only below API 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			fixPopupWindow(mPopupWindow);
		}
	}
	
	/**
	 * 只记录锚点，不显示弹窗
	 */
	public void showDropDownDesc(GameItemMenu anchor) {
		// Does nothing while the popup is showing, so the anchor cannot change under an open
		// popup.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mCurrAnchor = anchor;
		}
	}
	
	public void show(GameItemMenu anchor) {
		// Records the anchor first, so the rows drawn during showAsDropDown can read its text.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mCurrAnchor = anchor;
			mPopupWindow.showAsDropDown(anchor);
		}
	}
	
	private void fixPopupWindow(final PopupWindow popupWindow) {
		// Wraps the popup's scroll listener so it is skipped once the anchor view is gone.
		try {
			final Field anchorField;
			// Both private PopupWindow fields are looked up by name. If either lookup or access
			// throws, the stack trace is printed and the popup keeps its own listener.
			anchorField = PopupWindow.class.getDeclaredField("mAnchor");
			anchorField.setAccessible(true);
			final Field onScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
			onScrollChangedListenerField.setAccessible(true);
			final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) onScrollChangedListenerField.get(popupWindow);
			ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					try {
						// The anchor reference is read again on every scroll event, because the
						// popup may have been re-anchored or the view collected since the wrapper
						// was installed.
						WeakReference<View> mAnchor =  (WeakReference<View>)anchorField.get(popupWindow);
						if (mAnchor != null && mAnchor.get() != null) {
							originalListener.onScrollChanged();
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			};
			onScrollChangedListenerField.set(popupWindow, newListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setOnRefreshListViewListener(OnRefreshListViewListener onRefreshListView) {
		mOnRefreshListViewListener = onRefreshListView;
	}
	
	public interface OnRefreshListViewListener {
		public void onRefresh();
	}
	
	/**
	 * Changes only the stored selection. The anchor text and row highlighting are not updated.
	 */
	public void setCheckedItem(GameListDetialTO to) {
		mCurrTo = to;
	}
	
	/*
	 * @return if mCurrTo is null or is the "all" item, return ""
	 */
	public String getCurrGameListDetialTOId() {
		// A null selection or one titled with the "all" string gives "". Otherwise the id is
		// converted to a string; for example, id 12 gives "12".
		return mCurrTo == null ? "" : mContext.getString(R.string.game_goods_filter_all).equals(mCurrTo.title) ? "" : String.valueOf(mCurrTo.id);
	}
	
	/*
	 * @return if mCurrTo is null or is the "all" item, return ""
	 */
	public String getCurrGameListDetialTOTitle() {
		// Applies the same "all" and null rules as the id getter but returns the title.
		return mCurrTo == null ? "" : mContext.getString(R.string.game_goods_filter_all).equals(mCurrTo.title) ? "" : String.valueOf(mCurrTo.title);
	}
	
	/**
	 * Returns only the left adapter, which the caller can use to redraw the left list.
	 */
	public BaseAdapter getRefreshAdapter() {
		return mLeftAdapter;
	}
	
	/**
	 * Draws rows for one of the two lists. isLeft combines with the popup's mode to choose between
	 * plain rows and highlighted group rows.
	 */
	class FillAdapter extends BaseAdapter {
		private List<GameListDetialTO> fillData;
		private boolean isLeft = false;
		public FillAdapter(List<GameListDetialTO> data, boolean isLeft) {
			fillData = data;
			this.isLeft = isLeft;
		}
		
		@Override
		public int getCount() {
			// A null list gives 0 rows.
			return fillData == null ? 0 : fillData.size();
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
			// New rows are inflated once and keep their child views in a ViewHolder tag. Recycled
			// rows reuse those views, so every property below is set again on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.game_goods_list_filter_pop_item, null);
				holder.checked = (TextView) convertView.findViewById(R.id.gg_filter_pop_item_checked);
				holder.unCheck = (TextView) convertView.findViewById(R.id.gg_filter_pop_item_uncheck);
				holder.line = convertView.findViewById(R.id.gg_filter_pop_item_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.checked.setText(fillData.get(position).title);
			holder.unCheck.setText(fillData.get(position).title);
			
			if(fillData.get(position).title.equals(mCurrAnchor.getText())){
				holder.checked.setTextColor(mContext.getResources().getColor(R.color.color_blue_18));
				holder.unCheck.setTextColor(mContext.getResources().getColor(R.color.color_blue_18));
			}else{
				holder.checked.setTextColor(mContext.getResources().getColor(R.color.color_black_3e));
				holder.unCheck.setTextColor(mContext.getResources().getColor(R.color.color_black_3e));
			}
			
			// Single-mode rows and all right-list rows use the white selector. In two-list mode,
			// only the left row at mCurrCheckedPosition shows the checked text and line, and the
			// other left rows use gray.
			if (!isLeftARight || !isLeft) {
				holder.line.setVisibility(View.GONE);
				holder.checked.setVisibility(View.GONE);
				holder.unCheck.setVisibility(View.VISIBLE);
				holder.unCheck.setBackgroundResource(R.drawable.bg_white_selector);
			} else {
				if (mCurrCheckedPosition == position) {
					holder.line.setVisibility(View.VISIBLE);
					holder.checked.setVisibility(View.VISIBLE);
					holder.unCheck.setVisibility(View.GONE);
				} else {
					holder.line.setVisibility(View.GONE);
					holder.checked.setVisibility(View.GONE);
					holder.unCheck.setVisibility(View.VISIBLE);
					holder.unCheck.setBackgroundResource(R.drawable.bg_gray_selector);
				}
			}
			// 无价格比例时单价筛选置灰处理
			String tmpTitle = "";
			// The title is read from mLeftFillData at the same position, whichever adapter is
			// drawing. The bounds check leaves the title empty for positions past its end.
			if (position <= mLeftFillData.size() - 1 && mLeftFillData.get(position) != null) {
				tmpTitle = mLeftFillData.get(position).title;
			}
			
			// Runs after the blue or black choice and overrides it, graying the unit-price row
			// when there is no price ratio.
			if (!JaltenorApp.get().isHasPriceRatio() && mContext.getResources().getString(R.string.gg_filter_unit_price).equals(tmpTitle)) {
				holder.checked.setTextColor(mContext.getResources().getColor(R.color.color_gray_ed));
				holder.unCheck.setTextColor(mContext.getResources().getColor(R.color.color_gray_ed));
				holder.checked.setBackgroundResource(R.color.color_white);
				holder.unCheck.setBackgroundResource(R.color.color_white);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's two text views and its divider so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView checked;
		TextView unCheck;
		View line;
	}
}
