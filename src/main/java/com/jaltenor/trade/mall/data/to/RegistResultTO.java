/*
 * Registration response with the new user's identity and token; hashCode comes from toString,
 * which joins clz, dataType and resultMsg.
 */
package com.jaltenor.trade.mall.data.to;

public class RegistResultTO extends ResTO {
	public String nickname;
	public String phoneNum;
	public short resultCode;
	public String resultMsg;
	public String token;
	public int userId;
	public String username;

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_" + this.resultMsg;
	}
}
