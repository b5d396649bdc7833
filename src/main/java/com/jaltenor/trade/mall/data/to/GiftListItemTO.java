/*
 * One gift entry with string prices, a bind flag and a numeric id; toString joins the inherited
 * clz and dataType with the id.
 */
package com.jaltenor.trade.mall.data.to;

public class GiftListItemTO extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	public String title;
	public String detail;
	public String price;
	public String oriPrice;
	public boolean isNeedBind;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
