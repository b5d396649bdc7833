package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;
import cn.alrovan.service.SafeService;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.ConfigLoader;
import cn.alrovan.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 进入支付的主要类。
 * 
 */
public class PPInterface {
	
	/**
	 * 进入等待加载的activity
	 * @param context
	 * @param bundle
	 */
	public static void launchWaitingActivity(Context context,Bundle bundle){
		// Both flags are reset before each launch so results from an earlier payment are not
		// reported for this one.
		PayManager.paySuccess = false;
		PayManager.finishing = false;
		Intent intent = new Intent();
		// WaitingActivity and the plugins read the merchant bundle from this shared map as well as
		// from the intent extras.
		PayManager.pluginMap.put("pp_bundle_merchant_info", bundle);
		// The user info is optional and is stored only when the bundle carries it; the cast
		// assumes a HashMap of strings.
		Serializable s = bundle.getSerializable("merchant_user_info");
		if(s!=null){
			PayManager.pluginMap.put("pp_bundle_merchant_user_info", (HashMap<String, String>)s);
		}
		// The class is named by string so the target can be resolved by class name at run time.
		intent.setClassName(context, "cn.alrovan.pppayment.WaitingActivity");
		intent.putExtras(bundle);
		((Activity)context).startActivity(intent);
	}

	/**
	 * 发送日志到服务器
	 * 
	 * @param url
	 * @param json
	 */
	private static void uploadLog(String url, JSONObject json) {
		// The upload runs on its own thread so the caller's thread does not wait on the network.
		UplogTask task = new UplogTask(url, json);
		new Thread(task).start();
	}

	/**
	 * 刷新支付结果回调监听器。
	 * 
	 * @param rtom
	 */
	public static void refreshCallBack(final ResponseDataToMerchant rtom) {
		// This replaces the listener used by later result callbacks without starting a new
		// payment.
		PayManager.responseCallback = rtom;
	}

	/**
	 * 进入支付方法
	 * 
	 * @param context
	 *            商户app上下文
	 * @param orderNumber
	 *            商户订单号
	 * @param phone
	 *            手机号
	 * @param merchantId
	 *            商户号
	 * @param userId
	 *            商户用户标识
	 * @param money
	 *            订单金额
	 * @param productId
	 *            商品id标识
	 * @param payMethod
	 *            支付方式
	 * @param notifyUrl
	 *            通知地址
	 * @param orderDesc
	 *            订单描述，超过6个字时会被截断
	 * @param exts
	 *            商户用户信息
	 * @param reserve
	 *            保留信息字段
	 * @param rtom
	 *            支付结果回调监听器
	 */
	public static void startPPPayment(Context context, String orderNumber,
			String phone, final String merchantId, String userId,
			String money, String productId, String payMethod, String notifyUrl,
			String orderDesc, HashMap<String, String> exts, String reserve,
			final ResponseDataToMerchant rtom) {

		// The callback is set first, so any result reported during launch reaches this listener.
		PayManager.responseCallback = rtom;
		PayManager.paySuccess = false;
		PayManager.finishing = false;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("pp_bundle_orders", orderNumber);
		bundle.putString("pp_bundle_phone", phone);
		bundle.putString("pp_bundle_merchant_id", merchantId);
		bundle.putString("pp_bundle_merchant_orders_money", money);
		bundle.putString("pp_bundle_merchant_user_id", userId);
		bundle.putString("pp_bundle_merchant_product_id", productId);
		bundle.putString("pp_bundle_merchant_notify_url", notifyUrl);
		bundle.putString("pp_bundle_merchant_order_desc", orderDesc);
		bundle.putString("pp_bundle_merchant_reserve", reserve);
		bundle.putString("pp_bundle_merchant_pay_method", payMethod);
		// The same bundle is both shared through pluginMap and passed as extras; WaitingActivity
		// copies the extras into GlobalConfig.
		PayManager.pluginMap.put("pp_bundle_merchant_info", bundle);
		// Unlike launchWaitingActivity, this stores exts even when it is null.
		PayManager.pluginMap.put("pp_bundle_merchant_user_info", exts);

		intent.setClassName(context, "cn.alrovan.pppayment.WaitingActivity");
		intent.putExtras(bundle);
		((Activity) (context)).startActivity(intent);

	}

	/**
	 * Sends one activation record when the config loads, then always saves the merchant id and
	 * starts SafeService.
	 */
	public static void startSafe(Context context, String merId) {
		ConfigLoader loader = new ConfigLoader();
		boolean invoke = loader.initSafeService(context);
		if (invoke) {
			// 发送数据
			JSONObject json = new JSONObject();
			// Any failure while filling the JSON is swallowed, so the upload still goes out with
			// the fields put so far.
			try {
				json.put("merid", merId);
				json.put("ip", AppUtils.getLocalIpAddress());
				json.put("channel_id", "sdk");
				json.put("market_id", loader.config.getEmail());
				json.put("udid_type", "UDID");
				json.put("udid", AppUtils.parsePackageName(context));
				json.put("network", AppUtils.getNetworkType(context));
				json.put("ua", AppUtils.getDeviceModel());
				json.put("os", "Android " + android.os.Build.VERSION.RELEASE);
				json.put("version", loader.config.getPhone());
				json.put("client_id", "sdk");
				// Device type "12" is reported as a pad; every other value is reported as a phone.
				json.put(
						"device_type",
						AppUtils.getScreenSizeCode(context).equals("12") ? "Android Pad"
								: "Android");
				json.put("resolution", AppUtils.getScreenResolution(context));
				String phone_num = AppUtils.getPhoneInfo(context, 3);
				// The default placeholder number is sent as an empty string rather than as a real
				// number.
				json.put("phone_num",
						phone_num.equals(GlobalConfig.DEFAULT_DEVICE_ID) ? "" : phone_num);
				json.put("is_login", "N");
				json.put("open_type", "Normal");
				json.put("ppuserid", "");
				json.put("imsi", AppUtils.getPhoneInfo(context, 2));
				String model = Build.MODEL;
				json.put("phone_model", model);
				json.put("imei", AppUtils.getPhoneInfo(context, 1));
				json.put("device_serial_no", AppUtils.getSerialNumber());
				json.put("mac", AppUtils.getMacAddress(context));
				json.put("cpu_serial_no", AppUtils.getCpuSerial());
			} catch (Exception e) {
			}
			uploadLog(GlobalConfig.serverUrl
					+ "uploadLog4MerAppActive", json);
			LogUtils.debug("result", "will request url:" + GlobalConfig.serverUrl);
		}
		// This runs whether or not the config loaded, so SafeService always has a merchant id.
		AppUtils.saveMerchantId(context, merId);
		Intent i = new Intent(context, SafeService.class);
		context.startService(i);
		LogUtils.debug("result", "will start safe");
	}

}
