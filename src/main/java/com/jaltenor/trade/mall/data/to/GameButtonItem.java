/*
 * Plain holder for a button's title, icon URL, link URL and int bgRes; only title has a getter.
 */
package com.jaltenor.trade.mall.data.to;

public class GameButtonItem {
	public String title;
	public String iconUrl;
	public String url;
	public int bgRes;

	public String getTitle() {
		return title;
	}
}
