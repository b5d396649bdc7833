/*
 * Bank list reply; toString keys on resultCode, so replies with the same code print alike.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class BankTO extends ResTO {
	public short resultCode;
	public String token;
	public List<BankInfoTO> banks;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
