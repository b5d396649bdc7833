/*
 * Notify address made by string concatenation onto BASE_URI, which already ends in a slash.
 */
package com.jaltenor.trade.mall.constant;

import com.jaltenor.trade.mall.data.api.Api;

public class PpPayPartnerConstant {
	public static final String strNotifyUrl = Api.BASE_URI + "recharge/ppPayNotify";
}
