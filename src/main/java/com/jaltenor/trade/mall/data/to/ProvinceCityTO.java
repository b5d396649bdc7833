/*
 * Plain id-and-name pair for a province or city entry; unlike its neighbours, it does not extend
 * ResTO.
 */
package com.jaltenor.trade.mall.data.to;

public class ProvinceCityTO {
	public String id;
	public String name;
}
