/*
 * Builds the addresses the app requests from its mall server, mostly as android.net.Uri values,
 * with a few methods returning plain Strings. Most methods parse a relative path and then add
 * query parameters in order through Uri.Builder. A few start from Api.BASE_URI instead, either by
 * extending it with appendPath or by joining its text to a path. Signed-in calls take their token
 * from getToken, which reads JaltenorApp.token and rewrites JaltenorApp.isLogin on every call, so
 * building such a Uri also refreshes that flag. Paged lists carry cnt with pos, lastId or
 * oldestId, and getNextOffsetUri moves a page Uri forward by adding cnt to pos. Every method is
 * static, and the class holds no state beyond two page prefixes and a preference helper created at
 * class load.
 */
package com.jaltenor.trade.mall.net;

import android.net.Uri;
import android.text.TextUtils;

import com.downjoy.android.base.util.UriUtils;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.api.Api;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.Utils;

public class UriHelper {
    /**
     * Prefix for the bargaining page, used by getShoppingUri when isBuy is false. It ends at the
     * act= key, so the action name and every later parameter are appended to it as raw text rather
     * than through Uri.Builder.
     */
    static final String NEGOTIATE = "http://mall.example/xhtml/bcs.jx?act=";
    /**
     * Prefix used by getShoppingUri when isBuy is true. Like NEGOTIATE it stops at act=, so the
     * appended string must supply the action value first and then the rest of the query.
     */
    static final String SHOPPING = "http://mall.example/xhtml/ocs.jx?act=";
    /**
     * This is initialized when the class loads, so JaltenorApp must already be set up before any
     * UriHelper member is first touched.
     */
    static PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(JaltenorApp.get().getContext());

    /**
     * Returns a relative path with no scheme, host or query, so no token is attached here even
     * when one is stored.
     */
    public static Uri getLoginUri() {
        return Uri.parse("member/login");
    }

    public static Uri getDeviceInfo() {
        // Sends device data without a token: imei and mac come from JaltenorApp, and the numeric
        // channel id is turned into decimal text, so channel 12 is sent as ccid=12.
        Uri.Builder uriBuilder = Uri.parse("member/addDeviceInfo").buildUpon();
        uriBuilder.appendQueryParameter("imei", JaltenorApp.get().getImei());
        uriBuilder.appendQueryParameter("mac", JaltenorApp.get().getMAC());
        uriBuilder.appendQueryParameter("ccid", String.valueOf(JaltenorApp.get().getChannelId()));
        return uriBuilder.build();
    }

    public static Uri getListPartitionAreaUri(int position) {
        Uri.Builder uriBuilder = Uri.parse("adv/listPartitionArea").buildUpon();
        // getToken also rewrites JaltenorApp.isLogin, so building this Uri refreshes the login
        // flag as a side effect. A signed-out user still gets an empty token= parameter.
        uriBuilder.appendQueryParameter("token", getToken());
        // vCode is the static JaltenorApp.versionCode, not the versionCode from the API context used
        // in getUpgradeUri.
        uriBuilder.appendQueryParameter("vCode", String.valueOf(JaltenorApp.versionCode));
        // pos is the caller's position, sent as decimal text; unlike the paging builders it is not
        // paired with cnt.
        uriBuilder.appendQueryParameter("pos", String.valueOf(position));
        return uriBuilder.build();
    }


    public static Uri getAdvUri(String location, String gameId) {
        //地址：/adv/list
        /*参数：
        type:位置
        channelId:频道，默认值为8
        gameId:游戏， 可选，用于游戏分享页面
        */
        Uri.Builder uriBuilder = Api.BASE_URI.buildUpon();
        // Extends Api.BASE_URI with appendPath instead of parsing a relative string, so the result
        // keeps whatever the base holds, and each added segment is encoded by the builder.
        uriBuilder.appendPath("adv");
        uriBuilder.appendPath("list");
        // location is sent under the key type, and channelId is fixed, so callers cannot pick
        // another channel through this method.
        uriBuilder.appendQueryParameter("type", location);
        uriBuilder.appendQueryParameter("channelId", "8");
        // android.text.TextUtils.isEmpty treats null and a zero-length string alike, so either one
        // leaves gameId out entirely instead of sending gameId= with no value.
        if (!TextUtils.isEmpty(gameId))
            uriBuilder.appendQueryParameter("gameId", gameId);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getPromotionsAdvUri(String type, int cnt, int pos, int lastId) {
        // Uses the same adv/list endpoint as getAdvUri, but pages with cnt, pos and lastId and
        // sends neither gameId nor token.
        Uri.Builder uriBuilder = Api.BASE_URI.buildUpon();
        uriBuilder.appendPath("adv");
        uriBuilder.appendPath("list");

        uriBuilder.appendQueryParameter("type", type);
        uriBuilder.appendQueryParameter("channelId", "8");
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        // All three paging values are always sent; a caller with no last id still passes a number,
        // and 0 becomes lastId=0.
        uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));

