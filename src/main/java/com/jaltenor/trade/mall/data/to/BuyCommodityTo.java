/*
 * Gathers a purchase's inputs: the item, quantity, coupon choice, available balance and phone
 * number, mostly as strings.
 */
package com.jaltenor.trade.mall.data.to;

public class BuyCommodityTo {
	public ItemTO mItemTo;
	public String mQuantity;
	public String mItemQuantityValue;
	public String mCouponId;
	public String mCouponPrice;
	public String mCouponQuantity;
	public String mAvailBalance;
	public String mPhoneNum;
}
