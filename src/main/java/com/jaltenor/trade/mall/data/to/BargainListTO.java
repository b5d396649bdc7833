/*
 * Bargain list reply wrapping BargainListItemTO rows; toString shows resultCode, not the rows.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class BargainListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<BargainListItemTO> bargainItemList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
