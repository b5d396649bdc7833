/*
 * Pairs a session key with its int unread count; toString keys on sessionKey.
 */
package com.jaltenor.trade.mall.data.to;

public class IMNewItemTO extends ResTO {
	public String sessionKey;
	public int unReadCnt;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + sessionKey;
	}
}
