/*
 * Holds a result code, token, an id and a news item list; unlike the other list holders here,
 * toString keys on id.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class NewsListTO extends ResTO {
	public short resultCode;
	public String token;
	public String id;
	public List<NewsListItemTo> newsItemList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
