/*
 * Renders one column of a multi-level goods category picker as a list. The first level is narrow
 * on the left, and deeper levels fill the rest of the screen width. Each instance holds the
 * caller's item list by reference and tracks one selected row in mCurrSelectedIndex. It shades
 * rows and background by its own level relative to the total level count, which arrives later
 * through notifyData or notifyBgColor. Clicks and listener-driven preselection both go through
 * selectPosition, which narrows the column, redraws the highlight and may report the item through
 * OnCustomListener. While the list is empty, a loading footer fills the column until notifyData
 * removes it.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GoodsCategoryItemTO;
import com.jaltenor.trade.mall.util.GoodsTypeTreeUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsTypeLevelListView extends LinearLayout {
	private static final String TAG = GoodsTypeLevelListView.class.getSimpleName();
	/**
	 * When the constructor is given a list, this field is replaced by that same object. Items the
	 * caller later adds to it show up here after notifyData, and getFillDataList returns that same
	 * object.
	 */
	private ArrayList<GoodsCategoryItemTO> mDataList = new ArrayList<GoodsCategoryItemTO>();
	private ListView mListView;
	private LevelAdapter mAdapter;
	/**
	 * Index of the highlighted row; -1 means none, and level 1 columns start at 0.
	 */
	private int mCurrSelectedIndex = -1;
	private Context mContext;
	private LinearLayout mTreeLayout;
	private LinearLayout mRootLayout;
	private Drawable mBg1;
	private Drawable mBg2;
	private Drawable mBg3;
	private Drawable mUnSelectedBg1;
	private Drawable mUnSelectedBg2;
	private Drawable mUnSelectedBg3;
	private int mCurrLevel;
	private int mTotalLevel;
	private OnCustomListener mOnCustomListener;
	private int mLeftWidth = -1; // 一级窗口的宽度
	private int mRightWidth = -1;// 其他窗口的宽度
	private int mRightMargin = -1;// 右边Margin
	private int mBladeWidth = -1;// 控制侧边那个滚动条的宽度
	private View mLoadingLayout;
	private ArrayList<String> mCapitalList = new ArrayList<String>();
	private GoodsTypeTreeBladeView mBladeView;
	// 存放字母以及对应的位置
	private HashMap<String, Integer> mCapitalMap = new HashMap<String, Integer>();

	public GoodsTypeLevelListView(Context context, ArrayList<GoodsCategoryItemTO> dataList, int currLevel) {
		super(context);
		mContext = context;
		mDataList.clear();
		if (dataList != null) {
			mDataList = dataList;
		}
		// Order matters here. The letter data must exist before initLayout hands it to the index
		// bar, and initResource must compute the widths before initParams uses them.
		initCapitalArr();
		initResource(context);
		initLayout(currLevel);
		mCurrLevel = currLevel;

		// 初始化长宽--设置大小
		if (currLevel == 1) {
			mCurrSelectedIndex = 0;
			initParams(mLeftWidth);
		} else if (currLevel == 2) {
			initParams(mRightWidth);
		} else {
			initParams(mRightWidth);
		}

		// 初始化背景
		if (currLevel == 1) {
			// The first background is picked from the level alone, because the total level count
			// is not known yet; notifyBg recolours it later.
			mListView.setBackgroundDrawable(mBg1);
			mTreeLayout.setBackgroundDrawable(mBg1);
			mRootLayout.setBackgroundDrawable(mBg1);

		} else if (currLevel == 2) {
			mListView.setBackgroundDrawable(mBg2);
			mTreeLayout.setBackgroundDrawable(mBg2);
			mRootLayout.setBackgroundDrawable(mBg2);
		} else {
			mListView.setBackgroundDrawable(mBg3);
			mTreeLayout.setBackgroundDrawable(mBg3);
			mRootLayout.setBackgroundDrawable(mBg3);
		}
	}

	/**
	 * 将标题对应集合的位置保存到HashMap
	 */
	private void initCapitalArr() {

		// Only rows flagged isFirst start a letter group. For example, items A1 (isFirst), A2 and
		// B1 (isFirst) give the map {A:0, B:2} and the list [A, B].
		for (int i = 0; i < mDataList.size(); i++) {
			GoodsCategoryItemTO tempTo = mDataList.get(i);
			if (tempTo.isFirst) {
				mCapitalMap.put(tempTo.capital, i);
				mCapitalList.add(tempTo.capital);
			}
		}
	}

	/**
	 * 初始化资源
	 * 
	 * @param context
	 */
	private void initResource(Context context) {
		mUnSelectedBg1 = context.getResources().getDrawable(R.drawable.bg_goods_level_selector1);
		mUnSelectedBg2 = context.getResources().getDrawable(R.drawable.bg_goods_level_selector2);
		mUnSelectedBg3 = context.getResources().getDrawable(R.drawable.bg_goods_level_selector3);
		mBg1 = context.getResources().getDrawable(R.color.color_gray_d2);
		mBg2 = context.getResources().getDrawable(R.color.color_gray_ed);
		mBg3 = context.getResources().getDrawable(R.color.color_white);
		mUnSelectedBg1 = mBg1;
		mUnSelectedBg2 = mBg2;
		mUnSelectedBg3 = mBg3;
		// Worked example: on a 1080 px wide screen with a 2 px line margin, the left column is
		// 1080 / 3 - 2 = 358 px wide and the other columns are 1080 - 358 = 722 px wide.
		mRightMargin = (int) context.getResources().getDimension(R.dimen.space_size_line);
		mBladeWidth = (int) context.getResources().getDimension(R.dimen.space_size_30);
		mLeftWidth = UiUtil.getScreenWidth(context) / 3 - mRightMargin;
		mRightWidth = UiUtil.getScreenWidth(context) - mLeftWidth;
	}

	private void initLayout(int currLevel) {
		mRootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_type_tree, this);
		mTreeLayout = (LinearLayout) mRootLayout.findViewById(R.id.goods_type_tree_root_layout);
		mListView = (ListView) mRootLayout.findViewById(R.id.goods_type_tree_lv);
		mBladeView = (GoodsTypeTreeBladeView) mRootLayout.findViewById(R.id.goods_type_tree_letter);

		mAdapter = new LevelAdapter();
		// The loading footer is added only when the list starts empty.
		if (mDataList.size() == 0) {
			mLoadingLayout = getFootLayout();
			mListView.addFooterView(mLoadingLayout);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// 二级列表数据较多时显示字母索引条
		if (currLevel == 2 && mDataList.size() > 50) {
			mBladeView.setVisibility(View.VISIBLE);
			mBladeView.setCapitalChars(mCapitalList);
			mBladeView.setOnItemClickListener(new GoodsTypeTreeBladeView.OnItemClickListener() {

				@Override
				public void onItemClick(String capital) {
					int selectPosition = mCapitalMap.get(capital);
					// Both calls are made: the smooth scroll animates toward the row, then
					// setSelection places it directly.
					mListView.smoothScrollToPosition(selectPosition);
					mListView.setSelection(selectPosition);
				}
			});
		} else {
			mBladeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化长宽--设置大小
	 * 
	 * @param width
	 */
	private void initParams(int width) {
		LayoutParams params = null;
		// The first call creates layout params with the shared tree height. Later calls reuse and
		// mutate the existing params, so the height they already have is kept.
		if (this.getLayoutParams() == null) {
			Logger.i(TAG, "initParams==null==");
			params = new LayoutParams(width, GoodsTypeTreeUtil.getHeight(mContext));
		} else {
			Logger.i(TAG, "initParams====");
			params = (LayoutParams) this.getLayoutParams();
		}
		params.width = width;
		// The column is recognised by its width. The left column gets the right margin as a gap
		// and never shows the letter bar, while a right-width column has no margins.
		if (width == mLeftWidth) {
			params.setMargins(0, 0, mRightMargin, 0);
			if (mBladeView != null) {
				mBladeView.setVisibility(View.GONE);
			}

		} else if (width == mRightWidth) {
			params.setMargins(0, 0, 0, 0);
		}

		GoodsTypeLevelListView.this.setLayoutParams(params);
		// listview
		this.post(new Runnable() {

			@Override
			public void run() {
				LayoutParams params = (LayoutParams) mListView.getLayoutParams();
				params.height = GoodsTypeTreeUtil.getHeight(mContext);
				mListView.setLayoutParams(params);
			}
		});

	}

	class ViewHolder {
		TextView selectedLine;
		TextView name;
	}

	class LevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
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
			final ViewHolder holder;
			// Rows are recycled, so every branch below must set the text colour, background and
			// selected-line visibility again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_type_tree_item, null);
				holder.selectedLine = (TextView) convertView.findViewById(R.id.goods_type_tree_item_selected);
				holder.name = (TextView) convertView.findViewById(R.id.goods_type_tree_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoodsCategoryItemTO to = mDataList.get(position);
			// 填充name
			holder.name.setText(to.name);
			// 填充层级
			if (mCurrSelectedIndex == position) {
				holder.selectedLine.setVisibility(View.VISIBLE);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.color_green_9b));
				holder.name.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.color_white));
			} else {
				holder.selectedLine.setVisibility(View.GONE);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.color_black_3e));
				// With up to three levels, the shade follows the column's own level. With more
				// levels, the deepest column gets shade 3, the one above it shade 2, and each
				// shallower column shade 1. For example, with 5 levels, columns 5, 4 and 1-3 get
				// shades 3, 2 and 1.
				if (mTotalLevel <= 3) {
					switch (mCurrLevel) {
					case 1:
						holder.name.setBackgroundDrawable(mUnSelectedBg1);
						break;
					case 2:
						holder.name.setBackgroundDrawable(mUnSelectedBg2);
						break;
					case 3:
						holder.name.setBackgroundDrawable(mUnSelectedBg3);
						break;
					}

				} else {
					if (mCurrLevel == mTotalLevel) {
						holder.name.setBackgroundDrawable(mUnSelectedBg3);
					} else if (mCurrLevel == mTotalLevel - 1) {
						holder.name.setBackgroundDrawable(mUnSelectedBg2);
					} else {
						holder.name.setBackgroundDrawable(mUnSelectedBg1);
					}

				}
			}
			return convertView;
		}
	}

	/**
	 * responseOnItemClickNotifyLevelEvent decides whether the listener hears about the row.
	 * isActiveClick marks a user tap, which is ignored if that row is already selected;
	 * programmatic calls always reapply the selection.
	 */
	private void selectPosition(int position, boolean responseOnItemClickNotifyLevelEvent, boolean isActiveClick) {
		if (mDataList.size() == 0) {
			return;
		}
		if (mCurrSelectedIndex == position && isActiveClick) {
			return;
		}
		// Any column that receives a selection is resized to the narrow left width with its gap,
		// and its letter bar is hidden.
		initParams(mLeftWidth);
		mCurrSelectedIndex = position;
		mAdapter.notifyDataSetChanged();

		GoodsCategoryItemTO currClickTo = mDataList.get(position);

		// 回调
		if (mOnCustomListener != null && responseOnItemClickNotifyLevelEvent) {
			mOnCustomListener.onItemClickNotifyLevel(currClickTo);
		}

	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectPosition(position, true, true);
		}
	};

	public void setOnCustomListener(OnCustomListener onItemClickNotifyLevelListener) {
		mOnCustomListener = onItemClickNotifyLevelListener;
		if (mOnCustomListener != null) {
			// Runs 150 ms later and reads mOnCustomListener at that moment. The listener returns
			// the row to preselect, which must be below the list size, or a negative number for
			// none.
			JaltenorApp.get().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 回调处理ListView的选项
					int selectPosition = mOnCustomListener.onNotifyDataSetChangedComplete(mListView, mDataList);
					Logger.i("GoodsTypeTreeActivity", "selectPosition=0=" + selectPosition);
					if (selectPosition >= 0) {
						// 选择--如果不是全部
						GoodsCategoryItemTO selectTo = mDataList.get(selectPosition);
						Logger.i("GoodsTypeTreeActivity", "selectPosition=1=" + selectTo.goodsId);
						// A row with goodsId 0 is selected and reported to the listener; any other
						// row is selected without reporting.
						if (selectTo.goodsId != 0) {
							selectPosition(selectPosition, false, false);
						} else {
							selectPosition(selectPosition, true, false);
						}

						JaltenorApp.get().postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.setSelection(selectPosition);
							}
						}, 50);

					}

				}
			}, 150);
		}
	}

	/**
	 * 通知背景颜色发生变化
	 * 
	 * @param totalLevel
	 */
	public void notifyBgColor(int totalLevel) {
		// Unlike notifyData, this leaves the loading footer in place.
		mTotalLevel = totalLevel;
		notifyBg();
		mAdapter.notifyDataSetChanged();
		Logger.i("GoodsTypeTreeActivity", "notifyBgColor=mTotalLevel==" + mTotalLevel + "  mCurrLevel=" + mCurrLevel);
	}

	/**
	 * 数据加载完成后刷新列表
	 * 
	 * @param totalLevel
	 */
	public void notifyData(int totalLevel) {
		mTotalLevel = totalLevel;
		Logger.i(TAG, "removeFooterView===>0");
		// The footer is removed only once items exist and while it is still attached, so repeated
		// calls do not remove it twice.
		if (mDataList.size() > 0 && mLoadingLayout != null && mLoadingLayout.getParent() != null) {
			Logger.i(TAG, "removeFooterView===>true");
			mListView.removeFooterView(mLoadingLayout);
		}
		notifyBg();
		mAdapter.notifyDataSetChanged();
		Logger.i("GoodsTypeTreeActivity", "notifyData=mTotalLevel==" + mTotalLevel + "  mCurrLevel=" + mCurrLevel);

	}

	/**
	 * Applies the same shading rule as getView to the list, tree layout and root. When the total
	 * is at most 3, a level above 3 keeps its current background.
	 */
	private void notifyBg() {
		if (mTotalLevel <= 3) {
			// 初始化背景
			switch (mCurrLevel) {
			case 1:
				mListView.setBackgroundDrawable(mBg1);
				mTreeLayout.setBackgroundDrawable(mBg1);
				mRootLayout.setBackgroundDrawable(mBg1);
				break;
			case 2:
				mListView.setBackgroundDrawable(mBg2);
				mTreeLayout.setBackgroundDrawable(mBg2);
				mRootLayout.setBackgroundDrawable(mBg2);
				break;
			case 3:
				mListView.setBackgroundDrawable(mBg3);
				mTreeLayout.setBackgroundDrawable(mBg3);
				mRootLayout.setBackgroundDrawable(mBg3);
				break;
			default:
				break;
			}
		} else {
			if (mCurrLevel == mTotalLevel) {
				mListView.setBackgroundDrawable(mBg3);
				mTreeLayout.setBackgroundDrawable(mBg3);
				mRootLayout.setBackgroundDrawable(mBg3);
			} else if (mCurrLevel == mTotalLevel - 1) {
				mListView.setBackgroundDrawable(mBg2);
				mTreeLayout.setBackgroundDrawable(mBg2);
				mRootLayout.setBackgroundDrawable(mBg2);
			} else {
				mListView.setBackgroundDrawable(mBg1);
				mTreeLayout.setBackgroundDrawable(mBg1);
				mRootLayout.setBackgroundDrawable(mBg1);
			}
		}
	}

	/**
	 * 获取填充的数据
	 * 
	 * @return
	 */
	public ArrayList<GoodsCategoryItemTO> getFillDataList() {
		return mDataList;
	}

	public interface OnCustomListener {

		/**
		 * 当数据填充完成的回调
		 * 
		 * @param listView
		 * @param dataList
		 */
		public int onNotifyDataSetChangedComplete(ListView listView, ArrayList<GoodsCategoryItemTO> dataList);

		/**
		 * 当Item点击的时候
		 * 
		 * @param currClickTo
		 */
		public void onItemClickNotifyLevel(GoodsCategoryItemTO currClickTo);
	}

	/**
	 * @return the mCurrLevel
	 */
	public int getLevel() {
		return mCurrLevel;
	}

	/**
	 * 获取脚布局文件
	 * 
	 * @return
	 */
	private View getFootLayout() {
		LinearLayout footerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_type_tree_footer, null);
		// Footer rows need AbsListView.LayoutParams. The footer's height equals the full tree
		// height, so the loading view fills the empty column.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, GoodsTypeTreeUtil.getHeight(mContext));
		footerLayout.setLayoutParams(params);
		return footerLayout;
	}
}
