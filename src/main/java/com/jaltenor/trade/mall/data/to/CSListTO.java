/*
 * Holds a result code, token, status text and a list of CSListItemTO entries; toString keys on
 * resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.ArrayList;

public class CSListTO extends ResTO {
	public short resultCode;
	public String token;
	public String csStatusInfo;
	public ArrayList<CSListItemTO> csItemList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
