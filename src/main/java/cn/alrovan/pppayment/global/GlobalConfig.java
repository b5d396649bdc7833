package cn.alrovan.pppayment.global;

/**
 * State shared by the plug-in's screens and commands: the server, the merchant's order and what the
 * server's init reply sets.
 */
public class GlobalConfig {
	/** Base URL of the plug-in's server; the bundled configuration sets it, the property pppay.server.url before that. */
	public static String serverUrl = System.getProperty("pppay.server.url");
	public static String statisticsUrl;
	public static final String DEFAULT_DEVICE_ID = PaymentConstants.defaultImei;
	public static String version;
	public static String appVersion;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean lastRequestOk = true;
	public static boolean payFinished;
	public static boolean windowClosed;

	public static String orderNumber;
	public static String phone;
	public static String merchantId;
	public static String orderMoney;
	public static String merchantUserId;
	public static String productId;
	public static String notifyUrl;
	public static String orderDesc;
	public static String reserve;
	public static String payMethod;
	public static String merchantName;
	public static String payAmount;
	public static String payResultData;

	public static String smsNumList;
	public static String payProtocolUrl;
	public static String recommendUrl;
	public static String refundLastDay;
	public static String overdueFine;
	public static String bannerKey = "";
}
