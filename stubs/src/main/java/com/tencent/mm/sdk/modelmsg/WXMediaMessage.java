/* Stand-in for the WeChat share/pay SDK: lets the calls run and records nothing. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
	}
}
