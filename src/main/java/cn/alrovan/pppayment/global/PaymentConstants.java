/*
 * Holds the shared constants and process-wide state for a payment flow: key names for maps and
 * bundles, server response and error codes, Chinese message text for the user, and single-quoted
 * request templates that are filled with String.format. Plain static fields also carry the current
 * session, order, card and plugin details between whatever classes read and write them. The class
 * has no methods, so every value is read as PaymentConstants.name. Final fields set from literals
 * are compile-time constants that Java inlines into the classes using them, so changing one means
 * recompiling those classes as well.
 */
package cn.alrovan.pppayment.global;

import org.apache.http.client.HttpClient;

/**
 * 支付常量类
 */
public class PaymentConstants {
    /**
     * Key names for storing and reading values by name. Matching is exact and case-sensitive, so
     * "merid" here and "merchant_id" in merchantIdParamKey are different keys.
     */
    public static final String answerCodeListKey = "answerCodeList";
    public static final String phoneKey = "phone";
    public static final String authCodeKey = "authCode";
    public static final String bankCardListKey = "bankcardList";
    public static final String payMoneyNumKey = "payMoneyNum";
    public static final String orderDescKey = "orderDesc";
    public static final String merIdKey = "merid";
    public static final String bankInfoKey = "bankinfo";
    /**
     * Holds the same text, "payamt", as payAmtKey further down, so either constant finds the same
     * entry.
     */
    public static final String payAmountKey = "payamt";
    /**
     * statusZero, resultOk, resultCodeZero, errorZero and modeZero are all the int 0. Two of them
     * cannot be case labels in the same switch, because Java rejects duplicate case values.
     */
    public static final int statusZero = 0;
    /**
     * Response codes are six-character strings, so letters and leading zeros are kept. Compare
     * them with equals, since == checks identity and not text.
     */
    public static final String responseCodeP00002 = "P00002";
    public static final String responseCode990001 = "990001";
    public static final String responseCode999001 = "999001";
    /**
     * These messages read "Returned data structure error!" and "Connection failed, please retry!".
     */
    public static final String returnDataErrorMsg = "返回数据结构错误！";
    public static final String connectFailedMsg = "连接失败，请重试！";
    /**
     * resultCode28A104 and resultCode34A104 have the same text as errorCode28A104 and
     * errorCode34A104 declared later, so comparing against either name gives the same result.
     */
    public static final String resultCode28A104 = "28A104";
    public static final String resultCode34A104 = "34A104";
    public static final String responseCodeP00010 = "P00010";
    public static final String orderSaveFailedMsg = "订单入库失败！";
    public static final int resultOk = 0;
    public static final String responseCodeP00001 = "P00001";
    public static final String parseErrorMsg = "数据解析错误！";
    /**
     * Has the same value, -2, as resultMinus2Alt.
     */
    public static final int resultMinus2 = -2;
    /**
     * Bundle keys that share the prefix "pp_bundle_merchant_". Related keys follow at
     * bundleOrdersKey through bundleMerchantUserIdKey.
     */
    public static final String bundleMerchantProductIdKey = "pp_bundle_merchant_product_id";
    public static final String bundleMerchantNotifyUrlKey = "pp_bundle_merchant_notify_url";
    public static final String bundleMerchantUserInfoKey = "pp_bundle_merchant_user_info";
    public static final String bundleMerchantInfoKey = "pp_bundle_merchant_info";
    public static final String bundleMerchantReserveKey = "pp_bundle_merchant_reserve";
    public static final String bundleMerchantOrderDescKey = "pp_bundle_merchant_order_desc";
    public static final String bundleMerchantPayMethodKey = "pp_bundle_merchant_pay_method";
    /**
     * This field is not final, unlike its neighbours, so it is not inlined into callers. Any code
     * can replace it at run time, and readers get the value stored most recently.
     */
    public static String defaultImei = "000000000000000";
    /**
     * Kept as the text "60". The timeoutMillis fields hold 60000 as ints instead, which is 60
     * seconds in milliseconds.
     */
    public static final String defaultTimeout = "60";
    /**
     * Has no initialiser, so it stays null until some code assigns it. Calling a method on it
     * before then throws NullPointerException.
     */
    public static HttpClient httpClient;
    /**
     * Ten codes in one comma-separated string with no spaces. Compare whole codes by splitting on
     * commas, because a plain substring search on this string can also match part of a code.
     */
    public static final String retryCodeList = "2S9999,2P4005,2P5003,2S0004,TR0001,TR0002,TR0003,TR0004,TR0005,TR0006";

