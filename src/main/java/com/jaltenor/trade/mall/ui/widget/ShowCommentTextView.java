/*
 * One comment row: the item layout is inflated into this RelativeLayout, and it holds an
 * emoji-capable text view and a delete icon. bind sets the text through CommentTextUtil, choosing
 * a bordered background when the author matches JaltenorApp.showNickname, and clears any previous
 * delete state. setDeleteChecked shows or hides the icon and changes the text background. Tapping
 * the icon opens a popover; tapping the popover closes it and calls the delete listener, and
 * closing it restores the icon image.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.util.CommentTextUtil;
import com.jaltenor.trade.mall.util.DeleteIconHelper;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ShowCommentTextView extends RelativeLayout {

	private ShowCommentTO comment;
	private EmojiconTextView contentText;
	/**
	 * Hidden with INVISIBLE rather than GONE, so it keeps its space in the layout.
	 */
	ImageView deleteIcon;
	private View anchorView;
	OnDeleteCommentListener deleteListener;

	public ShowCommentTextView(Context context) {
		super(context);
		setBackgroundColor(getResources().getColor(R.color.color_white));
		initViews();
	}

	private void initViews() {
		RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.show_comment_item,
				this);
		contentText = (EmojiconTextView) root.findViewById(R.id.show_comment_item_content);
		deleteIcon = (ImageView) root.findViewById(R.id.show_comment_item_del);
		deleteIcon.setVisibility(INVISIBLE);
		// The pressed image is set only when a listener exists, which is the same check
		// showPopover makes before doing anything.
		deleteIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_click));
				}
				showPopover(v);
			}
		});
	}

	/**
	 * The popover's size comes from two dimension resources, and it points at the frame of the
	 * tapped icon; anchorView must be a RelativeLayout, so bind has to run before the icon can be
	 * tapped.
	 */
	private void showPopover(View view) {
		if (deleteListener == null) {
			return;
		}
		final LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.popover_showed_view, null);
		PopoverView.PopoverViewDelegate popDelegate = new PopoverView.PopoverViewDelegate() {
			public void popoverViewWillDismiss(PopoverView aview) {
			}

			public void popoverViewDidShow(PopoverView aview) {
			}

			public void popoverViewWillShow(PopoverView aview) {
			}

			// 弹窗关闭后恢复删除图标
			public void popoverViewDidDismiss(PopoverView aview) {
				// The normal icon image comes back however the popover closes, including after a
				// delete.
				deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_selector));
			}
		};
		final PopoverView popover = new PopoverView(getContext(), contentView);
		popover.setContentSizeForViewInPopover(new Point((int) getContext().getResources().getDimension(
				R.dimen.space_size_66), (int) getContext().getResources().getDimension(R.dimen.space_size_45)));
		popover.setDelegate(popDelegate);
		popover.showPopoverFromRectInViewGroup((RelativeLayout) this.anchorView, PopoverView.getFrameForView(view), 15, true);
		
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popover is removed before onDelete runs, so it is gone before the delete
				// starts.
				popover.removePopoverView();
				deleteListener.onDelete();
			}
		});
		
	}

	public interface OnDeleteCommentListener {
		public void onDelete();
	}

	/**
	 * The icon and background are reset on each bind, so a reused row does not keep the delete
	 * state of the comment it showed before; comment.fromMember and its nickName must be non-null
	 * for the author check.
	 */
	public void bind(View anchorView, final ShowCommentTO comment, OnDeleteCommentListener deleteListener,
			Runnable refreshCallback) {
		this.anchorView = anchorView;
		this.comment = comment;
		this.deleteListener = deleteListener;

		deleteIcon.setVisibility(INVISIBLE);
		contentText.setBackgroundColor(getResources().getColor(R.color.color_gray_f2));

		if (comment.fromMember.nickName.equals(JaltenorApp.showNickname)) {
			CommentTextUtil.setCommentText(getContext(), contentText, comment.content, comment.fromMember, comment.toMember,
					refreshCallback, getContext().getResources().getDrawable(R.drawable.bg_blue_stroke_gray));
		} else {
			CommentTextUtil.setCommentText(getContext(), contentText, comment.content, comment.fromMember, comment.toMember,
					refreshCallback, JaltenorApp.get().getResources().getDrawable(R.color.color_gray_f2));
		}
	}

	/**
	 * Checked shows the icon through DeleteIconHelper and gives the text the same bordered
	 * background that bind uses for one's own comments; unchecked returns to the gray background.
	 */
	public void setDeleteChecked(boolean checked) {
		DeleteIconHelper deleteIconHelper = new DeleteIconHelper(getContext());
		if (checked) {
			deleteIconHelper.showIcon(deleteIcon);
			contentText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_blue_stroke_gray));
		} else {
			deleteIconHelper.hideIcon(deleteIcon);
			contentText.setBackgroundColor(getResources().getColor(R.color.color_gray_f2));
		}
	}

}
