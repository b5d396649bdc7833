/*
 * Scroll listener that tracks whether a list is flinging and, when it is not, logs the child count
 * of the first visible row if that row is itself a ListView.
 */
package com.jaltenor.trade.mall.util;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jaltenor.trade.mall.data.to.GameListDetialTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表滚动监听，记录是否处于快速滑动状态
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Holds the list passed to the constructor, or an empty list when null is passed.
	 */
	public List<GameListDetialTO> mList = new ArrayList<GameListDetialTO>();

	public PauseOnScrollListener(ArrayList<GameListDetialTO> bagitems) {

		if (bagitems != null) {
			this.mList = bagitems;
		}
	}

	private boolean mIsBusy = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Busy only during a fling; touch scrolling and idle both clear it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mIsBusy = true;
		} else {
			mIsBusy = false;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		final int first = firstVisibleItem;
		// Exclusive end of the visible range, e.g. first 4 with 3 visible gives 7.
		final int last = firstVisibleItem + visibleItemCount;
		// 非快速滑动时记录可见项
		if (!mIsBusy && view.getChildCount() > 0 && view.getChildAt(0) instanceof ListView) {
			// Casts the first child row to ListView, only when the rows are
			// themselves ListViews.
			ListView listView = (ListView) view.getChildAt(0);
			// Logs the same child count once per visible position.
			for (int i = first; i < last; i++) {
				Log.i("qq", listView.getChildCount() + "===");
			}
		}
	}
}
