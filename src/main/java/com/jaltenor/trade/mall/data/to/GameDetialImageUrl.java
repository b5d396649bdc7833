/*
 * Pairs an appUrl with an originalUrl; toString keys on appUrl.
 */
package com.jaltenor.trade.mall.data.to;

public class GameDetialImageUrl extends ResTO {
	public String appUrl;
	public String originalUrl;

	@Override
	public String toString() {
		return clz + "_" + dataType + "_" + appUrl;
	}
}