    /**
     * Seventeen codes in the same comma-separated form as retryCodeList, so the same splitting
     * rule applies.
     */
    public static final String noticeCodeList = "2S0002,2P5046,2P5051,2P5052,2P5018,2P5014,TP0001,TP0003,TP0004,TP0006,TP0008,TP0009,TP0010,TP0011,TP0012,TP0014,TP0015";
    public static final String unpackConfirmDialogKey = "dialog_unpack_confirm";
    /**
     * Ends with an underscore so that a suffix can be appended directly. For example, appending
     * "1" gives "zsht_bank_card_1".
     */
    public static final String bankCardKeyPrefix = "zsht_bank_card_";
    /**
     * Eleven eight-digit codes, comma-separated. Split them before comparing, for the same reason
     * as retryCodeList.
     */
    public static final String ignoredCodeList = "01020000,01030000,01050000,01040000,03010000,01000000,03080000,03030000,03040000,03100000,04105840";
    /**
     * Small int constants whose names differ but whose values overlap with the level, state,
     * choice, num and type groups below. Equal values cannot be told apart at run time.
     */
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeFour = 4;
    /**
     * String forms of 0 and 1. They equal zeroText, oneText, flagZero, flagOne and the flag*Str
     * fields, so compare them with equals.
     */
    public static final String valueZero = "0";
    public static final String valueOne = "1";
    public static final int levelOne = 1;
    public static final int levelTwo = 2;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateThree = 3;
    public static final int stateFour = 4;
    public static final String marketIdKey = "market_id";
    public static final String clientIdKey = "client_id";
    public static final int choiceOne = 1;
    public static final int choiceTwo = 2;
    public static final int choiceThree = 3;
    public static final int choiceFour = 4;
    public static final String smsCode = "999998";
    public static final String paymentResultFileName = "pp_payment_res.bin";
    /**
     * walletLibFileName is "lib" plus this directory name plus ".so": "pp_wallet_1.1" becomes
     * "libpp_wallet_1.1.so". Because both strings carry the same version text, changing one means
     * changing the other to keep them matched.
     */
    public static final String walletDirName = "pp_wallet_1.1";
    public static final String walletLibFileName = "libpp_wallet_1.1.so";
    public static final int walletPort = 8358;
    public static final int resultCodeZero = 0;
    /**
     * Three distinct action strings, so a receiver that matches on them can tell success, failure
     * and cancel apart.
     */
    public static final String actionResultSuccess = "intent.action.result.success";
    public static final String actionResultFailed = "intent.action.result.failed";
    public static final String actionResultCancel = "intent.action.result.cancel";
    public static final String bundleOrdersKey = "pp_bundle_orders";
    public static final String bundlePhoneKey = "pp_bundle_phone";
    public static final String bundleMerchantIdKey = "pp_bundle_merchant_id";
    public static final String bundleMerchantOrdersMoneyKey = "pp_bundle_merchant_orders_money";
    public static final String bundleMerchantUserIdKey = "pp_bundle_merchant_user_id";
    /**
     * Mutable session state starts here. These fields are plain statics with no volatile or
     * locking, so a write from one thread is not guaranteed to be seen by another without outside
     * synchronisation.
     */
    public static String sessionToken = "";
    public static String statusCode = "0";
    public static String resultStatus = "0";

