/*
 * One address reply, identified by the id that toString uses; the location comes as separate
 * province, city, district and street strings.
 */
package com.jaltenor.trade.mall.data.to;

public class AddressTO extends ResTO {
	public int id;
	public short resultCode;
	public String token;
	public String resultMsg;
	public String name;
	public String province;
	public String city;
	public String district;
	public String street;
	public String postcode;
	public String phone;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + id;
	}
}
