/*
 * One coupon entry whose counts, prices and dates all arrive as strings, not numbers; toString
 * joins the inherited clz and dataType with the numeric id.
 */
package com.jaltenor.trade.mall.data.to;

public class CouponListItemTO extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	public String title;
	public String validDate;
	public String validCnt;
	public String remainCnt;
	public String notice;
	public String price;
	public String amount;
	public String count;
	public String quantity;
	public String description;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