    /**
     * Order and card details start as empty strings, not null. A "not yet set" check therefore has
     * to test isEmpty, because a null check never fires.
     */
    public static String phoneNumber = "";
    public static String orderNumber = "";
    public static String merchantName = "";
    public static String productName = "";
    public static String userName = "";
    public static String payAmount = "";
    public static String cardNumber = "";
    public static String cardType = "";
    public static String validDate = "";
    /**
     * Action names. menuRechargeGlobeAction and menuRechargeLocalAction both begin with
     * menuRechargeAction's text, so a startsWith test on "menuRecharge" matches all three.
     */
    public static final String exchangeAction = "exchange";
    public static final String initAction = "init";
    public static final String homeAction = "home";
    public static final String menuAction = "menu";
    public static final String phoneAction = "phone";
    public static final String chargePointCardAction = "chargeorpointcardPayment";
    public static final String menuGameAction = "menuGame";
    public static final String menuRechargeAction = "menuRecharge";
    public static final String menuRechargeGlobeAction = "menuRecharge_globe";
    public static final String menuRechargeLocalAction = "menuRecharge_local";

    public static final String homeMenuParentKey = "homeMenuParent";
    public static final String homeMenuChildKey = "homeMenuChild";
    public static final String menuInfoKey = "menuinfo";
    public static final String appResourceKey = "appResource";
    /**
     * Device and plugin identifiers start empty, like the order fields above.
     */
    public static String deviceSerial = "";
    public static String pluginSn = "";
    public static String pluginPath = "";

    /**
     * Counters that start at 0. Because ++ on a plain static int is not atomic, increments from
     * two threads at once can overwrite each other.
     */
    public static int retryCount = 0;

    public static int pollCount = 0;

    /**
     * Step and code text shared between screens. Each field starts as an empty string.
     */
    public static String paymentStep = "";
    public static String bankCardStep = "";
    public static String smsCodeValue = "";
    public static String extraInfo = "";

    /**
     * flagMinusOne, "-1", is the same text as pluginState's starting value further down.
     */
    public static final String flagOne = "1";
    public static final String flagZero = "0";
    /**
     * Reads "Request failed!".
     */
    public static final String requestFailedMsg = "请求失败!";
    public static final String flagMinusOne = "-1";
    public static final String zeroText = "0";
    public static final String oneText = "1";
    /**
     * Named ints from one to ten. numOne through numFive share values with the typeXFlag, stateX
     * and choiceX constants.
     */
    public static final int numOne = 1;
    public static final int numTwo = 2;
    public static final int numThree = 3;
    public static final int numFour = 4;
    public static final int numFive = 5;
    public static final int numTen = 10;
    /**
     * Six-character error codes for comparing with equals against response text.
     */
    public static final String errorCode0P2012 = "0P2012";

