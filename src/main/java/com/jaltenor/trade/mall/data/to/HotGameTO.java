/*
 * Holds a result code, token and list of HotGameListTO entries; toString keys on resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class HotGameTO extends ResTO {
	public short resultCode;
	public String token;
	public List<HotGameListTO> hotGameList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
