/*
 * Orders goods category items; compare returns 1 for every pair of items.
 */
package com.jaltenor.trade.mall.ui.widget;

import com.jaltenor.trade.mall.data.to.GoodsCategoryItemTO;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GoodsCategoryItemTO> {

	@Override
	public int compare(GoodsCategoryItemTO o1, GoodsCategoryItemTO o2) {
		return 1;
	}
}