        return uriBuilder.build();

    }

    public static Uri getUpgradeUri() {
        Uri.Builder uriBuilder = Api.BASE_URI.buildUpon();
        // Also built on Api.BASE_URI like getAdvUri, whereas most getters here return a relative
        // path.
        uriBuilder.appendPath("upgrade");
        uriBuilder.appendPath("info");
        // The version comes from the API context rather than the static JaltenorApp.versionCode.
        uriBuilder.appendQueryParameter("versionCode", String.valueOf(JaltenorApp.get().getApiContext().getVersionCode()));
        // pack is the running app's package name, read from JaltenorApp at call time.
        uriBuilder.appendQueryParameter("pack", JaltenorApp.get().getPackageName());
        uriBuilder.appendQueryParameter("token", getToken());
        // build() is called once for the log and again for the return. Each call makes a new Uri
        // from the same builder state, so logging does not change the result; the same holds for
        // every logging builder below.
        Logger.w("dddddddddd", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

    public static Uri getLogoutUri() {
        Uri.Builder uriBuilder = Uri.parse("member/logout").buildUpon();
        // Logout sends the current token; if none is stored, the request still carries token with
        // an empty value.
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getMessageNewCntUri() {
        Uri.Builder uriBuilder = Uri.parse("message/new").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    /**
     * Offset paging: with cnt=20, pos=40 is the page after pos=20, matching how getNextOffsetUri
     * advances pos by cnt.
     */
    public static Uri getMessageInboxUriByPos(int cnt, int pos) {
        Uri.Builder uriBuilder = Uri.parse("message/inbox").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    /**
     * Id-based paging variant: lastId takes the place of pos, and the query reads token, lastId,
     * cnt in that order.
     */
    public static Uri getMessageInboxUriByLastId(int cnt, int lastId) {
        Uri.Builder uriBuilder = Uri.parse("message/inbox").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        return uriBuilder.build();
    }

    /**
     * Sends lastId and pos together; the two builders above each send only one of them, and all
     * three use the same message/inbox path.
     */
    public static Uri getMessageInboxUri(int lastId, int cnt, int pos) {
        Uri.Builder uriBuilder = Uri.parse("message/inbox").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }


    /**
     * ids arrives as one caller-joined string, and appendQueryParameter encodes it as a single
     * value, so whatever separator the caller used travels inside that one parameter.
     */
    public static Uri getMessageDeleteUri(String ids) {
        Uri.Builder uriBuilder = Uri.parse("message/delete").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("ids", ids);
        return uriBuilder.build();
    }

    /**
     * Takes the same ids shape as getMessageDeleteUri, on the set-read path.
     */
    public static Uri getMessageReadUri(String ids) {
        Uri.Builder uriBuilder = Uri.parse("message/set-read").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("ids", ids);
        return uriBuilder.build();
    }


    /**
     * imei comes from the caller here, whereas getIMRecipientsUri and getIMSessionKeyUri read it
     * from JaltenorApp themselves.
     */
    public static Uri getIMNewCntUri(String imei) {
        Uri.Builder uriBuilder = Uri.parse("im/new").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("imei", imei);
        return uriBuilder.build();
    }

    /**
     * No token or query is added to im/synnew; getIMSendUri below has the same bare-path shape.
     */
    public static Uri getIMsynnewUri() {
        Uri.Builder uriBuilder = Uri.parse("im/synnew").buildUpon();
        return uriBuilder.build();
    }

    public static Uri getIMRecipientsUri() {
        Uri.Builder uriBuilder = Uri.parse("im/recipients").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("imei", JaltenorApp.get().getImei());
        Logger.i("token", "getIMRecipientsUri==>" + uriBuilder.build().toString());
        return uriBuilder.build();
    }

    //im/:sessionKey
    public static Uri getIMSessionKeyUri(String sessionKey) {
        // sessionKey is joined into the path before parsing, so a key containing '/', '?' or '#'
        // would be read as path, query or fragment structure rather than as one segment; a plain
        // key gives im/<key>.
        Uri.Builder uriBuilder = Uri.parse("im/" + sessionKey).buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("imei", JaltenorApp.get().getImei());
        Logger.i("token", "getIMSessionKeyUri==>" + uriBuilder.build().toString());
        return uriBuilder.build();
    }

    public static Uri getIMSendUri() {
        Uri.Builder uriBuilder = Uri.parse("im/send").buildUpon();
        return uriBuilder.build();
    }

    public static Uri getAddIDCardPicUri() {
        return Uri.parse("member/addIDCardPic");
    }

    public static Uri getUpLoadUri() {
        return null;
    }

    /**
     * Reads pos and cnt from the page Uri as ints and puts their sum back as the new pos, so a
     * page with pos=20 and cnt=20 yields one with pos=40.
     */
    public static Uri getNextOffsetUri(Uri currentPageUri) {
        int currentPos = UriUtils.getIntParam(currentPageUri, "pos");
        int cnt = UriUtils.getIntParam(currentPageUri, "cnt");
        return UriUtils.replaceQueryParameter(currentPageUri, "pos", String.valueOf(currentPos + cnt));
    }

    /**
     * Reads the shared login token and, as a side effect, sets JaltenorApp.isLogin to whether a
     * token exists. A null token gives an empty string, so every builder that appends it sends
     * "token=" with no value rather than leaving the parameter out.
     */
    public static String getToken() {
        String token = "";
        if (!(JaltenorApp.token == null)) {
            JaltenorApp.isLogin = true;
            token = JaltenorApp.token;
        } else {
            JaltenorApp.isLogin = false;
        }
        return token;
    }

    public static Uri getSendCheckCodeUri() {
        // Many getters from here on return only a path. Any token or form fields for these calls
        // are not part of the Uri, unlike the builders that call getToken.
        return Uri.parse("sms/sendCheckCode");
    }

    //充值转账
    public static Uri getTransferUri() {
        return Uri.parse("account/transfer");
    }

    //充值卡充值
    public static Uri getRechargeCardUri() {
        return Uri.parse("recharge/card");
    }

    //银行卡转账
    public static Uri getBankRemitUri() {
        return Uri.parse("recharge/remit");
    }

    //发送银行转账
    public static Uri getSendRemitInfoUri() {
        return Uri.parse("sms/sendRemitInfo");
    }

    //取消银行转账
    public static Uri getCancleBankRemitUri() {
        return Uri.parse("recharge/cancelRemit");
    }


    //申请提现
    public static Uri getWithdrawUri() {
        return Uri.parse("account/withdraw");
    }

    //获取申请提现
    public static Uri getToWithdrawUri() {
        return Uri.parse("account/toWithdraw");
    }

    //添加提现账号
    public static Uri getaddWithdrawAccountUri() {
        return Uri.parse("account/addWithdrawAccount");
    }

    //上传汇款单
    public static Uri getRemittanceSlipUri() {
        return Uri.parse("recharge/remittanceSlip");
    }

    //绑定手机号码
    public static Uri getBindPhoneUri() {
        return Uri.parse("member/bindPhone");
    }

    //绑定设备
    public static Uri getBindDeviceId() {
        return Uri.parse("member/bindDeviceId");
    }

    // 检测注册验证码
    public static Uri checkRegistSmsCheckCode() {
        return Uri.parse("member/checkRegistPhoneNum");
    }

    //检测获取注册验证码
    public static Uri checkRegistSmsPhoneNum() {
        return Uri.parse("sms/sendMOCheckCode");
    }

    //设置收货地址
    public static Uri getSetAddressUri() {
        // Built through a builder with nothing appended, so the result matches Uri.parse on the
        // same path, with no token.
        Uri.Builder uriBuilder = Uri.parse("member/setAddress").buildUpon();
        return uriBuilder.build();
    }

    //账号概述
    public static Uri getAccountOverviewUri() {
        Uri.Builder uriBuilder = Uri.parse("account/my").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.w("参数", uriBuilder.build().getQuery());
        Logger.w("参数2", uriBuilder.build().getPath());
        return uriBuilder.build();
    }

    /**
     * type is passed through unchanged after the token; an empty type is still appended as type=
     * with no value.
     */
    public static Uri getCreditInfoUri(String type) {
        Uri.Builder uriBuilder = Uri.parse("account/creditInfo").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("type", type);
        return uriBuilder.build();
    }

    //  删除地址
    public static Uri getDeleteAddressUri() {
        // Only the token is sent; which address to delete is not part of this Uri.
        Uri.Builder uriBuilder = Uri.parse("member/deleteAddress").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getToCardUri() {
        Uri.Builder uriBuilder = Uri.parse("recharge/toCard").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //  取消提现
    public static Uri getCancelWithdrawUri() {
        Uri.Builder uriBuilder = Uri.parse("account/cancelWithdraw").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //支付宝
    public static Uri getToAliPayUri() {
        Uri.Builder uriBuilder = Uri.parse("recharge/toAlipay").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getToPpPayUri() {
        // Has the same token-only shape as getToAliPayUri, for the PP pay page; getPPPaySwitch
        // below differs only in its path.
        Uri.Builder uriBuilder = Uri.parse("recharge/toPPpay").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getPPPaySwitch() {
        Uri.Builder uriBuilder = Uri.parse("recharge/ppPaySwitch").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getdeleteWithdrawAccountUri(String id) {
        Uri.Builder uriBuilder = Uri.parse("account/deleteWithdrawAccount").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        // id is appended after the token, with no check on its content.
        uriBuilder.appendQueryParameter("id", id);
        return uriBuilder.build();
    }

    public static Uri getBalanceInfoUri(String id) {
        Uri.Builder uriBuilder = Uri.parse("account/balance").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        // The argument named id is sent under the key withdrawId, not id.
        uriBuilder.appendQueryParameter("withdrawId", id);
        Logger.w("参数", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

    public static Uri getToBankRemitUri() {
        Uri.Builder uriBuilder = Uri.parse("recharge/toRemit").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getWithdrawAccountUri() {
        Uri.Builder uriBuilder = Uri.parse("account/getWithdrawAccount").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.e("uri", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

    //银行账户获取
    public static Uri getBanksInfoUri() {
        Uri.Builder uriBuilder = Uri.parse("recharge/banksInfo").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getMemberMyUri() {
        Uri.Builder uriBuilder = Uri.parse("member/my").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    public static Uri getAddressUri() {
        Uri.Builder uriBuilder = Uri.parse("member/getAddress").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //获取转账
    public static Uri getToTransferUri() {
        Uri.Builder uriBuilder = Uri.parse("account/toTransfer").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //获取汇款单
    public static Uri getRemittanceUri() {
        Uri.Builder uriBuilder = Uri.parse("recharge/getRemittanceSlip").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //我的币
    public static Uri getScoreHistoryUri(long lastId, int pos) {
        // cnt is fixed at 20, so each page here asks for twenty entries. lastId is a long, while
        // pos stays an int.
        Uri.Builder uriBuilder = Uri.parse("account/scoreHistory").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", "20");
        uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //我的币
    public static Uri getScoreHistoryUri(int pos) {
        // Overload without lastId: it sends token, cnt=20 and pos only, so a page can be requested
        // by position alone.
        Uri.Builder uriBuilder = Uri.parse("account/scoreHistory").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", "20");
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //搜索出售中的商品
    public static Uri getShopGameItemUri() {
        Uri.Builder uriBuilder = Uri.parse("shop/searchSellingGoods").buildUpon();
        return uriBuilder.build();
    }

    //流水记录balanceHistory
    public static Uri getbalanceHistoryUri(long lastId, String type, int pos) {
        // Both balanceHistory overloads fix cnt at 20. This one adds lastId before type, and the
        // overload below omits lastId.
        Uri.Builder uriBuilder = Uri.parse("account/balanceHistory").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", "20");
        uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        uriBuilder.appendQueryParameter("type", type);
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //流水记录balanceHistory
    public static Uri getbalanceHistoryUri(String type, int pos) {
        Uri.Builder uriBuilder = Uri.parse("account/balanceHistory").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", "20");
        uriBuilder.appendQueryParameter("type", type);
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    public static Uri getRegisterUri() {
        return Uri.parse("member/registWithPhoneNum");
    }

    public static Uri getRegisterVerificationCodeUri(String deviceId) {
        // The device id is sent under the key d, and no token is added.
        Uri.Builder uriBuilder = Uri.parse("binary/imagecode").buildUpon();
        uriBuilder.appendQueryParameter("d", deviceId);
        return uriBuilder.build();
    }

    public static Uri getRegisterNameIsExistUri() {
        return Uri.parse("member/nameIsExist");
    }

    //获取区服
    public static Uri getFirstChargeNumberUri() {
        return Uri.parse("shop/schGame");
    }

    //获取出售商品列表
    public static Uri getFirstChargeGoodsUri(String gameId) {
        // gameId becomes the last path segment by string joining, so it must be a plain segment;
        // getSchGoodsList below builds the same path.
        return Uri.parse("shop/schGoodsList/" + gameId);
    }

    //获取出售商品信息
    public static Uri getGoodItemUri(String itemId) {
        // Builds the same path as getSchGameItem further down.
        return Uri.parse("shop/schGameItem/" + itemId);
    }

    /*------------首充-----------*/

    //获取开服游戏
    public static Uri getStartNumberUri() {
        return Uri.parse("shop/startNoGame");
    }

    //去购买话费
    public static Uri getMobileFeeSellDenominationUri() {
        Uri.Builder uriBuilder = Uri.parse("buy/toMobileFee").buildUpon();
        // The token is added only when it is non-empty, so a logged-out request carries no token
        // parameter. getToken is called twice here, and each call refreshes JaltenorApp.isLogin.
        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(getToken())) {
            uriBuilder.appendQueryParameter("token", getToken());
        }
        return uriBuilder.build();
    }

    //话费购买提交
    public static Uri getMobileFeeSellSumbitUri() {
        return Uri.parse("buy/mobileFee");
    }

    //获取购买卡券
    public static Uri getBuyToCardUri() {
        Uri.Builder uriBuilder = Uri.parse("buy/toCard").buildUpon();
        // Follows the same rule as getMobileFeeSellDenominationUri: the token is added only when
        // non-empty, with getToken called twice.
        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(getToken())) {
            uriBuilder.appendQueryParameter("token", getToken());
        }
        return uriBuilder.build();
    }

    //提交购买卡券
    public static Uri getBuyCardUri() {
        return Uri.parse("buy/card");
    }

    //获取Q币页面
    public static Uri getQQCardSellUri() {
        Uri.Builder uriBuilder = Uri.parse("buy/toQqCard").buildUpon();
        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(getToken())) {
            uriBuilder.appendQueryParameter("token", getToken());
        }
        return uriBuilder.build();
    }

    //Q币购买提交
    public static Uri getQQCardSellSumbitUri() {
        return Uri.parse("buy/qqCard");
    }

    //游戏礼品卡购买
    public static Uri getGiftSellUri(int cnt, int pos) {
        Uri.Builder uriBuilder = Uri.parse("buy/toGift").buildUpon();
        // A signed-out call omits the token here too, but cnt and pos are always sent after it.
        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(getToken())) {
            uriBuilder.appendQueryParameter("token", getToken());
        }
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //游戏礼品卡购买提交
    public static Uri getGiftSellBuyUri() {
        return Uri.parse("buy/gift");

    }

    //所有游戏列表
    public static Uri getShopGameUri() {
        Uri.Builder uriBuilder = Uri.parse("shop/game").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.w("参数", uriBuilder.build().getQuery());
        Logger.w("参数2", uriBuilder.build().getPath());
        return uriBuilder.build();
    }

    //手机app游戏
    public static Uri getShopGamehasAppUri() {
        // The hasApp=true query is part of the parsed literal, so it is already in the returned
        // Uri without a builder.
        return Uri.parse("shop/game?hasApp=true");
    }

    //游戏服务器
    public static Uri getShopGameServerUri(String gameId, String platformId) {
        // gameId sits inside the path between shop/game/ and /serverNew, and platformId follows
        // the token as a query parameter.
        Uri.Builder uriBuilder = Uri.parse("shop/game/" + gameId + "/serverNew").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("platformId", platformId);
        return uriBuilder.build();
    }

    //游戏类型
    public static Uri getShopGameTypeUri(String gameId, String platformId) {
        // Uses the same layout as getShopGameServerUri, with /type as the last segment.
        Uri.Builder uriBuilder = Uri.parse("shop/game/" + gameId + "/type").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("platformId", platformId);
        return uriBuilder.build();
    }

    //游戏平台
    public static Uri getPlatformsUri(String gameId) {
        // Builds the platform list for a game: gameId goes in the path and only the token goes in
        // the query.
        Uri.Builder uriBuilder = Uri.parse("shop/game/" + gameId + "/platform").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }


    //游戏商品信息
    public static Uri getShopGameItemInfoUri(String itemId) {
        Uri.Builder uriBuilder = Uri.parse("shop/item/" + itemId).buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //同类商品
    // /goods/sameTradeGoods?sgId=xxx
    public static Uri getSameTradeGoodsUri(String sgId) {
        Uri.Builder uriBuilder = Uri.parse("goods/sameTradeGoods").buildUpon();
        // sgId comes before the token here; query order always follows append order.
        uriBuilder.appendQueryParameter("sgId", sgId);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //同类推荐商品详情
    //shop/sameTradeGoodsDetail/:id
    public static Uri getSameTradeGoodsDetailUri(String orderId) {
        // The argument named orderId becomes the last path segment, the :id in the path comment
        // above.
        Uri.Builder uriBuilder = Uri.parse("shop/sameTradeGoodsDetail/" + orderId).buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //我的购买订单
    public static Uri getBuyingOrderUri(int cnt, int pos, int type, boolean isHistory) {
        Uri.Builder uriBuilder = Uri.parse("order/listBuyerOrders").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        // type is sent as decimal text, and isHistory as the literal true or false produced by
        // String.valueOf.
        uriBuilder.appendQueryParameter("type", String.valueOf(type));
        uriBuilder.appendQueryParameter("isHistory", String.valueOf(isHistory));
        return uriBuilder.build();

    }

    public static Uri getShowCardUri() {
        return Uri.parse("ibox/showCard");
    }

    //收藏列表
    public static Uri getMemberFavorUri(int cnt, int pos, int lastId) {
        Uri.Builder uriBuilder = Uri.parse("ibox/favorNew").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //收藏删除
    public static Uri getMemberFavordeleteUri() {
        return Uri.parse("ibox/delFavor");
    }

    //优惠信息给买家
    public static Uri getMemberBargainsForBuyerUri(int cnt, int pos, int lastId) {
        Uri.Builder uriBuilder = Uri.parse("ibox/bargainNew").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //优惠信息给卖家
    public static Uri getMemberBargainsForSaleUri(int cnt, int pos, int lastId) {
        Uri.Builder uriBuilder = Uri.parse("ibox/sellerBargainNew").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //给卖家什么优惠信息
    public static Uri getMemberBargainsForSaleDealUri() {
        return Uri.parse("member/doBargain");
    }

    //优惠信息删除
    public static Uri getMemberCancelBargainsUri() {
        return Uri.parse("ibox/delBargain");
    }

    //优惠信息联系客服提醒
    public static Uri getMemberSmsRemindBargainsUri() {
        return Uri.parse("sms/sendBargainInfo");
    }

    //优惠券
    public static Uri getMemberCouponUri(int cnt, int pos, int lastId) {
        Uri.Builder uriBuilder = Uri.parse("ibox/coupon").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //添加收藏
    public static Uri getFavorAddUri() {
        return Uri.parse("ibox/addFavor");
    }


    //购买流程
    public static String getShoppingUri(boolean isBuy, String itemId, boolean isstock) {
        // Returns a String, not a Uri. The address is joined by hand from a prefix, an action, the
        // item id, the stock flag and the token, and this method applies no encoding to any part.
        String Negotiate = NEGOTIATE;
        String Shopping = SHOPPING;
        String trpe;
        // isBuy picks both the action and the id key: true gives checkvoucher with id=, and false
        // gives gobargain with sgid=. The same flag also picks the prefix below.
        if (isBuy) {
            trpe = "checkvoucher&id=";
        } else {
            trpe = "gobargain&sgid=";
        }
        String stock;
        // isstock becomes 1 or 0, and each choice ends with &dmbi=, so the token appended last is
        // the dmbi value.
        if (isstock) {
            stock = "1&dmbi=";
        } else {
            stock = "0&dmbi=";
        }

        String itemUriString = null;
        if (isBuy) {
            // Trace: isBuy true, itemId 15, isstock false and token abc give SHOPPING followed by
            // checkvoucher&id=15&isstock=0&dmbi=abc. When signed out, the string ends in dmbi=
            // with nothing after it.
            itemUriString = Shopping + trpe + itemId + "&isstock=" + stock + getToken();
        } else {
            itemUriString = Negotiate + trpe + itemId + "&isstock=" + stock + getToken();
        }
        return itemUriString;
    }

    //搜索游戏
    public static Uri getSearchGameUri(String keyword) {
        // Keyword search sends no token; the builder encodes the keyword as one query value.
        Uri.Builder uriBuilder = Uri.parse("shop/search/game").buildUpon();
        uriBuilder.appendQueryParameter("keyword", keyword);
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

    //首页
    public static Uri getMemberUri() {
        // Uses the same member/my path and token as getMemberMyUri, and also logs the path and
        // query.
        Uri.Builder uriBuilder = Uri.parse("member/my").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

    //创建购买订单
//    GET /order/toBuy
    public static Uri getGoBuyUri(String itemId, int quantity, boolean isStock) {
        Uri.Builder uriBuilder = Uri.parse("order/toBuy").buildUpon();
        uriBuilder.appendQueryParameter("itemId", itemId);
        // quantity is added only for stock items; with isStock false, a quantity of 3 is dropped
        // and the Uri carries just itemId and token.
        if (isStock) {
            uriBuilder.appendQueryParameter("quantity", quantity + "");
        }
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //根据数量，获取优惠信息和生效着的id
    // /order/coupon  itemId、quantity
    public static Uri getOrderCouponUri(String itemId, String quantity) {
        Uri.Builder uriBuilder = Uri.parse("order/coupon").buildUpon();
        uriBuilder.appendQueryParameter("itemId", itemId);
        // quantity is already text here, unlike getGoBuyUri, which takes an int.
        uriBuilder.appendQueryParameter("quantity", quantity);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //我要买-填写联系信息
//     GET /order/toSetContactInfo itemId
    public static Uri getContactInfoUri(String itemId, String checkCode) {
        Uri.Builder uriBuilder = Uri.parse("order/toSetContactInfo").buildUpon();
        uriBuilder.appendQueryParameter("itemId", itemId);
        // checkCode is optional and left out when empty, while itemId and token are always sent.
        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(checkCode)) {
            uriBuilder.appendQueryParameter("checkCode", checkCode);
        }
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    // 创建购买订单（指定优惠券）
    // /order/buy
    public static Uri getOrderBuyUri() {
        return Uri.parse("order/buy");
    }

    //我要买-检查订单状态
    // GET /order/new/:id
    public static Uri getOrderUri(String orderId) {
        // orderId is joined into the path as order/new/<id> before the token is added.
        String uriString = "order/new/" + orderId;
        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //我要买-接受赔付
    // GET /order/:id/acceptDifference
    public static Uri getOrderAcceptDifferenceUri(String orderId) {
        // These order builders put orderId in the middle segment and add no token, the same shape
        // as the arbitrate and showItem builders below.
        String uriString = "order/" + orderId + "/acceptDifference";
        return Uri.parse(uriString);

    }

    //我要买-不接受赔付
    // GET /order/:id/arbitrate
    public static Uri getOrderArbitrateUri(String orderId) {
        String uriString = "order/" + orderId + "/arbitrate";
        return Uri.parse(uriString);
    }


    //我要买-展示物品
    // GET /order/:id/showItem
    public static Uri getOrderShowItemUri(String orderId) {
        String uriString = "order/" + orderId + "/showItem";
        return Uri.parse(uriString);
    }

    //我要买-确认交易
    // /order/approve
    public static Uri getOrderApproveUri() {
        return Uri.parse("order/approve");
    }

    //确认添加手机号码
    // POST /member/setInfo
    public static Uri getSetInfoUri() {
        return Uri.parse("member/setInfo");
    }

    // 确认添加真实姓名
    public static Uri getSetRealnameUri() {
        return Uri.parse("member/setRealname");
    }

    // 用短信验证码修改或设置6位数字支付密码
    // POST /member/setPayPwd/byPhoneNum
    public static Uri getSetPayPwdByPhoneNumUri() {
        return Uri.parse("member/setPayPwd/byPhoneNum");
    }

    // 确认添加身份证号
    public static Uri getSetIdCardNoUri() {
        return Uri.parse("member/setIdCardNo");
    }

    //我要买-检查是否重复姓氏
    public static Uri getSetCheckFamilyNameUri() {
        return Uri.parse("member/checkFamilyName");

    }

    //我要买-获取客服列表

    //GET /order/:id/listCs
    public static Uri getOrdeIMmUri(String orderId) {
        // Lists the service staff for an order: the id goes in the path and the token in the
        // query.
        String uriString = "order/" + orderId + "/listCs";
        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //我要买-选择客服

    //GET /order/:id/cs?id=1
    public static Uri getChoiceOrdeIMmUri(String orderId, int IMid) {
        String uriString = "order/" + orderId + "/cs";
        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
        // IMid is turned to text by concatenation, so 7 becomes id=7.
        uriBuilder.appendQueryParameter("id", IMid + "");
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    // 用旧支付密码修改或设置6位数字支付密码
    // POST /member/setPayPwd/byOldPwd
    public static Uri getSetPayPwdbyOldPwdUri() {
        return Uri.parse("member/setPayPwd/byOldPwd");
    }

    // 用旧密码修改登录密码
    // POST /member/setLoginPwd
    public static Uri getSetLoginPwdUri() {
        return Uri.parse("member/setLoginPwd");
    }

    //确认添加真实姓名
    // POST /member/setRealname
    public static Uri getSetRealname() {
        // Returns the same member/setRealname path as getSetRealnameUri above.
        return Uri.parse("member/setRealname");
    }

    //获取我的交易
    //GET /im/ordersNew
    public static Uri getImOrdersUri() {
        Uri.Builder uriBuilder = Uri.parse("im/ordersNew").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());


        return uriBuilder.build();
    }

    //GET /order/toBargain
    public static Uri getToBargainUri(String itemId) {
        // The token comes before itemId here.
        Uri.Builder uriBuilder = Uri.parse("order/toBargain").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("itemId", itemId);
        return uriBuilder.build();
    }

    //POST /order/bargain[form]
    public static Uri getOrderBargainUri() {
        return Uri.parse("order/bargain");
    }
    //获取推荐商品
    //GET /shop/itemRecommend?token=xxx
    public static Uri getFeaturedProdUri(String orderId, String itemId) {
        Uri.Builder uriBuilder = Uri.parse("shop/itemRecommend").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("orderId", orderId);
        uriBuilder.appendQueryParameter("itemId", itemId);
        return uriBuilder.build();
    }

    //获取游戏推荐
    //GET /shop/gameRecommend
    public static Uri getGameRecommendUri() {
        return Uri.parse("shop/gameRecommend");

    }

    //评论
    //POST /im/comment{orderId,c}

    public static Uri getCommentEvaluateUri() {
        return Uri.parse("im/comment");
    }

    //意见反馈
    //POST /im/feedback{content}
    public static Uri getFeedBackUri() {
        return Uri.parse("im/feedback");
    }

    //找回密码
    //POST /member/findPassword {phoneNum checkCode password phoneCheckCode }
    public static Uri getFindPasswordUri() {
        return Uri.parse("member/findPassword");
    }

    // 找回密码-检查验证码
    //GET /member/checkBindedNum
    public static Uri getToFindPasswordUri() {
        return Uri.parse("member/checkBindedNum");
    }


    /*-----------客服发现相关接口----------*/

    //获取区域新闻
    //GET /news/areaNews
    //？gameIds=2108，2215&type=1
    public static Uri getAreaNewsUri(String gameIds, String type) {
        // gameIds is one caller-joined string and type is passed as given; no token is sent.
        Uri.Builder uriBuilder = Uri.parse("news/areaNews").buildUpon();
        uriBuilder.appendQueryParameter("gameIds", gameIds);
        uriBuilder.appendQueryParameter("type", type);
        return uriBuilder.build();
    }


    //获取区域新闻详情
    //GET /news/:id
    public static Uri getAreaNewsInfoUri(String newsId) {
        // Returns a news/<id> path with no query, since the builder adds nothing.
        String uriString = "news/" + newsId;
        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
        return uriBuilder.build();
    }


    //获取游戏专区
    //GET /shop/gameArea
    //？gameId=xxx&pack=xxx
    public static Uri getGameAreaUri(String gameId, String pack) {
        // Both parameters are optional: gameId 12 with an empty pack sends only gameId=12, and
        // with both empty the path goes out alone.
        Uri.Builder uriBuilder = Uri.parse("shop/gameArea").buildUpon();
        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(gameId)) {
            uriBuilder.appendQueryParameter("gameId", gameId);
        }

        if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(pack)) {
            uriBuilder.appendQueryParameter("pack", pack);
        }

        return uriBuilder.build();
    }


    //获取最近购买的游戏
    //GET /shop/lastGamesPurchased
    public static Uri getLastGamesPurchasedUri() {
        Uri.Builder uriBuilder = Uri.parse("shop/lastGamesPurchased").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }


    //获取自定义首充游戏
    // /shop/customGame
    public static Uri getCustomGameUri(String packname) {
        // The package name is sent as pack, with no token.
        Uri.Builder uriBuilder = Uri.parse("shop/customGame").buildUpon();
        uriBuilder.appendQueryParameter("pack", packname);
        return uriBuilder.build();
    }

    //查询首充游戏是否已存在
    //GET shop/checkGameExists
    public static Uri getCheckGameExists(String packname, String gameName) {
        // The keys here are gamePack and gameName, not the pack key used by getCustomGameUri.
        Uri.Builder uriBuilder = Uri.parse("shop/checkGameExists").buildUpon();
        uriBuilder.appendQueryParameter("gamePack", packname);
        uriBuilder.appendQueryParameter("gameName", gameName);
        Logger.i("util", "getCheckGameExists===>>" + uriBuilder.build().toString());
        return uriBuilder.build();
    }

    //平台的所有首充游戏
    public static Uri getPlatformCustomGames() {
        // Uses the same shop/listCustomGames path as getCustomGamesInfo; this one sends this app's
        // package, and that one sends gameIds.
        Uri.Builder uriBuilder = Uri.parse("shop/listCustomGames").buildUpon();
        uriBuilder.appendQueryParameter("pack", JaltenorApp.get().getPackageName());
        return uriBuilder.build();
    }

    //根据首充game获取首充items
    public static Uri getCustomGamesInfo(String gameIds) {
        Uri.Builder uriBuilder = Uri.parse("shop/listCustomGames").buildUpon();
        uriBuilder.appendQueryParameter("gameIds", gameIds);
        return uriBuilder.build();
    }


    //获取出售中的物品/正在出售的物品
    // Goods [GET]
    //    -> /goods/mySellingListNew type cnt pos
    public static Uri getSellingList(int cnt, int pos, int lastId, int type) {
        // type is appended before cnt and pos, and all three are ints sent as decimal text.
        Uri.Builder uriBuilder = Uri.parse("goods/mySellingListNew").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("type", String.valueOf(type));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();

    }

    //正在处理中/出售中订单
    //GET /order/mySellingList type
    public static Uri getSellingOrderList(int cnt, int pos, int lastId, int type) {
        Uri.Builder uriBuilder = Uri.parse("order/mySellingList").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("type", String.valueOf(type));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    //   /goods/checkSellingGoodsStatus id type
    // 类型：1 交易 2 阶段
    public static Uri getCheckSellingGoodsStatus(String id, String type) {
        // id and type are strings and are sent as given after the token.
        Uri.Builder uriBuilder = Uri.parse("goods/checkSellingGoodsStatus").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("id", id);
        uriBuilder.appendQueryParameter("type", type);
        return uriBuilder.build();
    }

    //我要发布-选择物品/GET goods/getGoodsCategory categoryId
    public static Uri getGoodsCategory(String categoryId, String gameId, String goodsId) {
        // Each of the three ids is optional, and any null or empty one is left out; a call with
        // only gameId set gives token and gameId.
        Uri.Builder uriBuilder = Uri.parse("goods/getGoodsCategory").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        if (!TextUtils.isEmpty(categoryId)) {
            uriBuilder.appendQueryParameter("categoryId", categoryId);
        }
        if (!TextUtils.isEmpty(gameId)) {
            uriBuilder.appendQueryParameter("gameId", gameId);
        }
        if (!TextUtils.isEmpty(goodsId)) {
            uriBuilder.appendQueryParameter("goodsId", goodsId);
        }

        return uriBuilder.build();
    }

    //我要发布-商品信息->转向填写描述页面
    //GET /goods/goAdd cId goodsId groupType
    public static Uri getGoodsGoAdd(int type, String goodsId, String cId, String groupType, String sgId) {
        Uri.Builder uriBuilder = Uri.parse("goods/goAdd").buildUpon();
        uriBuilder.appendQueryParameter("groupType", groupType);
        uriBuilder.appendQueryParameter("token", getToken());


        // type picks which ids are sent: 1 adds goodsId and cId, 2 adds sgId, and any other value
        // sends only groupType and token.
        if (type == 1) {
            // An id is skipped when it is empty or when its trimmed text is the word null, so '
            // null ' is dropped while 42 is sent as goodsId=42.
            if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(goodsId) && !"null".equals(goodsId.trim())) {
                uriBuilder.appendQueryParameter("goodsId", goodsId);
            }
            if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(cId) && !"null".equals(cId.trim())) {
                uriBuilder.appendQueryParameter("cId", cId);
            }
        } else if (type == 2) {
            if (com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(sgId) && !"null".equals(sgId.trim())) {
                uriBuilder.appendQueryParameter("sgId", sgId);
            }
        }

        Logger.i("util", "goAdd===>" + uriBuilder.build().toString());
        return uriBuilder.build();
    }

    //我要发布-错误验证信息 /goods/checkInfo
    public static Uri getGoodscheckInfo() {
        return Uri.parse("goods/checkInfo");
    }


    //我要发布-添加商品POST /goods/add
    public static Uri getGoodsAdd() {
        return Uri.parse("goods/add");
    }

    //取消出售商品 GET goods/delete
    public static Uri getGoodsDeleteUri(String id) {
        Uri.Builder uriBuilder = Uri.parse("goods/delete").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("id", id);
        return uriBuilder.build();
    }

    //添加物品图片 POST
    public static Uri getAddSellingGoodsPicUri(String id) {
        Uri.Builder uriBuilder = Uri.parse("goods/addSellingGoodsPic").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("id", id);
        return uriBuilder.build();
    }

    //设置物品单价
    // /goods/setPrice  id price
    public static Uri getSetPriceUri(String id, int price) {
        Uri.Builder uriBuilder = Uri.parse("goods/setPrice").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("id", id);
        // price is an int sent as decimal text, so 1500 becomes price=1500.
        uriBuilder.appendQueryParameter("price", String.valueOf(price));
        return uriBuilder.build();
    }

    //欲出售的账号估价GET /goods/goodsExpenses?goodsId&price
    public static Uri getGoodsExpensesUri(String goodsId, String price) {
        Uri.Builder uriBuilder = Uri.parse("goods/goodsExpenses").buildUpon();
        // Sends goodsId and price as given, with no token.
        uriBuilder.appendQueryParameter("goodsId", goodsId);
        uriBuilder.appendQueryParameter("price", price);
        return uriBuilder.build();
    }

    // /activity/goExchange
    public static Uri getExchangeUri() {
        Uri.Builder uriBuilder = Uri.parse("activity/goExchange").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    // /activity/listMyAward
    public static Uri getListMyAwardUri() {
        Uri.Builder uriBuilder = Uri.parse("activity/listMyAward").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    // /activity/exchange
    public static Uri getExchange(String id) {
        Uri.Builder uriBuilder = Uri.parse("activity/exchange").buildUpon();
        // awardId is set before the token.
        uriBuilder.appendQueryParameter("awardId", id);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //活动幸运大转盘 GET /activity/lotteryDraw
    public static Uri getLotteryDraw() {
        Uri.Builder uriBuilder = Uri.parse("activity/lotteryDraw").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }


    // 活动首页 GET /activity/index
    public static Uri getActivityIndex() {
        Uri.Builder uriBuilder = Uri.parse("activity/index").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

// 转账资格检查 GET /account/checkTransfer

    public static Uri getCheckTransferUri(String receiver, String receiverPhone) {
        Uri.Builder uriBuilder = Uri.parse("account/checkTransfer").buildUpon();
        // receiver and receiverPhone follow the token, and the method logs the path and query
        // before returning.
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("receiver", receiver);
        uriBuilder.appendQueryParameter("receiverPhone", receiverPhone);
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());
        return uriBuilder.build();
    }

    // 手机号/验证码登录
    public static Uri getLoginByPhoneUri() {
        return Uri.parse("member/loginByPhone");
    }
    //GET messagepush/addBaiduCloudUser  memberId userId channelId packageName v


    public static Uri getAddBaiduCloudUserUri(String memberId, String userId, String channeId, String packageName) {
        Uri.Builder uriBuilder = Uri.parse("messagepush/addBaiduCloudUser").buildUpon();
        uriBuilder.appendQueryParameter("memberId", memberId);
        uriBuilder.appendQueryParameter("userId", userId);
        uriBuilder.appendQueryParameter("channelId", channeId);
        uriBuilder.appendQueryParameter("packageName", packageName);
        // v is the upper-case MD5 of the upper-case MD5 of userId and the channel id joined with
        // no separator; userId u1 and channel c9 hash the text u1c9 first.
        String v = Utils.md5(Utils.md5(userId + channeId).toUpperCase()).toUpperCase();
        uriBuilder.appendQueryParameter("v", v);
        // The notify style is read through the current activity, so this must run while JaltenorApp
        // has a current activity.
        int notifyStyle = BaiduUtils.getInstance(JaltenorApp.get().getCurrentActivity())
                .getPushNotifyStyle("KEY_BAIDU_PUSH_NOTIFY_STYLE");
        // notifyStyle is the int that BaiduUtils returns for the KEY_BAIDU_PUSH_NOTIFY_STYLE key,
        // sent as decimal text.
        uriBuilder.appendQueryParameter("notifyStyle", notifyStyle + "");
        Logger.e("参数", uriBuilder.build().getPath());
        Logger.e("参数", uriBuilder.build().getQuery());

        return uriBuilder.build();
    }


    //个推
    // /messagepush/addPushUser
    //params:
    //	- memberId
    //	- cId  个推用户标识（客户端SDK获取）
    //	- packageName 包名
    //	- v   v = MD5(MD5(cId).toUpperCase()).toUpperCase()
    public static Uri getAddGetuiUserUri(String memberId, String cid, String packageName) {
        Uri.Builder uriBuilder = Uri.parse("messagepush/addPushUser").buildUpon();
        uriBuilder.appendQueryParameter("memberId", memberId);
        uriBuilder.appendQueryParameter("cId", cid);
        uriBuilder.appendQueryParameter("packageName", packageName);
        // Unlike getAddBaiduCloudUserUri, the hash here covers cid alone, and no notifyStyle is
        // sent.
        String v = Utils.md5(Utils.md5(cid).toUpperCase()).toUpperCase();
        uriBuilder.appendQueryParameter("v", v);
        Logger.i("util", "addGetuiUser===>memberId=" + memberId + " cid=" + cid + " packageName=" + packageName + " v=" + v);
        return uriBuilder.build();
    }

    //热销游戏
    // GET: /shop/hotgame
    public static Uri getHotGameUri(int cnt, int pos) {
        // Pages hot games with cnt and pos only, and adds no token.
        Uri.Builder uriBuilder = Uri.parse("shop/hotgame").buildUpon();
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        return uriBuilder.build();
    }

    // 链接列表
    // res/listExternalUrl
    public static Uri getListExternalUri() {
        Uri.Builder uriBuilder = Uri.parse("res/listExternalUrl").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //根据sessionkey获取消息
    public static Uri getMessageIMSessionKeyUri(int lastId, int pos, int cnt, String sessionKey) {
        // sessionKey joins the path as im/message/<key>; token, imei, lastId, cnt and pos follow
        // in that order.
        Uri.Builder uriBuilder = Uri.parse("im/message/" + sessionKey).buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("imei", JaltenorApp.get().getImei());
        uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        Logger.i("token", "=getMessageIMSessionKeyUri=>" + uriBuilder.build().toString());
        return uriBuilder.build();
    }

    //添加支付宝提现账号
    public static Uri addAlipayWithdrawAccountUri() {
        // Uri.Builder turns into its built text when concatenated, and the path is joined directly
        // onto it. The result is the base's text followed by account/addAlipayWithdrawAccount,
        // which is parsed again before the token is added.
        Uri.Builder uriBuilder = Uri.parse(Api.BASE_URI.buildUpon() + "account/addAlipayWithdrawAccount").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        Logger.i("testUri", "====>>" + Api.BASE_URI.buildUpon() + "    =" + uriBuilder.build());
        return uriBuilder.build();
    }

    //GET /goods/goAddResume sgId
    public static Uri goAddResumeUri(String sgId) {
        Uri.Builder uriBuilder = Uri.parse("goods/goAddResume").buildUpon();
        uriBuilder.appendQueryParameter("sgId", sgId);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //视频开关接口 GET /res/videoSwitch
    public static Uri goVideoUri() {
        // Joins the base text and path the same way as addAlipayWithdrawAccountUri, but adds no
        // token.
        Uri.Builder uriBuilder = Uri.parse(Api.BASE_URI.buildUpon() + "res/videoSwitch").buildUpon();
        return uriBuilder.build();
    }

    //GET /account/moneyInfo
    public static Uri getMoneyInfoUri() {
        Uri.Builder uriBuilder = Uri.parse("account/moneyInfo").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    /**
     * Returns the same shop/schGame path as getFirstChargeNumberUri.
     */
    public static Uri getSchGameList() {
        return Uri.parse("shop/schGame");
    }

    /**
     * Builds the same path as getFirstChargeGoodsUri through a builder that adds nothing.
     */
    public static Uri getSchGoodsList(String gameId) {
        Uri.Builder uriBuilder = Uri.parse("shop/schGoodsList/" + gameId).buildUpon();
        return uriBuilder.build();
    }


    public static Uri getSchGameItem(String itemId) {
        Uri.Builder uriBuilder = Uri.parse("shop/schGameItem/" + itemId).buildUpon();
        return uriBuilder.build();
    }

    //GET /order/validateCouponCode
     /* 参数：
     * code: 兑换券码
     * itemId: 物品ID
     * amount:物品数量
     **/
    public static Uri getvalidateCouponCode(String code, String itemId, String amount) {
        // code, itemId and amount are strings passed through as given, followed by the token.
        Uri.Builder uriBuilder = Uri.parse("order/validateCouponCode").buildUpon();
        uriBuilder.appendQueryParameter("code", code);
        uriBuilder.appendQueryParameter("itemId", itemId);
        uriBuilder.appendQueryParameter("amount", amount);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //GET /order/exchangeCoupon
     /** 参数：
     * code: 兑换券码
     * */
    public static Uri getExchangeCoupon(String code) {
        Uri.Builder uriBuilder = Uri.parse("order/exchangeCoupon").buildUpon();
        uriBuilder.appendQueryParameter("code", code);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }


    //更新首页商品列表
    // /index/cardList?pos=&cnt=&token=""
    public static Uri getIndexCardList(int pos, int cnt) {
        // pos comes before cnt here, the reverse of most paging builders.
        Uri.Builder uriBuilder = Uri.parse("index/cardList").buildUpon();
        uriBuilder.appendQueryParameter("pos", String.valueOf(pos));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //浏览数统计
    //GET index/pvCount?id=xxxxx&token=''
    public static Uri getIndexPvCount(String id) {
        Uri.Builder uriBuilder = Uri.parse("index/pvCount").buildUpon();
        uriBuilder.appendQueryParameter("id", id);
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //GET show/list
    //获取秀列表
    //token 当不为空的时候，返回的链接及用户信息均为已登录状态
    //memberId int 指定查看某个用户的show
    //lastId int 用户最后一次查看show id
    //oldestId int 用户查看最远show id (上拉pullup)
    //cnt int 查询条目
    //tag  展示tag标签
    //isHot boolean 是否热门show
    //-------------------------------------------------
    public static Uri getShowListUri(long uid, long lastId, long oldestId, int cnt, String tag, boolean isHot) {
        Uri.Builder uriBuilder = Uri.parse("show/list").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        // memberId is sent only for a positive uid, so 0 or a negative value leaves it out.
        if (uid > 0)
            uriBuilder.appendQueryParameter("memberId", String.valueOf(uid));
        // A non-hot list with a negative lastId still sends lastId= with an empty value, while a
        // hot list never sends lastId. So lastId -1 with isHot false gives lastId=, and any lastId
        // with isHot true gives nothing.
        if (lastId >= 0 && !isHot)
            uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        else if (!isHot)
            uriBuilder.appendQueryParameter("lastId", "");
        // oldestId follows the same three-way rule as lastId above.
        if (oldestId >= 0 && !isHot)
            uriBuilder.appendQueryParameter("oldestId", String.valueOf(oldestId));
        else if (!isHot)
            uriBuilder.appendQueryParameter("oldestId", "");
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        // tag and isHot are sent only when tag is non-empty. A non-hot call adds tag and
        // isHot=false, and a hot call adds only isHot=true. An empty tag sends neither, so
        // isHot=true is dropped too.
        if (!com.jaltenor.trade.mall.util.TextUtils.isEmpty(tag)) {
            if (!isHot) {
                uriBuilder.appendQueryParameter("tag", String.valueOf(tag));
                uriBuilder.appendQueryParameter("isHot", String.valueOf(isHot));
            } else {
                uriBuilder.appendQueryParameter("isHot", String.valueOf(isHot));
            }
        }
        return uriBuilder.build();
    }

    //GET  show/detail
    //获取show详情
    //token
        /*"isInvalid" 是否已删除
        	"isUpped" 此贴是否已点赞
        	"isPublic" 此贴是否已公开
        	"showUp" 赞的数量
        	"upList" 赞头像列表
        	"commentList" 评论列表
        	"tag" 该Show所属的tag
        */
    public static Uri getShowDetailUri(long id) {
        // id is a long sent as decimal text after the token.
        Uri.Builder uriBuilder = Uri.parse("show/detail").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("id", String.valueOf(id));
        return uriBuilder.build();
    }

    //GET  show/add
    //添加Show.
        /*
        	content 内容
        	image1 图片1
        	image2 图片2
        	image3 图片3
        	desc 图片描述
        	isPublic boolean 是否公开
        */
    public static Uri getShowAddUri() {
        Uri.Builder uriBuilder = Uri.parse("show/add").buildUpon();
        return uriBuilder.build();
    }

    //GET  show/commentList
    //获取评论列表,没有时为空.
    //token
    //cnt int 条数
    //isMy boolean 此为我的评论
    //isUnread boolean 是否只显示未读取消息
    public static Uri getShowCommentListUri(int cnt, boolean isMy, long showId, boolean isUnread, long lastId, long oldestId) {
        Uri.Builder uriBuilder = Uri.parse("show/commentList").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        uriBuilder.appendQueryParameter("isMy", String.valueOf(isMy));
        // A negative showId leaves showId out, while isMy and isUnread are always sent as true or
        // false.
        if (showId >= 0)
            uriBuilder.appendQueryParameter("showId", String.valueOf(showId));
        uriBuilder.appendQueryParameter("isUnread", String.valueOf(isUnread));
        // A negative lastId or oldestId sends the key with an empty value instead of leaving it
        // out, unlike showId above.
        if (lastId >= 0)
            uriBuilder.appendQueryParameter("lastId", String.valueOf(lastId));
        else
            uriBuilder.appendQueryParameter("lastId", "");
        if (oldestId >= 0)
            uriBuilder.appendQueryParameter("oldestId", String.valueOf(oldestId));
        else
            uriBuilder.appendQueryParameter("oldestId", "");
        Logger.i("UriHelper", "UriHelper=getShowCommentListUri==>" + uriBuilder.build().toString());
        return uriBuilder.build();
    }

    //GET  show/addComment
    //添加show评论
        /*参数
        	showId：评论的show的id
        	content内容
        */
    public static Uri getShowAddCommentUri() {
        Uri.Builder uriBuilder = Uri.parse("show/addComment").buildUpon();
        return uriBuilder.build();
    }

    //GET  show/deleteComment
    //删除show评论
        /*参数
        	commentId 删除的评论id
        */
    public static Uri getShowDeleteCommentUri(long commentId) {
        Uri.Builder uriBuilder = Uri.parse("show/deleteComment").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("commentId", String.valueOf(commentId));
        return uriBuilder.build();
    }

    //GET  show/isUpped
    //查看是否已经点赞.
        /*参数
        	showId：show的id
        */
    public static Uri getShowIsUpedUri(long showId) {
        Uri.Builder uriBuilder = Uri.parse("show/isUpped").buildUpon();
        // showId is appended before the token here.
        uriBuilder.appendQueryParameter("showId", String.valueOf(showId));
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //GET  show/addUp
    //对show点赞.
        /*
        	showId 要点赞的show id
        */
    public static Uri getShowAddUpUri() {
        Uri.Builder uriBuilder = Uri.parse("show/addUp").buildUpon();
        return uriBuilder.build();
    }

    //GET  show/upList
    //获取点赞的人.
        /*
        	showId 要获取点赞的show id
        	cnt 条数
        */
    public static Uri getShowAddUpListUri(long showId, int cnt) {
        Uri.Builder uriBuilder = Uri.parse("show/upList").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("showId", String.valueOf(showId));
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        return uriBuilder.build();
    }

    //GET  show/delete
    //删除show
        /*
        	showId 需要删除的show id
        */
    public static Uri getShowDeleteUri(long showId) {
        Uri.Builder uriBuilder = Uri.parse("show/delete").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("showId", String.valueOf(showId));
        return uriBuilder.build();
    }
    //GET  member/setNicknameAndGender
    //设置性别和昵称。

    public static Uri getSetNicknameAndGenderUri() {
        Uri.Builder uriBuilder = Uri.parse("member/setNicknameAndGender").buildUpon();
        return uriBuilder.build();
    }

    //GET  show/canPublish
    //判断是否可以发布show
        /*
        	type 类型
        */
    public static Uri getShowcanPublish(int type) {
        Uri.Builder uriBuilder = Uri.parse("show/canPublish").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        uriBuilder.appendQueryParameter("type", String.valueOf(type));
        return uriBuilder.build();
    }

    //GET show/list, the list of shows of the members this one follows when isConcerned
    public static Uri getShowListUri(long uid, long lastId, long oldestId, int cnt, String tag, boolean isHot, boolean isConcerned) {
        // Builds the six-argument show list first, then appends isConcerned=true after every other
        // parameter when isConcerned is true. When it is false, that Uri is returned unchanged
        // with no isConcerned key.
        Uri uri = getShowListUri(uid, lastId, oldestId, cnt, tag, isHot);
        return isConcerned ? uri.buildUpon().appendQueryParameter("isConcerned", "true").build() : uri;
    }

    //GET show/friendList: the members this one follows, paged by oldestId
    public static Uri getShowFriendList(long oldestId, long cnt) {
        Uri.Builder uriBuilder = Uri.parse("show/friendList").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        // A negative oldestId sends oldestId= with an empty value, while 100 gives oldestId=100.
        uriBuilder.appendQueryParameter("oldestId", oldestId < 0 ? "" : String.valueOf(oldestId));
        // cnt is a long here, sent as decimal text.
        uriBuilder.appendQueryParameter("cnt", String.valueOf(cnt));
        return uriBuilder.build();
    }

    //GET show/addFriend: follow a member
    public static Uri getShowAddFriend(long memberId) {
        // Built in one chain: the token first, then memberId as decimal text.
        return Uri.parse("show/addFriend").buildUpon().appendQueryParameter("token", getToken())
                .appendQueryParameter("memberId", String.valueOf(memberId)).build();
    }

    //GET show/removeFriend: stop following a member
    public static Uri getShowRemoveFriend(long memberId) {
        // Uses the same chain as getShowAddFriend, on the show/removeFriend path.
        return Uri.parse("show/removeFriend").buildUpon().appendQueryParameter("token", getToken())
                .appendQueryParameter("memberId", String.valueOf(memberId)).build();
    }

    //GET show/setHeadPortrait: the member's show head picture (505: the weekly limit is reached)
    public static Uri setHeadPortrait(String url) {
        // url is encoded by the builder as one query value, so its own slashes and question marks
        // do not break the outer query.
        return Uri.parse("show/setHeadPortrait").buildUpon().appendQueryParameter("token", getToken())
                .appendQueryParameter("url", url).build();
    }

    //POST member/checkPayPwd: payPwd in the form
    public static Uri getCheckPayPwdUri() {
        return Uri.parse("member/checkPayPwd");
    }

    // /show/getUnreadCommentCnt?token=""
    //获取未读show评论数.
    public static Uri getUnreadCommentCntUri() {
        Uri.Builder uriBuilder = Uri.parse("show/getUnreadCommentCnt").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }

    //GET /upgrade/check/h5
    //h5增量更新
    //version:运行应用版本号  h5Version:当前HTML5版本号

    public static Uri getUpdateEntranceH5(String h5Version) {
        Uri.Builder uriBuilder = Uri.parse("upgrade/check/h5").buildUpon();
        // name is fixed to entrance, and version is the static JaltenorApp.versionCode made into
        // text by joining it with an empty string.
        uriBuilder.appendQueryParameter("name", "entrance");
        uriBuilder.appendQueryParameter("version", JaltenorApp.versionCode + "");
        uriBuilder.appendQueryParameter("h5Version", h5Version);
        // isTest depends on the text of Api.BASE_URI: when it contains the fixed host text in this
        // check, isTest=false is sent, and any other base sends isTest=true.
        if (Api.BASE_URI.toString().contains("app.mall.example"))
            uriBuilder.appendQueryParameter("isTest", String.valueOf(false));
        else
            uriBuilder.appendQueryParameter("isTest", String.valueOf(true));
        return uriBuilder.build();
    }

    //show分享时的页面 GET /show/html/detail?id=xx
    public static String getShowShareUrl(long showId) {
        // Returns a String: the builder's text for Api.BASE_URI, then show/html/detail?id= and the
        // id, so showId 42 ends the string with detail?id=42. No token is included.
        StringBuffer buf = new StringBuffer();
        buf.append(Api.BASE_URI.buildUpon()).append("show/html/detail?id=").append(showId);
        return buf.toString();
    }
    /**展示tag列表接口*/
    //GET: /show/listTag
    public static Uri getHomeBottomListTagUri() {
        // Requests the tag list with only the token, which is empty when no one is signed in.
        Uri.Builder uriBuilder = Uri.parse("show/listTag").buildUpon();
        uriBuilder.appendQueryParameter("token", getToken());
        return uriBuilder.build();
    }
}
