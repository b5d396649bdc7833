/*
 * Describes a payment channel with a name, icon, URL, an isWechat flag and a selected flag.
 */
package com.jaltenor.trade.mall.data.to;

public class PayChannelInfoTO {
	public String typeId;
	public String name;
	public String description;
	public String iconUrl;
	public String channelUrl;
	public boolean isWechat;
	public boolean selected;
}
