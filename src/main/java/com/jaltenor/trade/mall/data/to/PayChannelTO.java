/*
 * Holds one pay channel's display name, icon, description, enabled flag and nested channel
 * entries, plus a selected flag that starts false.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.ArrayList;

public class PayChannelTO extends ResTO
{

	public String channelName;
	public String channelIcon;
	public String channelDesc;
	public boolean enabled;
	public ArrayList<PayChannelInfoTO> channels;

	public boolean selected = false;

}
