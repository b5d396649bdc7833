/*
 * Opens the ad link in map through adImageView's openLink on each click.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.view.View;

import java.util.Map;

class AdLinkClickListener implements View.OnClickListener {
    Map map;
    AdImageView adImageView;

    @Override
	public void onClick(View v) {
		adImageView.openLink(map);
	}
}
