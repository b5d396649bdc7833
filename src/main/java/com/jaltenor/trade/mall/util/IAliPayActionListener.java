/*
 * Callbacks for one payment flow: order id received, success, or failure with a message.
 */
package com.jaltenor.trade.mall.util;

/**
 * 支付宝支付过程的回调
 */
public interface IAliPayActionListener {
	void orderId(String orderId);

	void onPaySuccess();

	void onFailure(String err);
}
