/*
 * Bargain reply for one item, with maxPrice and minPrice as strings and a notice; toString keys on
 * itemId.
 */
package com.jaltenor.trade.mall.data.to;

public class BargainTO extends ResTO {
	public short resultCode;
	public String token;
	public String resultMsg;
	public String itemId;
	public String maxPrice;
	public String minPrice;
	public String notice;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + itemId;
	}
}
