/*
 * Holds a result code, token and coupon list; toString keys on the result code, not on any item.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class CouponListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<CouponListItemTO> couponItemList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
