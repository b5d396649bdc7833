/*
 * One box entry with a title and nested status and type objects; toString keys on its id.
 */
package com.jaltenor.trade.mall.data.to;

public class BoxItemInfoListTo extends ResTO {
	public long id;
	public short resultCode;
	public String token;
	public String title;
	public ItemInfoStatusTo boxItemInfoStatus;
	public ItemInfoTypeTo boxItemInfoType;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