    public static final String errorCode0P2011 = "0P2011";
    public static final String errorCode2P3002 = "2P3002";
    public static final String errorCode2P5020 = "2P5020";
    public static final String errorCode0P2001 = "0P2001";
    public static final String errorCode0P2009 = "0P2009";
    public static final String errorCode2P2016 = "2P2016";
    public static final String errorCode0P2017 = "0P2017";
    public static final String errorCode0P2016 = "0P2016";
    public static final String errorCode2P5025 = "2P5025";
    public static final String errorCode2P5027 = "2P5027";
    public static final String errorCode2P5031 = "2P5031";
    public static final String errorCode0S8303 = "0S8303";
    public static final String errorCode4B0064 = "4B0064";
    public static final String errorCode4B0063 = "4B0063";
    public static final String errorCode0P1022 = "0P1022";
    public static final String errorCode2P5002 = "2P5002";
    public static final String errorCode2P5001 = "2P5001";
    public static final String errorCode2P5028 = "2P5028";
    public static final String errorCode2P5014 = "2P5014";
    public static final String errorCode0P1034 = "0P1034";
    public static final String errorCode0P1017 = "0P1017";
    /**
     * All three timeouts are 60000 ms, which is 60 seconds. They are separate constants, so
     * changing one affects only the code that reads that name.
     */
    public static final int timeoutMillisA = 60000;
    public static final int timeoutMillisB = 60000;
    public static final int timeoutMillisC = 60000;
    /**
     * Six-digit error codes, all ending in "004", kept as strings.
     */
    public static final String errorCode520004 = "520004";
    public static final String errorCode530004 = "530004";
    public static final String errorCode540004 = "540004";
    public static final String errorCode550004 = "550004";
    public static final String errorCode531004 = "531004";
    public static final String errorCode260004 = "260004";
    public static final String errorCode290004 = "290004";
    public static final String errorCode190004 = "190004";
    public static final String errorCode561004 = "561004";
    public static final String errorCode570004 = "570004";
    public static final String errorCode340004 = "340004";
    public static final String errorCode390004 = "390004";
    public static final String errorCode640004 = "640004";
    public static final String errorCode660004 = "660004";
    public static final String errorCode140004 = "140004";
    public static final String pluginSettingKey = "app_plugin_PluginSetting";
    /**
     * These error codes are ints, unlike the string codes around them. A string such as "110002"
     * never equals one of them without first being parsed to a number.
     */
    public static final int errorCode110002 = 110002;
    public static final int errorCode110003 = 110003;
    public static final int errorCode110009 = 110009;
    public static final int errorCode110004 = 110004;
    public static final int errorCode110006 = 110006;
    public static final int errorCode110018 = 110018;
    /**
     * failedActionKey and successActionKey share the prefix "zsht_".
     */
    public static final String failedActionKey = "zsht_failed";
    public static final String backKey = "back";
    public static final String authcodeKey = "authcode";
    public static final String titleKey = "title";
    public static final String messageKey = "message";
    public static final String isDestroyKey = "isDestroy";
    public static final String textKey = "text";
    public static final String requestFocusKey = "requestFocus";
    public static final String successActionKey = "zsht_success";
    public static final String iResultKey = "iResult";
    public static final int typeOneCode = 1;
    public static final int typeTwoCode = 2;
    public static final int resultMinus2Alt = -2;
    public static final int resultMinus3 = -3;
    public static final int resultMinus4 = -4;
    /**
     * Request templates for String.format. For example, String.format(opcodeTemplate, "A1") gives
     * {'opcode':'A1'}. Keys and values are single-quoted, so the result is not strict JSON. Each
     * %s needs one argument: too few throws MissingFormatArgumentException, and extra arguments
     * are ignored. Values are inserted as given, so a value containing a single quote changes the
     * structure.
     */
    public static final String opcodeTemplate = "{'opcode':'%s'}";
    /**
     * Five placeholders, filled in this order: opcode, version, imei, imsi, sn.
     */
    public static final String deviceInfoTemplate = "{'opcode':'%s','version':'%s','imei':'%s','imsi':'%s','sn':'%s'}";
    /**
     * Nine placeholders. The concatenated literals are joined at compile time into one constant,
     * so the arguments run in order from opcode to submerid.
     */
    public static final String deviceDetailTemplate = "{'opcode':'%s','version':'%s','imei':'%s',"
            + "'imsi':'%s','devicename':'%s',"
            + "'devicetype':'%s','merchantid':'%s',"
            + "'systemcode':'%s','submerid':'%s'}";
    public static final String keyTemplate = "{'opcode':'%s','key':'%s'}";
    /**
     * errorCode28A104 and errorCode34A104 repeat the values of resultCode28A104 and
     * resultCode34A104.
     */
    public static final String errorCode281004 = "281004";
    public static final String errorCode282004 = "282004";
    public static final String errorCode850004 = "850004";
    public static final String errorCode21A004 = "21A004";
    public static final String errorCode28A104 = "28A104";
    public static final String errorCode34A104 = "34A104";
    public static final String errorCode28A204 = "28A204";
    public static final String errorCode34A204 = "34A204";
    public static final String errorCode645004 = "645004";
    public static final String errorCode26A004 = "26A004";
    /**
     * These field names are capitalised, as in "Address", "Port", "Alg" and "Hash". Matching is
     * case-sensitive, so they do not match the lowercase addressKey, algKey or hashKey. zipField
     * and zipKey are both "zip".
     */
    public static final String keyField = "key";
    public static final String deleteAction = "Del";
    public static final String doneText = "完成";
    public static final String addressField = "Address";
    public static final String portField = "Port";
    public static final String pluginSnField = "PluginSn";
    /**
     * versionField, versionKey and versionFieldKey all hold "version".
     */
    public static final String versionField = "version";
    public static final String preKeyField = "preKey";
    public static final String algField = "Alg";
    public static final String hashField = "Hash";
    public static final String zipField = "zip";
    public static final String addressKey = "address";
    public static final String versionKey = "version";
    public static final String merchantIdParamKey = "merchant_id";
    public static final String submerIdKey = "submer_id";
    public static final String systemCodeKey = "system_code";
    /**
     * certTemplate needs three arguments; systemCodeTemplate and orderNoTemplate each need two.
     */
    public static final String certTemplate = "{'opcode':'%s','cert1':'%s','cert2':'%s'}";
    public static final String systemCodeTemplate = "{'opcode':'%s','systemcode':'%s'}";
    public static final String orderNoTemplate = "{'opcode':'%s','orderno':'%s'}";
    /**
     * Seven placeholders, in this order: opcode, banktype, cardtype, cardnum, id, accname,
     * authcode.
     */
    public static final String bankCardAuthTemplate = "{'opcode':'%s','banktype':'%s',"
            + "'cardtype':'%s',"
            + "'cardnum':'%s','id':'%s',"
            + "'accname':'%s','authcode':'%s'}";
    /**
     * Seven placeholders. This template starts with opcode and userid, then continues with the
     * same card fields as bankCardAuthTemplate but has no authcode.
     */
    public static final String bankCardBindTemplate = "{'opcode':'%s','userid':'%s',"
            + "'banktype':'%s','cardtype':'%s','cardnum':'%s',"
            + "'id':'%s','accname':'%s'}";
    public static final String userIdTemplate = "{'opcode':'%s','userid':'%s'}";
    public static final String authCodeTemplate = "{'opcode':'%s','authcode':'%s','id':'%s'}";
    /**
     * Six placeholders, ending with date and nextauth.
     */
    public static final String cardPayTemplate = "{'opcode':'%s','cardindex':'%s',"
            + "'cardpwd':'%s','cvn2':'%s',"
            + "'date':'%s','nextauth':'%s'}";
    /**
     * Six placeholders. Compared with cardPayTemplate, it drops cardpwd and nextauth and adds
     * paymethod and paychannel.
     */
    public static final String cardPayChannelTemplate = "{'opcode':'%s','cardindex':'%s','cvn2':'%s',"
            + "'date':'%s','paymethod':'%s',"
            + "'paychannel':'%s'}";
    /**
     * The third key, paypalmsmssend, has the same text as paypalSmsSendKey, so a value built here
     * can be read back with that constant.
     */
    public static final String paypalSmsTemplate = "{'opcode':'%s','phone':'%s',"
            + "'paypalmsmssend':'%s'}";
    public static final String authCodeCheckTemplate = "{'opcode':'%s','authcode':'%s'}";
    public static final String signStateTemplate = "{'opcode':'%s','signstate':'%s'}";
    /**
     * Three placeholders: opcode, reqflag and authcode.
     */
    public static final String reqFlagTemplate = "{'opcode':'%s','reqflag':'%s',"
            + "'authcode':'%s'}";
    public static final String bundleCheckPhoneRequestKey = "bundle_check_phone_requestMessage";
    public static final String bundleCheckPhoneResponseKey = "bundle_check_phone_responseMessage";
    public static final String bundleErrorMessageListKey = "bundle_myAlrovan_errorMessageList";
    /**
     * Lowercase field names for response data.
     */
    public static final String tranResultKey = "tranresult";
    public static final String resultInfoKey = "resultinfo";
    public static final String levelKey = "level";
    public static final String bankNoListKey = "banknolist";
    public static final String smsNumListKey = "smsnumlist";
    /**
     * phoneFieldKey and phoneKey are both "phone". userIdKey matches the userid key written by
     * userIdTemplate.
     */
    public static final String phoneFieldKey = "phone";
    public static final String userIdKey = "userid";
    public static final String phoneMaskKey = "phonemask";
    /**
     * Has the same text as authcodeKey, "authcode".
     */
    public static final String authcodeFieldKey = "authcode";
    public static final String bankTypeKey = "banktype";
    public static final String bankNameKey = "bankname";
    public static final String cardTypeKey = "cardtype";
    public static final String needBindKey = "needbind";
    public static final String cardNumKey = "cardnum";
    public static final String idKey = "id";
    public static final String accNameKey = "accname";
    public static final String payAmtKey = "payamt";
    public static final String curCodeKey = "curcode";
    public static final String payStatusKey = "paystatus";
    public static final String bankSerialNoKey = "bankserialno";
    public static final String merNameKey = "mername";
    public static final String orderDescFieldKey = "orderdesc";
    public static final String payTimeKey = "paytime";
    public static final String riskFlagKey = "riskflag";
    public static final String payObjectKey = "payobject";
    public static final String tranTypeKey = "trantype";
    public static final String cardIndexKey = "cardindex";

