/*
 * Lays out a list of ShowPicTO pictures as up to three vertically stacked ShowAlbumsRowLayout rows
 * of up to three pictures each. setPics copies the list and takes its rows either from the
 * caller's CommentViewHolder, creating them the first time, or freshly. bindRows then splits the
 * list and hands each row its slice along with the full list, item width, spacing and total width.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.AlbumAdapter;
import com.jaltenor.trade.mall.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowAlbumsLayout extends LinearLayout {

	private List pics = new ArrayList();
	private int totalWidth = 10;// 总的宽度
	private int spacing;// 间距
	private int rowItemWidth;//每行Item的宽度

	public ShowAlbumsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) context.getResources().getDimension(
				R.dimen.space_size_5);
		setBackgroundColor(context.getResources().getColor(R.color.color_white));
		setOrientation(LinearLayout.VERTICAL);
		// totalWidth is the screen width minus four dimension insets; it is the width a lone
		// picture gets and the base for the three-column item width.
		totalWidth = (int) (ScreenUtils.getScreenWidth(context)
				- getResources().getDimension(R.dimen.space_size)
				- getResources().getDimension(R.dimen.space_size2)
				- getResources().getDimension(R.dimen.space_size_headicon_small)
				- getResources().getDimension(R.dimen.space_size2));
	}

	/**
	 * Creates three rows and adds them to this layout before any setData call, which reads their
	 * LinearLayout layout params. With a holder, the rows are stored in holder.rowLayouts so later
	 * binds reuse them.
	 */
	private ArrayList obtainRows(AlbumAdapter.CommentViewHolder holder) {

		ShowAlbumsRowLayout row1 = new ShowAlbumsRowLayout(getContext());
		ShowAlbumsRowLayout row2 = new ShowAlbumsRowLayout(getContext());
		ShowAlbumsRowLayout row3 = new ShowAlbumsRowLayout(getContext());
		addView(row1);
		addView(row2);
		addView(row3);

		if (holder != null) {
			holder.rowLayouts.add(row1);
			holder.rowLayouts.add(row2);
			holder.rowLayouts.add(row3);
			return holder.rowLayouts;
		}
		
		ArrayList rowLayouts = new ArrayList();
		rowLayouts.add(row1);
		rowLayouts.add(row2);
		rowLayouts.add(row3);
		return rowLayouts;
	}
	
	/**
	 * Example: totalWidth 900 and spacing 10 give (900 - 20) / 3 = 293 per item, while exactly one
	 * picture gets the full 900.
	 */
	private void computeItemWidth(int count) {
		rowItemWidth = (count == 1) ? totalWidth
				: (totalWidth - spacing * 2) / 3;
	}

	private void bindRow(ShowAlbumsRowLayout row, List rowDatas,
			boolean showOneImage) {
		row.setData(pics, rowDatas, rowItemWidth, spacing, showOneImage,
				totalWidth);
	}

	private void bindRows(ArrayList rows) {
		int count = pics.size();
		computeItemWidth(count);
		// Up to three pictures go in the first row, flagged showOneImage, which the row uses only
		// when it holds one picture; null slices hide the unused rows. With 5 pictures, row one
		// gets indices 0 to 2, row two gets 3 and 4, and row three is hidden.
		if (count <= 3) {
			bindRow((ShowAlbumsRowLayout) rows.get(0), pics.subList(0, count),
					true);
			bindRow((ShowAlbumsRowLayout) rows.get(1), null, false);
			bindRow((ShowAlbumsRowLayout) rows.get(2), null, false);
		} else if (count <= 6) {
			bindRow((ShowAlbumsRowLayout) rows.get(0), pics.subList(0, 3),
					false);
			bindRow((ShowAlbumsRowLayout) rows.get(1), pics.subList(3, count),
					false);
			bindRow((ShowAlbumsRowLayout) rows.get(2), null, false);
		} else {
			bindRow((ShowAlbumsRowLayout) rows.get(0), pics.subList(0, 3),
					false);
			bindRow((ShowAlbumsRowLayout) rows.get(1), pics.subList(3, 6),
					false);
			bindRow((ShowAlbumsRowLayout) rows.get(2), pics.subList(6, count),
					false);
		}
	}

	public void setPics(List array, AlbumAdapter.CommentViewHolder holder) {
		if (array == null)
			return;
		pics.clear();
		pics.addAll(array);
		ArrayList rowLays = null;
		if (holder != null) {
			// Rows are created only the first time a holder is seen; after that its stored rows
			// are rebound, and each row resets its own visibility in setData.
			if (holder.rowLayouts.size() == 0) {
				obtainRows(holder);
			}
			rowLays = holder.rowLayouts;
		} else {
			rowLays = obtainRows(holder);
		}
		bindRows(rowLays);
	}

}
