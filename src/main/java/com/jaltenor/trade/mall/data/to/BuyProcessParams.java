/*
 * Plain holder of a purchase's item and inputs; not a ResTO, and every amount in it is a string.
 */
package com.jaltenor.trade.mall.data.to;

public class BuyProcessParams {
	public ItemTO item;
	public String phoneNum;
	public String availBalance;
	public String quantity;
	public String itemValue;
	public String couponId;
	public String couponQuantity;
	public String extraParam;
}
