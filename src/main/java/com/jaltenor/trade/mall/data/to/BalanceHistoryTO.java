/*
 * Balance history reply holding its detail rows; toString keys on resultCode, not on any row.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class BalanceHistoryTO extends ResTO {
	public short resultCode;
	public String token;
	public List<BalanceDetialTO> balanceDetialList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
