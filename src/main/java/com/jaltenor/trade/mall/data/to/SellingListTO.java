/*
 * Holds a result code, token and list of SellingInfoListTO entries; toString joins clz, dataType
 * and resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class SellingListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<SellingInfoListTO> sellingInfoListTo;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
