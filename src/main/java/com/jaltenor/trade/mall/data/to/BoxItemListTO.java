/*
 * Reply wrapping a list of BoxItemInfoListTo entries; toString keys on resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class BoxItemListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<BoxItemInfoListTo> boxItemInfoList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
