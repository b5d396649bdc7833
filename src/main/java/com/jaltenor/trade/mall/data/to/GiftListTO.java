/*
 * Holds a result code, token and gift item list; toString joins clz, dataType and resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class GiftListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<GiftListItemTO> giftItemList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