    public static final String showPayCardKey = "show_pay_card";
    /**
     * The stored key is used exactly as written here. Any code that writes or reads the matching
     * entry has to use identical text.
     */
    public static final String showCardHolderNameKey = "show_cardholedr_name";
    public static final String cardStatusKey = "cardstatus";
    public static final String crlKey = "crl";
    public static final String versionCodeKey = "versioncode";

    public static final String versionFieldKey = "version";
    public static final String updateUrlKey = "updateurl";
    public static final String snKey = "sn";
    /**
     * Same text as bankNoListKey.
     */
    public static final String bankNoListFieldKey = "banknolist";
    /**
     * User-facing messages, such as "network error", "failed to get order" and "network not
     * connected, please set up a connection and retry".
     */
    public static final String networkErrorMsg = "网络异常";
    public static final String orderFetchFailedMsg = "订单获取失败";
    public static final String networkErrorRetryMsg = "网络异常，请稍后再试。";
    public static final String networkOfflineMsg = "网络未连接，请设置网络连接后重试。";
    public static final String pluginErrorMsg = "插件异常！";
    public static final String parseFailedMsg = "数据解析失败！";
    public static final String sessionTimeoutMsg = "会话超时";
    public static final String orderNotDoneMsg = "订单未完成";
    public static final String repayMsg = "请重新支付！";
    public static final String confirmText = "确定";
    public static final String cancelText = "取消";
    public static final String securePayTitle = "安全支付";
    public static final String paySuccessMsg = "支付成功！";
    public static final String abandonConfirmMsg = "操作尚未完成，确定放弃？";
    public static final String getText = "获取";
    public static final String checkingUserMsg = "正在检查用户状态，请稍后...";
    /**
     * Fragments meant to be joined. For example, amountLabel + "12.50" + yuanSuffix gives "金额:
     * 12.50 元". buyTimeLabel starts with a newline, so appending it moves the purchase time onto a
     * new line.
     */
    public static final String amountLabel = "金额: ";
    public static final String yuanSuffix = " 元";
    public static final String buyTimeLabel = "\n购买时间: ";
    /**
     * smsSendingMsg is followed by a phone text, which maskedText can shorten, and then by
     * waitSuffix, which starts with a comma.
     */
    public static final String smsSendingMsg = "正在发送短信验证码到";
    public static final String maskedText = "****";
    public static final String waitSuffix = ",请稍后...";
    public static final String verifyingInfoMsg = "正在进行信息校验，请稍后...";
    public static final String inputEmptyMsg = "输入项不能为空";
    public static final String completeInputMsg = "请完成输入！";
    public static final String bankCardEmptyMsg = "银行卡号不能为空";

