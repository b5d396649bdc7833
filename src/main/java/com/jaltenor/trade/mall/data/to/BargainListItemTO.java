/*
 * One bargain row: prices and date arrive as strings, and its long id is what toString shows.
 */
package com.jaltenor.trade.mall.data.to;

public class BargainListItemTO extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	public String title;
	public String itemId;
	public String oriPrice;
	public String payPrice;
	public String createdDate;
	public String iconUrl;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
