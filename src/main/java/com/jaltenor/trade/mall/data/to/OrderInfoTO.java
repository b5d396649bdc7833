/*
 * Gathers an ItemTO with phone, balance, quantity, value and coupon fields, all kept as strings.
 */
package com.jaltenor.trade.mall.data.to;

public class OrderInfoTO {
	public ItemTO item;
	public String phoneNum;
	public String availBalance;
	public String quantity;
	public String itemValue;
	public String couponId;
	public String couponCode;
	public String couponQuantity;
}
