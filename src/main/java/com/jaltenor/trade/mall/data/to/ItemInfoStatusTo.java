/*
 * Pairs an id with a description; toString joins the inherited clz and dataType with the id.
 */
package com.jaltenor.trade.mall.data.to;

public class ItemInfoStatusTo extends ResTO {
	public String id;
	public String description;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
