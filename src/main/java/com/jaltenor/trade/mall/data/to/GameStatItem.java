/*
 * Holds a stat's int id, label and two int resource values; only statId has a getter.
 */
package com.jaltenor.trade.mall.data.to;

public class GameStatItem {
	public int statId;
	public String label;
	public int textColorRes;
	public int iconRes;

	public int getStatId() {
		return statId;
	}
}
