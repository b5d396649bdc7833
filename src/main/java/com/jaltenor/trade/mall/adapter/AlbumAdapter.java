/*
 * Declares no adapter methods itself; subclasses supply them and share the holder's row layout
 * list.
 */
package com.jaltenor.trade.mall.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 带图片行的列表适配器基类，行视图的图片行由CommentViewHolder保存以便复用。
 */
public abstract class AlbumAdapter extends BaseAdapter {

	public static class CommentViewHolder {
		public ArrayList rowLayouts = new ArrayList();
	}
}