    public static final String algKey = "alg";
    public static final String hashKey = "hash";
    public static final String zipKey = "zip";
    public static final String payMethodKey = "paymethod";
    public static final String payChannelKey = "paychannel";
    public static final String paypalSmsSendKey = "paypalmsmssend";
    public static final String bankSmsSendKey = "banksmssend";
    public static final String signFlagKey = "signflag";
    public static final String secondReqFlagKey = "secondreqflag";
    public static final String verifyResultFlagKey = "verifyresultflag";
    /**
     * A six-character code of zeros, compared as text like the other response codes.
     */
    public static final String successCodeZeros = "000000";
    public static final String codeZeroTwo = "02";
    public static final String codeOneTwo = "12";
    public static final String codeFive = "5";
    public static final String codeOne = "1";
    /**
     * Negative int results. resultMinus3 and errorMinusThree share the value -3.
     */
    public static final int errorZero = 0;
    public static final int errorMinusOne = -1;
    public static final int errorMinusThree = -3;
    public static final int errorMinusTen = -10;
    public static final int errorMinusTwelve = -12;
    public static final int errorMinusEleven = -11;
    public static final int lengthSeven = 7;
    public static final int lengthTwentyEight = 28;

    public static final String payFailedMsg = "支付失败";
    public static final String cancelPayMsg = "取消PP支付！";
    public static final String errorTitle = "错误";

