/*
 * Search detail response with an item id, price and HTML content.
 */
package com.jaltenor.trade.mall.data.to;

public class SchGameDetailTO extends ResTO{
	public short resultCode;
	public long itemId;
	public int price;
	public String htmlContent;
}
