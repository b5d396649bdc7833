/*
 * Footer with a divider whose left inset can be switched on or off; createView inflates the
 * layout, keeps the inner line container and applies the inset by default.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;

/**
 * 带分割线的列表foot
 */
public class LineFooterView extends BaseFooterView {

	private RelativeLayout lineInsideLayout;

	public LineFooterView(Context context, OnClickListener listener) {
		super(context, listener);
	}

	@Override
	public View createView() {
		RelativeLayout footView = (RelativeLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.line_footer_view, null);
		lineInsideLayout = (RelativeLayout) footView
				.findViewById(R.id.line_footer_view_line_inside_layout);
		setCompletedLeftMargin(true);
		return footView;
	}

	/**
	 * 设置分割线左边是否有间隔
	 * */
	public void setCompletedLeftMargin(boolean ifMargin) {
		// Needs createView to have run first, since lineInsideLayout is assigned there; true sets
		// a left margin of space_size_90, and false removes all margins.
		RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) lineInsideLayout.getLayoutParams();
		if (ifMargin) {
			lineLp.setMargins((int) getResources().getDimension(
					R.dimen.space_size_90), 0, 0, 0);
		} else {
			lineLp.setMargins(0, 0, 0, 0);
		}
		lineInsideLayout.setLayoutParams(lineLp);
	}

}
