/*
 * Forwarding layer: setCommentText passes every argument unchanged to TextUtils.setText, and
 * isEmpty passes to TextUtils.isEmpty, so null and zero-length strings both count as empty.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jaltenor.trade.mall.data.to.ShowMemberTO;

/**
 * 评论文字，交由 TextUtils
 */
public class CommentTextUtil {

	public static void setCommentText(Context context, TextView tv, String content, ShowMemberTO from, ShowMemberTO to,
			Runnable onClick, Drawable unPressedBg) {
		TextUtils.setText(context, tv, content, from, to, onClick, unPressedBg);
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
