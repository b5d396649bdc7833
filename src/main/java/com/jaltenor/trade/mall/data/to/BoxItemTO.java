/*
 * Reply with one content string plus a code, a message and a token.
 */
package com.jaltenor.trade.mall.data.to;

public class BoxItemTO extends ResTO {
	public short resultCode;
	public String token;
	public String resultMsg;
	public String content;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
