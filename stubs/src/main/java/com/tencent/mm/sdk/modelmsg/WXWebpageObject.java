/* Stand-in for the WeChat share/pay SDK: lets the calls run and records nothing. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
