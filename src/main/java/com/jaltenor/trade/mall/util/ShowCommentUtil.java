/*
 * deleteComment forwards its arguments to ShowUtil.requestDeleteComment, casting the raw List to
 * List<ShowDetailTO>. That cast is suppressed and not checked at runtime.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.widget.TextView;

import com.jaltenor.trade.mall.data.to.ShowDetailTO;

import java.util.List;

/**
 * 交由 ShowUtil
 */
public class ShowCommentUtil {

	@SuppressWarnings("unchecked")
	public static void deleteComment(Context context, long showId, long commentId, TextView commentTv, List list,
			Runnable runnable, boolean syncShowList) {
		ShowUtil.requestDeleteComment(context, showId, commentId, commentTv, (List<ShowDetailTO>) list, runnable, syncShowList);
	}
}
