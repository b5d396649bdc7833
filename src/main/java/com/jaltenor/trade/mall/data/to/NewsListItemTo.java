/*
 * Carries one news entry in a list. Its hash comes from a key that joins the inherited clz and
 * dataType names with releaseDate.
 */
package com.jaltenor.trade.mall.data.to;

public class NewsListItemTo extends ResTO {
	public String id;
	public String releaseDate;
	public String title;
	public String content;
	public String url;
	public String gameName;
	public String thumbUrl;
	public boolean isVideo;
	
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		return clz.name() + "_" + dataType.name() + "_" + releaseDate;
	}
	
}
