/*
 * Builds the mall server's request URLs: each getter names a path under Api.BASE_URI and passes
 * its query to url() as alternating name and value strings, which the builder encodes. Getters
 * that need the user add a token read from JaltenorApp on each call, so a URL built while logged
 * out carries an empty token.
 */
package com.jaltenor.trade.mall.api;

import android.net.Uri;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.api.Api;

/** URLs of the mall server, built on Api.BASE_URI; pairs of name and value become the query, null values are left out. */
public class ApiConstants {

	/**
	 * query must have an even length, or query[i + 1] throws ArrayIndexOutOfBoundsException. For
	 * example, url("adv/page", "type", "1", "page", null) gives BASE_URI followed by
	 * adv/page?type=1.
	 */
	static String url(String path, String... query) {
		// The path is appended as given and treated as already encoded; only the query names and
		// values are escaped.
		Uri.Builder builder = Api.BASE_URI.buildUpon().appendEncodedPath(path);
		for (int i = 0; i < query.length; i += 2) {
			if (query[i + 1] != null) {
				builder.appendQueryParameter(query[i], query[i + 1]);
			}
		}
		return builder.build().toString();
	}

	public static String getToken() {
		// Returns an empty string instead of null, so the token parameter is still sent, as
		// token=, when logged out.
		return JaltenorApp.token == null ? "" : JaltenorApp.token;
	}

	public static String getPageAdvUrl(String type, String page) {
		return url("adv/page", "type", type, "page", page);
	}

	public static String getAdvertUrl(String pv, String app) {
		return url("adv/advert", "pv", pv, "app", app);
	}

	public static String getPayConfirmUrl(String itemId, String extraInfo) {
		return url("order/payConfirm", "itemId", itemId, "extraInfo", extraInfo, "token", getToken());
	}

	public static String getCreateOrderUrl(int orderType, String itemId, int amount) {
		// The numbers are turned into strings, so they are never null and always sent.
		return url("order/create", "orderType", String.valueOf(orderType), "itemId", itemId, "amount", String.valueOf(amount), "token", getToken());
	}

	public static String getCouponCheckUrl(String code, String itemId, String amount) {
		return url("coupon/check", "code", code, "itemId", itemId, "amount", amount, "token", getToken());
	}

	public static String getCouponListUrl(String itemId, String quantity) {
		return url("coupon/list", "itemId", itemId, "quantity", quantity, "token", getToken());
	}

	/**
	 * Same path as the overload above, without the item and quantity parameters.
	 */
	public static String getCouponListUrl() {
		return url("coupon/list", "token", getToken());
	}

	public static String getVerifyPayPwdUrl() {
		// No query parameters, not even the token.
		return url("member/verifyPayPwd");
	}

	public static String getBankPayUrl() {
		return url("pay/bank");
	}

	public static String getAliPayUrl() {
		return url("pay/ali");
	}

	public static String getWechatPayUrl() {
		return url("pay/wechat");
	}

	public static String getChannelPayUrl() {
		return url("pay/channel");
	}

	public static String getWechatPayResultUrl() {
		return url("pay/wechatResult");
	}

	public static String getCouponBuyUrl() {
		return url("order/couponBuy");
	}

	public static String getAliWechatOrderUrl() {
		return url("order/aliWechat");
	}

	public static String getWechatOrderUrl() {
		return url("order/wechat");
	}

	public static String getWechatOrderPayUrl() {
		return url("order/wechatPay");
	}

	public static String getSellingGoodsUrl(int cnt, int pos, int type, int status) {
		// All four numbers are always sent; cnt is the parameter that list loaders read as the
		// page size.
		return url("goods/selling", "cnt", String.valueOf(cnt), "pos", String.valueOf(pos), "type", String.valueOf(type), "status", String.valueOf(status), "token", getToken());
	}

	public static String getGameServerUrl(String goodsId) {
		return url("game/server", "goodsId", goodsId);
	}

	public static String getMyGamesUrl() {
		return url("game/my");
	}

	public static String getGamePageUrl() {
		return url("game/page");
	}

	public static String getGameDetailUrl() {
		return url("game/detail");
	}

	public static String getDownloadCenterListUrl() {
		return url("download/centerList");
	}

	public static String getDownloadInfoUrl() {
		return url("download/info");
	}

	public static String getAccountInfoUrl() {
		return url("account/info", "token", getToken());
	}

	public static String getRewardPriceUrl(String rewardType) {
		return url("reward/price", "rewardType", rewardType, "token", getToken());
	}

	public static String myShowTagsUrl() {
		return url("show/myTags", "token", getToken());
	}
}
