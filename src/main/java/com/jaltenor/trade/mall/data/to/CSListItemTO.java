/*
 * Plain data holder for one list entry; toString joins the inherited clz and dataType with the id,
 * using underscores.
 */
package com.jaltenor.trade.mall.data.to;

public class CSListItemTO extends ResTO {
	public short resultCode;
	public String token;
	public String id;
	public String name;
	public String sessionKey;
	public String icon;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
