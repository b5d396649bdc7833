/*
 * Reply carrying only a result code, a message and a token.
 */
package com.jaltenor.trade.mall.data.to;

public class BindResultTO extends ResTO {
	public short resultCode;
	public String resultMsg;
	public String token;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
