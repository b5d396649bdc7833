/*
 * More request URLs built with ApiConstants.url; only the accounts list carries the token, and the
 * two flash withdrawal URLs have no query.
 */
package com.jaltenor.trade.mall.api;

public class ApiUrls {

	public static String getWithdrawAccountsUrl(String type) {
		return ApiConstants.url("withdraw/accounts", "type", type, "token", ApiConstants.getToken());
	}

	public static String getFlashWithdrawInfoUrl() {
		return ApiConstants.url("withdraw/flashInfo");
	}

	public static String getFlashWithdrawUrl() {
		return ApiConstants.url("withdraw/flash");
	}
}
