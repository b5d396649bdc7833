/*
 * Response that lists item types as GameListDetialTO entries, hashed by clz, dataType and
 * resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ItemTypeListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<GameListDetialTO> types;

	@Override
	public int hashCode() {

		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.clz.name() + "_" + this.dataType.name() + "_"
				+ this.resultCode;
	}

}
