/*
 * Response with card face values and a notice. toString ends in "_" with no key after it, so every
 * instance with the same clz and dataType hashes alike.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class QQCardTO extends ResTO {
	
	public short resultCode;
	public String token;
	public List<FacePriceDetialTO> facePrices;
	
	/**
	 * 须知
	 */
	public String notice;
	
	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_";
	}
}
