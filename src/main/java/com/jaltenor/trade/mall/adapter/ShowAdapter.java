/*
 * Declares only a callback and a holder; subclasses supply the whole BaseAdapter contract and what
 * a comment tap does.
 */
package com.jaltenor.trade.mall.adapter;

import android.widget.BaseAdapter;

import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀列表适配器基类：评论被点击时由子类处理，评论行视图由ViewHolder保存以便复用。
 */
public abstract class ShowAdapter extends BaseAdapter {

	public abstract void onCommentClick(long showId, ShowCommentTO comment, ShowMemberTO member);

	public static class ViewHolder {
		/**
		 * Raw list, so entries need a cast when read back.
		 */
		public List views = new ArrayList();
	}
}
