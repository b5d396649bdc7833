/*
 * Carries the string fields of a push message that decide where the app jumps; the doc comments
 * name the field groups each jump needs, and sample values such as "null" arrive as text.
 */
package com.jaltenor.trade.mall.data.to;

public class BaiduPushTO { 
	/**
	 * 需包含以下三个字段跳转有效
	 * typeId
	 * serverId
	 * gameId
	 */
	public String typeId; // "null",
	public String serverId; // "31352",
	public String gameId; // "582",
	/**
	 * 需包含以下gameName\gameIds\typeId\activityName\cardSellFlag是码卡
	 * 
	 */
	public String gameName; //":"null",
	public String gameIds; // "null",
	public String activityName; // "默认消息",
	public String cardSellFlag; // "1"
	
	/**
	 * 需包含以下url\typeId\serverId
	 */
	public String url;
	
	/**
	 * 需包含以下sessionKey跳转有效
	 * */
	public String sessionKey;
	
	public String goodsId;
	
	/**
	 * 是否跳入号码管理
	 * */
	public String numberListFlag;
	/**
	 * 是否跳入首页
	 * */
	public String toHomeIndex;
}
