/*
 * Details of one game item listing: image URL lists, title, server and game, price and intro,
 * numeric server and type ids, and a flag the doc calls whether it is selling.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;
import java.util.List;

public class GameItemDetialTO extends   ResTO implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public List<String> icons;
	public List<String> goodsIcons;
	public String title;
	public String server;
	/**
	 * 游戏ID+服务器ID+交易类型组成（未启用）
	 * */
	public String type;
	public String gameLogo;
	public String gameName;
	public int serverId;
	public String price;
	public String itemIntro;
	public int typeId;
	/**
	 * 是否在售交易
	 * */
	public boolean isNoSelling = false;
	public int num;
	@Override
	public int hashCode() {  
		return this.toString().hashCode();
	}
	
	@Override
	public String toString() {
		return "";
	}
}
