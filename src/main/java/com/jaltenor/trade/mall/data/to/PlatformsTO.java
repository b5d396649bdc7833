/*
 * Serializable platform record with an int id, icon, description and name.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

public class PlatformsTO implements Serializable {
	public int id;
	public String icon;
	public String description;
	public String name;
}
