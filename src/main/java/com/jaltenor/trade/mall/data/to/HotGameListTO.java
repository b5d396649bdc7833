/*
 * Single entry of HotGameTO's hotGameList: a numeric id, with name, rank, num, logo and position
 * as strings; toString keys on id.
 */
package com.jaltenor.trade.mall.data.to;

public class HotGameListTO extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	public String name;
	public String rank;
	public String num;
	public String gameLogo;
	public String position;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