    /**
     * Ends with a full-width colon, so the amount can be appended directly after it.
     */
    public static final String ppPaySuccessMsg = "PP快捷支付付款成功！支付金额：";
    public static final String payingWaitMsg = "正在支付，请稍后...";
    public static final String payPasswordEmptyMsg = "支付密码不能为空";
    public static final String payPasswordPromptMsg = "请输入支付密码！";
    public static final String expiryEmptyMsg = "有效期不能为空";
    public static final String expiryPromptMsg = "请输入信用卡有效期！";
    public static final String cvnEmptyMsg = "安全码不能为空";
    public static final String cvnPromptMsg = "请输入信用卡安全码！";
    public static final String expiryErrorMsg = "有效期错误";
    public static final String expiryErrorRetryMsg = "信用卡有效期错误,请重新输入";
    public static final String expiredMsg = "有效期已失效";
    public static final String expiredPromptMsg = "有效期已失效，请输入合理有效期！";
    public static final String expiryDigitsMsg = "有效期位数不正确";
    /**
     * Tells the user to enter four digits, with the example of 09/14 entered as 0914.
     * cvnThreeDigitsMsg and payPasswordSixMsg give three and six digits for their fields.
     */
    public static final String expiryFourDigitsMsg = "请输入4位数字有效期，如09/14就输入0914！";
    public static final String cvnDigitsMsg = "安全码位数不正确";
    public static final String cvnThreeDigitsMsg = "请输入信用卡背面3位数字安全码！";
    public static final String payPasswordDigitsMsg = "支付密码位数不正确";
    public static final String payPasswordSixMsg = "请输入6位支付密码！";
    /**
     * Starts with a space, so it can be appended straight after text.
     */
    public static final String bulletSeparator = " •";
    public static final String smsCodeOkMsg = "获取短信验证码成功";
    public static final String smsSentToMsg = "已将验证码发送到";
    public static final String smsReceiptMsg = ",请注意查收！";
    public static final String agreementPromptMsg = "请勾选《银行卡支付协议》";
    public static final String agreementCheckMsg = "勾选“我已阅读并同意《银行卡支付协议》”才能继续支付";
    public static final String agreementReadFailedMsg = "协议读取失败！";
    /**
     * Ends with "您已购买商品" ("you have bought the item"), so a product name can follow directly.
     */
    public static final String paySuccessItemMsg = "支付成功!\n您已购买商品";

    public static final String bankCardPromptMsg = "请输入银行卡号！";
    public static final String bankCardErrorMsg = "银行卡号错误";
    public static final String bankCardErrorRetryMsg = "银行卡号错误,请重新输入";
    public static final String invalidPhoneMsg = "无效手机号码";
    public static final String phoneIncorrectMsg = "手机号码不正确，请检查！";
    public static final String idEmptyMsg = "身份证号不能为空";
    public static final String idPromptMsg = "请输入开户身份证号！";
    public static final String idErrorMsg = "身份证号错误";
    public static final String idErrorRetryMsg = "身份证号错误,请重新输入";
    public static final String nameEmptyMsg = "姓名不能为空";
    public static final String namePromptMsg = "请输入开户姓名！";
    public static final String nameErrorMsg = "姓名错误";
    /**
     * Tells the user a name should be two to four Chinese characters.
     */
    public static final String nameLengthMsg = "姓名长度应为2-4个汉字";
    public static final String cardHolderNameErrorMsg = "您输入的银行卡持卡人姓名有误，请重新输入！";
    public static final String smsCodeEmptyMsg = "短信验证码不能为空";
    public static final String smsCodePromptMsg = "请输入短信验证码！";
    public static final String smsCodeIncorrectMsg = "短信验证码不正确";
    /**
     * Tells the user the SMS code should be four digits.
     */
    public static final String smsCodeLengthMsg = "短信验证码应为4位数字！";
    public static final String phoneEmptyMsg = "手机号不能为空";
    public static final String phonePromptMsg = "请输入手机号码！";

