package com.jaltenor.trade.mall.api;

public class ApiParams {

	/** URL of the advert list for one ad position of the given app. */
	public static String buildAdParams(String position, String app) {
		return ApiConstants.url("adv/position", "position", position, "app", app);
	}
}
