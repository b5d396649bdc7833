/*
 * Holds a result code, token and order item list; toString keys on resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class OrderTO extends ResTO {
	public short resultCode;
	public String token;
	public List<OrderItemTO> orderList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
