/*
 * Holds a result code, token and favorite item list; toString joins clz, dataType and resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class FavorListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<FavorListItemTO> favorItemList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
