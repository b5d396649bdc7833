/*
 * Shows a show's comments as a vertical list of comment rows: up to the first five regular
 * comments, then every temporary one, reusing the row views stored in the adapter's ViewHolder.
 * bind stores the callbacks and the show id and copies the incoming comments. It then splits out
 * deleted and temporary entries, fills the rows and sets the "more" button, in that order, because
 * fillViews and updateMoreButton read the lists removeDeletedComments builds. Each row gets a
 * delete action through ShowCommentUtil and a click action that reports to the adapter.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.adapter.ShowAdapter;
import com.jaltenor.trade.mall.adapter.ShowAdapter.ViewHolder;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.ui.MyShowDetailActivity;
import com.jaltenor.trade.mall.util.ShowCommentUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShowCommentLayout extends LinearLayout {

	private static final String TAG = ShowCommentLayout.class.getSimpleName();

	long showId;
	/**
	 * After removeDeletedComments, comments holds only regular comments that are not deleted, and
	 * tempComments holds the temporary ones; both are rebuilt on every bind.
	 */
	private List comments = new ArrayList();
	private List tempComments = new ArrayList();
	private View moreButton;

	List memberList = new ArrayList();
	ShowAdapter adapter;
	View anchorView;
	Runnable refreshCallback;

	public ShowCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void bind(View anchorView, long showId, List memberList, ShowAdapter adapter, List comments, ViewHolder viewHolder,
			View moreButton, Runnable refreshCallback) {
		this.anchorView = anchorView;
		this.showId = showId;
		this.memberList = memberList;
		this.adapter = adapter;
		this.moreButton = moreButton;
		this.refreshCallback = refreshCallback;

		// The list is copied because removeDeletedComments removes entries through an iterator;
		// copying keeps those removals out of the caller's list.
		this.comments.clear();
		this.comments.addAll(comments);
		removeDeletedComments();

		fillViews(viewHolder);
		this.moreButton.setOnClickListener(openDetailListener);

		updateMoreButton();
	}

	/**
	 * Every child is cast to ShowCommentTextView, so only such rows may be added to this layout.
	 */
	final void resetDeleteStates() {
		int showViewCount = getChildCount();
		for (int i = 0; i < showViewCount; i++) {
			ShowCommentTextView showViewChild = ((ShowCommentTextView) getChildAt(i));
			showViewChild.setDeleteChecked(false);
		}
	}

	/**
	 * For example, with 8 regular comments and 1 temporary one, srcComments holds 5 + 1 = 6
	 * entries and maxViewCnt is 6.
	 */
	private void fillViews(ViewHolder viewHolder) {

		List srcComments = new ArrayList();
		int commentsTotalCount = comments.size();
		srcComments.addAll(commentsTotalCount > 5 ? comments.subList(0, 5) : comments);
		srcComments.addAll(tempComments);

		int srcCount = srcComments.size();
		int viewCnt = viewHolder.views.size();
		int maxViewCnt = 5 + tempComments.size();
		Log.i(TAG, srcCount + " viewCnt=" + viewCnt);
		// Enough views exist: the first srcCount views are bound, and the rest are set to GONE so
		// no stale comment from an earlier bind stays visible.
		if (srcCount <= viewCnt) {
			// 隐藏其它剩余不用的子view
			for (int i = 0; i < viewCnt; i++) {
				if (i < srcCount) {
					((ShowCommentTextView) viewHolder.views.get(i)).setVisibility(VISIBLE);
					bindComment(((ShowCommentTextView) viewHolder.views.get(i)), (ShowCommentTO) srcComments.get(i));
				} else {
					((ShowCommentTextView) viewHolder.views.get(i)).setVisibility(GONE);
				}
			}
		} else {
			// 重用已有子view并显示出来
			for (int i = 0; i < viewCnt; i++) {
				((ShowCommentTextView) viewHolder.views.get(i)).setVisibility(VISIBLE);
				bindComment(((ShowCommentTextView) viewHolder.views.get(i)), (ShowCommentTO) srcComments.get(i));
			}
			int lackCnt = srcCount - viewCnt;// 多出来了
			// 补齐：添加子view
			int layCnt = getChildCount();
			// The child count never grows past maxViewCnt; if it is already there, source comments
			// beyond viewCnt are left unbound.
			if (layCnt >= maxViewCnt) {// 全局限制
				return;
			}
			// needAddCnt ends as the smaller of the free capacity and lackCnt; for example,
			// maxViewCnt 6, layCnt 5 and lackCnt 3 give needAddCnt 1.
			int needAddCnt = maxViewCnt - layCnt;
			if (lackCnt <= needAddCnt) {
				needAddCnt = lackCnt;
			}
			Log.i(TAG, " lackingCnt=" + lackCnt + "  needAddCnt=" + needAddCnt);

			for (int i = 0; i < needAddCnt; i++) {
				ShowCommentTextView commentTV = new ShowCommentTextView(getContext());
				// New rows take the source entries that come after the ones bound to reused views.
				int index = viewCnt + i;
				bindComment(commentTV, (ShowCommentTO) srcComments.get(index));
				addView(commentTV);
				// Recording the new row in the ViewHolder lets the next bind reuse it instead of
				// adding another.
				viewHolder.views.add(commentTV);
			}

		}
	}

	private void bindComment(final ShowCommentTextView commentTV, final ShowCommentTO comment) {
		commentTV.bind(anchorView, comment, new ShowCommentTextView.OnDeleteCommentListener() {

			@Override
			public void onDelete() {
				// The comment is deleted by show id and comment id; when that finishes, the
				// adapter is notified, if one is set, so the list can redraw.
				ShowCommentUtil.deleteComment(getContext(), showId, comment.id, null, memberList,
						new Runnable() {
							@Override
							public void run() {
								if (adapter != null)
									adapter.notifyDataSetChanged();
							}
						}, false);
			}
		}, new Runnable() {

			@Override
			public void run() {
				// Without a nickname, a SetInfoPopupWindow is shown first, and the click is passed
				// to the adapter only once it reports success.
				if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
					// Every row is cleared first, so at most one row in this layout shows its
					// delete state.
					resetDeleteStates();
					boolean isHimSelf = JaltenorApp.showNickname.equals(comment.fromMember.nickName);
					// Only the author's own comment is marked deletable; for other authors,
					// refreshCallback is also posted through JaltenorApp.get().
					if (isHimSelf) {
						commentTV.setDeleteChecked(true);
						adapter.onCommentClick(showId, comment, comment.fromMember);
					} else {
						commentTV.setDeleteChecked(false);
						adapter.onCommentClick(showId, comment, comment.fromMember);

						if (refreshCallback != null) {
							JaltenorApp.get().post(refreshCallback);
						}
					}
				} else {
					SetInfoPopupWindow pop = new SetInfoPopupWindow((Activity) getContext(),
							new SetInfoPopupWindow.OnSetSuccessListener() {
								public void onSuccess() {
									adapter.onCommentClick(showId, comment, comment.fromMember);
									if (refreshCallback != null) {
										JaltenorApp.get().post(refreshCallback);
									}
								}
							});
					pop.show(anchorView);
				}
			}
		});
	}

	/**
	 * Deletion wins over the temporary flag: a comment with both flags is dropped, not moved to
	 * tempComments.
	 */
	private void removeDeletedComments() {
		tempComments.clear();
		if (comments == null) {
			return;
		}
		// 排除已经删除了的那条，临时评论移到 tempComments
		int size = comments.size();
		Iterator it = comments.iterator();
		while (it.hasNext()) {
			ShowCommentTO comment = (ShowCommentTO) it.next();
			if (comment.hasDelete) {
				// Iterator.remove is used because removing from the list inside the loop would
				// break the iteration.
				it.remove();
			} else {
				if (comment.isTemp) {
					tempComments.add(comment);
					it.remove();
				}
			}
		}
	}

	/**
	 * The five-comment threshold matches the five-row cap on regular comments in fillViews.
	 */
	private void updateMoreButton() {
		if (comments.size() > 5) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * showId is read when the tap happens, so the detail screen opens for the show from the latest
	 * bind.
	 */
	View.OnClickListener openDetailListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), MyShowDetailActivity.class);
			intent.putExtra("showId", showId);
			getContext().startActivity(intent);

		}
	};

}
