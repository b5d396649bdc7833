/*
 * A selectable id and name option with an isSelected flag; toString keys on id.
 */
package com.jaltenor.trade.mall.data.to;

public class ModelViewValues extends ResTO {
	public String id;
	public String name;
	public boolean isSelected;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
