/*
 * Shows or hides a delete icon by delegating to one MyShowAnimationUtil, which is built from the
 * constructor's Context and kept for the helper's lifetime.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 删除按钮的显示与隐藏，交由 MyShowAnimationUtil
 */
public class DeleteIconHelper {

	private final MyShowAnimationUtil mAnimationUtil;

	public DeleteIconHelper(Context context) {
		mAnimationUtil = new MyShowAnimationUtil(context);
	}

	public void showIcon(ImageView view) {
		mAnimationUtil.showDel(view);
	}

	public void hideIcon(ImageView view) {
		mAnimationUtil.hideDel(view);
	}
}
