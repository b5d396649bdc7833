/*
 * Message-read response that holds a result code and a token.
 */
package com.jaltenor.trade.mall.data.to;

public class MessageReadTO extends ResTO {
	public short resultCode;
	public String token;
}
