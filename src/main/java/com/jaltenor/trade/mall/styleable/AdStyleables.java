/*
 * Attribute array for AdImageView, where index 0 is closeEnabled.
 */
package com.jaltenor.trade.mall.styleable;

import com.jaltenor.trade.mall.R;

/**
 * AdImageView的自定义属性：0 closeEnabled（是否可关闭）
 */
public final class AdStyleables {
	public static final int[] AdImageView = { R.attr.closeEnabled };
}
