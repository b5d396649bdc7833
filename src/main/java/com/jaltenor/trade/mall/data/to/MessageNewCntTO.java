/*
 * Response that gives the count of unread messages.
 */
package com.jaltenor.trade.mall.data.to;

public class MessageNewCntTO extends ResTO {
	public short resultCode;
	public String token;
	/**新消息的数量*/
	public int unReadCnt;

}
