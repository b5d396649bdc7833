/*
 * Plain pair of text and link, with no toString or parcel support.
 */
package com.jaltenor.trade.mall.data.to;

public class NoticeItem {
	public String text;
	public String link;
}
