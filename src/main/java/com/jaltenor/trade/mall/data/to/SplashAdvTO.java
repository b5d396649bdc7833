/*
 * Serializable splash advert record: image width and height, link and original URLs, an expiry
 * time kept as a string, and a local URL.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

public class SplashAdvTO extends ResTO implements Serializable
{

	public int width;
	public int height;
	public String linkUrl;
	public String originalUrl;
	public String outDatedTime;
	public String localUrl;
}
