/*
 * List footer that supplies its content by inflating info_footer_view with no parent, so the base
 * footer receives a detached view.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltenor.trade.mall.R;

/**
 * 资讯列表的foot
 */
public class InfoFooterView extends BaseFooterView {

	public InfoFooterView(Context context, OnClickListener listener) {
		super(context, listener);
	}

	@Override
	public View createView() {
		return LayoutInflater.from(
				getContext()).inflate(R.layout.info_footer_view, null);
	}

}
