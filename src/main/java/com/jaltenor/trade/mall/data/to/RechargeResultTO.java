/*
 * Recharge response, hashed by clz, dataType and resultMsg.
 */
package com.jaltenor.trade.mall.data.to;

public class RechargeResultTO extends ResTO {
	public short resultCode;
	public String resultMsg;
	public String token;
	
	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.resultMsg;
	}
}
