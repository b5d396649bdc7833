/*
 * Serializable bag of eleven String fields reached through getters and setters. Prices and the
 * isRepay, isCertificationd and isUploadScreenshots values are all kept as text, so any parsing or
 * range checking falls to the callers. Because every field is private, serialization carries all
 * eleven, including those with no getter.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

public class ShopGameOrder implements Serializable {
	private String serverId;
	private String server;
	private String typeId;
	private String type;
	private String order;
	private String key;
	/**
	 * minPrice and maxPrice are Strings, and their setters store any value as given, null
	 * included.
	 */
	private String minPrice;
	private String maxPrice;
	private String isRepay;
	private String isCertificationd;
	private String isUploadScreenshots;

	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	/**
	 * server and type have setters but no getters, so of each pair only serverId and typeId can be
	 * read back through this class.
	 */
	public void setServer(String server) { this.server = server; }
	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public void setType(String type) { this.type = type; }
	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
	public String getMaxPrice() { return maxPrice; }
	public void setMaxPrice(String maxPrice) { this.maxPrice = maxPrice; }
	public String getIsRepay() { return isRepay; }
	public void setIsRepay(String isRepay) { this.isRepay = isRepay; }
	public String getIsCertificationd() { return isCertificationd; }
	public void setIsCertificationd(String isCertificationd) { this.isCertificationd = isCertificationd; }
	public String getIsUploadScreenshots() { return isUploadScreenshots; }
	public void setIsUploadScreenshots(String isUploadScreenshots) { this.isUploadScreenshots = isUploadScreenshots; }
}
