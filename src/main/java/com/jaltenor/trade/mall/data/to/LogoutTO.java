/*
 * Logout response that adds only a result code to the ResTO base fields.
 */
package com.jaltenor.trade.mall.data.to;

public class LogoutTO extends ResTO {
	public short resultCode;

}