    public static final String addBankCardFailedMsg = "添加银行卡失败";
    /**
     * Wraps the end of a card number. For example, " (**" + "1234" + ")" gives " (**1234)", with a
     * leading space.
     */
    public static final String cardMaskPrefix = " (**";
    public static final String cardMaskSuffix = ")";
    public static final String cardFrozenMsg = "此卡已冻结";
    /**
     * Joined around a card text: addCardSuccessPartMsg + card + cardFrozenSuffixMsg. The suffix
     * starts with a space to separate it from the card.
     */
    public static final String addCardSuccessPartMsg = "添加银行卡已成功，但银行卡";
    public static final String cardFrozenSuffixMsg = " 已冻结，请使用其他银行卡支付！";

    /**
     * More mutable state. pluginState starts at "-1", while the other fields here start empty.
     */
    public static String pluginVersion = "";
    public static String pluginState = "-1";
    public static String appId = "";
    public static String channel = "";
    public static String packageName = "";
    public static final String errorCode2S9000 = "2S9000";
    public static final String sessionTimeoutAltMsg = "会话超时";
    public static final String themeLogoKey = "theme_logo";
    public static final String themeBackgroundColorKey = "theme_color_backgroud";
    public static final String themeButtonColorKey = "theme_color_button";
    /**
     * Mutable booleans that start false, shared like the session fields above.
     */
    public static boolean dialogShowing = false;
    public static final String apkSuffix = "_apk";
    public static final String binSuffix = "_bin";
    public static final String x86Suffix = "_x86";
    public static final String armeabiSuffix = "_armeabi";
    public static boolean payingFlag = false;
    /**
     * Starts with a full-width comma and a newline, so the total appears on its own line.
     */
    public static final String payTotalSuffixMsg = "，\n支付总额";
    public static final String agreementNotCheckedMsg = "您还未勾选支付协议";
    public static final String hintTitle = "提示";
    /**
     * For example, payPrefixMsg + "12.50" + payConfirmSuffixMsg gives "您即将支付 12.50 元,是否确认支付？".
     */
    public static final String payPrefixMsg = "您即将支付 ";
    public static final String payConfirmSuffixMsg = " 元,是否确认支付？";
    public static final String systemBusyMsg = "系统繁忙，本次支付未能完成";
    public static final String resendText = "重新发送";
    /**
     * Six type flags, 1 through 6. Their values repeat those of the num, state and choice
     * constants.
     */
    public static final int typeOneFlag = 1;
    public static final int typeTwoFlag = 2;
    public static final int typeThreeFlag = 3;
    public static final int typeFourFlag = 4;
    public static final int typeFiveFlag = 5;
    public static final int typeSixFlag = 6;
    public static final String noCardMoneyKey = "key_no_card_money";
    public static final String noCardRestDayKey = "key_no_card_rest_day";
    public static final String noCardPhoneKey = "key_no_card_phone";
    public static final String agreementUrlKey = "key_agreement_url";
    public static final String shortUrlKey = "key_short_url";
    public static final String servicePhoneNumber = "400-000-0000";
    /**
     * More "0" and "1" strings, equal to flagZero and flagOne, plus "3". Compare them with equals.
     */
    public static final String flagZeroStr = "0";
    public static final String flagOneStr = "1";
    public static final String flagOneAltStr = "1";
    public static final String flagZeroAltStr = "0";
    public static final String flagThreeStr = "3";
    public static final String bankCardListIntentKey = "bank_card_list_intent";
    public static final String bankCardBindKey = "bank_card_bind";
}
