/*
 * Goods-level reply with goods and group ids, agreement text, two paths and a list of
 * ModelViewItemTo; toString keys on goodsId rather than on resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ModelViewTO extends ResTO {
	public short resultCode;
	public String token;
	public String goodsId;
	public String sgId;
	public String groupType;
	public String agreement;
	public String path;
	public String goodsPath;
	public List<ModelViewItemTo> modelViewListTo;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + goodsId;
	}
}
