/*
 * Award reply with a notice, a tip and a list of award cards; toString keys on resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class AwardTO extends ResTO {
	public short resultCode;
	public String token;
	public String notice;
	public String tip;
	public List<AwardCardsItemTO> awardCardItemTOList;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
