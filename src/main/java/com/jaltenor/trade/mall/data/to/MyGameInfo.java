/*
 * Plain holder for one game card: name, icon and tags, text lines, stat items, charge and download
 * buttons, two trade counts and a buyer flag.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class MyGameInfo {
	public String gameId;
	public String gameName;
	public String iconUrl;
	public String[] iconTags;
	public String desc;
	public String statusText;
	public List<String> details;
	public List<GameStatItem> stats;
	public List<GameButtonItem> chargeItems;
	public List<GameButtonItem> downloadItems;
	public int tradingCount;
	public int tradeType;
	public boolean isBuyer;
}
