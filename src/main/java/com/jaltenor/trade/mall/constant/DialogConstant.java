package com.jaltenor.trade.mall.constant;

import android.content.Context;

import com.jaltenor.trade.mall.util.UiUtils;

/** Dialog and button sizes, scaled from a 480 px wide design to the screen. */
public class DialogConstant {
	private static final DialogConstant INSTANCE = new DialogConstant();

	public static DialogConstant getInstance() {
		return INSTANCE;
	}

	public int getDialogWidth(Context context) {
		return UiUtils.getScreenWidth(context) - UiUtils.getIntForScalX(context, 40);
	}

	public int getBtnMargins(Context context) {
		return UiUtils.getIntForScalX(context, 20);
	}

	/** Two buttons side by side: the row keeps a margin on each side and one between them. */
	public int getBtnWidth(Context context) {
		return (getDialogWidth(context) - getBtnMargins(context) * 3) / 2;
	}

	public int getBtnHeigth(Context context) {
		return UiUtils.getIntForScalX(context, 70);
	}
}
