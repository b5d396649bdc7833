/*
 * Holds a result code, token and list of card details; toString keys on resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class CardListTO extends ResTO {
	public short resultCode;
	public String token;
	public List<CardListDetailTO> cards;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
