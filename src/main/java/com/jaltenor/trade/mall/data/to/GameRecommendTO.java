/*
 * Holds a result code and a list of recommended games, with no token field; toString keys on
 * resultCode.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class GameRecommendTO extends ResTO {
	public short resultCode;
	public List<GameRecommendItemTO> games;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + resultCode;
	}
}
