/*
 * One recommended game with an int id, title and package name; toString keys on gameId.
 */
package com.jaltenor.trade.mall.data.to;

public class GameRecommendItemTO extends ResTO {
	public int gameId;
	public String title;
	public String packageName;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + gameId;
	}
}
