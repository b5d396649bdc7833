/*
 * Shows a full-screen, focusable popup with the saved custom game history in a grid, so a game set
 * through setCurrCheckedTO can replace one saved entry. The history is read through CustomGameUtil
 * at construction and again on every show(). initCustomGameList then puts a header item at index
 * 0, so grid position n maps to stored index n - 1. Tapping a non-header cell writes the checked
 * game into that slot, saves the list and dismisses. dismiss() reports to the optional
 * OnDismissListener only if the window was showing.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.GameListAdapter;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.ColorUtil;
import com.jaltenor.trade.mall.util.CustomGameUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class GameListReplacePopupWindow {
	private PopupWindow mPopupWindow;
	private Activity mActivity;
	private GameListDetialTO mCurrCheckedTo;
	private ArrayList<GameListDetialTO> mCustomList;
	private GameListAdapter mAdapter;
	private OnDismissListener mOnDismissListener;
	/**
	 * Shared by the root, the content panel and the close icon. Only the close icon's id
	 * dismisses, so taps elsewhere in the popup are absorbed without closing it.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.game_list_replace_close:
				dismiss();
				break;
			default:
				break;
			}
		};
	};

	public GameListReplacePopupWindow(Activity activity) {
		mActivity = activity;
		initPopupWindow();

	}

	private void initPopupWindow() {

		LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.game_list_replace_popup, null);
		LinearLayout root = (LinearLayout) rootLayout.findViewById(R.id.game_list_replace_root);
		LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(R.id.game_list_replace_layout);
		ImageView close = (ImageView) rootLayout.findViewById(R.id.game_list_replace_close);
		GridView gameGv = (GridView) rootLayout.findViewById(R.id.game_list_replace_gv);
		// This is the display list only: initGameGridView adds a header and display fields to it,
		// so it is never the list that gets saved.
		mCustomList = CustomGameUtil.readCustomGameHistory(mActivity);
		initGameGridView(gameGv);
		root.setOnClickListener(mOnClickListener);
		contentLayout.setOnClickListener(mOnClickListener);
		close.setOnClickListener(mOnClickListener);
		mPopupWindow = new PopupWindow(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		fixPopupWindow(mPopupWindow);
	}

	private void initGameGridView(GridView gameGv) {
		initCustomGameList();
		mAdapter = new GameListAdapter(mActivity, mCustomList, null);
		gameGv.setAdapter(mAdapter);
		gameGv.setSelector(new ColorDrawable(mActivity.getResources().getColor(R.color.color_transparent_white)));
		gameGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, and taps do nothing until setCurrCheckedTO has
				// supplied a game.
				if (mCurrCheckedTo != null && position != 0) {
					// Re-reads storage rather than using mCustomList, because the header and the
					// altered colorResId and tag must not be persisted. The offset skips the
					// header: tapping position 3 overwrites stored index 2.
					ArrayList<GameListDetialTO> customList = CustomGameUtil.readCustomGameHistory(mActivity);
					customList.remove(position - 1);
					customList.add(position - 1, mCurrCheckedTo);
					CustomGameUtil.saveCustomGame(mActivity, customList);
					dismiss();
				}

			}
		});

	}

	/**
	 * Mutates mCustomList in place and is not idempotent, since each call adds another header.
	 * That is why show() clears and reloads the list before calling it again.
	 */
	private void initCustomGameList() {
		// 初始化背景图
		int colorResId = ColorUtil.getDefaultColorResId();
		for (int i = 0; i < mCustomList.size(); i++) {
			GameListDetialTO temp = mCustomList.get(i);
			temp.colorResId = colorResId;
			temp.tag = 1;
		}
		GameListDetialTO capitalTo = new GameListDetialTO();
		capitalTo.isFirstCapital = true;
		capitalTo.capital = mActivity.getString(R.string.game_list_new_item_default);
		capitalTo.colorResId = colorResId;
		mCustomList.add(0, capitalTo);

	}

	public void setCurrCheckedTO(GameListDetialTO currCheckedTo) {
		mCurrCheckedTo = currCheckedTo;
	}

	public void dismiss() {

		if (mPopupWindow != null && isShowing()) {
			mPopupWindow.dismiss();
			if (mOnDismissListener != null) {
				mOnDismissListener.onDismiss();
			}
		}

	}

	public void show(View parentLayout) {
		// 更新数据
		mCustomList.clear();
		// Reloading picks up replacements saved by earlier taps. The adapter was built on this
		// same list object, so notifying it is enough to redraw.
		mCustomList.addAll(CustomGameUtil.readCustomGameHistory(mActivity));
		initCustomGameList();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mPopupWindow != null && !isShowing()) {
			mPopupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

		}

	}

	public boolean isShowing() {
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * On versions before Ice Cream Sandwich, wraps the popup's scroll listener
	 * so it only forwards scroll events while the anchor view still exists.
	 * 
	 * @param window
	 *            popup window to fix
	 */
	private void fixPopupWindow(final PopupWindow window) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);
				final Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				listener.setAccessible(true);
				// Read before it is replaced, because the wrapper delegates to the stock listener.
				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listener.get(window);
				final ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						try {
							final WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(window);
							// PopupWindow holds its anchor weakly. Once the view is gone, the
							// scroll event is dropped instead of reaching the stock listener.
							if (mAnchor != null && mAnchor.get() != null) {
								originalListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				};
				listener.set(window, newListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnDismissListener {
		public void onDismiss();
	}

}
