/*
 * Wraps the payment SDK's PayTask. The public pay overloads narrow down to the package-private
 * one. That overload runs PayTask on a new thread, pulls the resultStatus code out of the result
 * text with STATUS, and posts success or failure back through JaltenorApp. The middle overload
 * turns these callbacks into toasts and, for top-ups, stores the paid amount in preferences.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.jaltenor.trade.mall.JaltenorApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：交由支付宝 SDK 的 PayTask，resultStatus 为 9000 时为支付成功
 */
public class AliPayUtil {

	/**
	 * Captures the digits inside resultStatus={...}; for example "resultStatus={9000};memo={}"
	 * gives "9000".
	 */
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(\\d+)\\}");
	private static AliPayUtil instance;

	public static AliPayUtil getAliPayInstance() {
		if (instance == null) {
			instance = new AliPayUtil();
		}
		return instance;
	}

	/** 检查是否安装了支付宝客户端（未安装时 SDK 使用网页支付） */
	public void check(Context context) {
		try {
			// Only logs the outcome; callers get no result back.
			context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
			Logger.i("AliPayUtil", "alipay client installed");
		} catch (PackageManager.NameNotFoundException e) {
			Logger.i("AliPayUtil", "alipay client not installed");
		}
	}

	/**
	 * 购买时支付差额：成功后 returnToCaller 为 true 时执行 onSuccess
	 */
	public void pay(Context context, String orderId, String money, boolean returnToCaller, Runnable onSuccess, String type) {
		// Forwards with no card type and with the boolean and Runnable arguments in the other
		// overload's order.
		pay(context, orderId, money, onSuccess, returnToCaller, null, type);
	}

	/**
	 * 支付 money 元：returnToCaller 为 false 时是余额充值，成功后记下充值金额（AliPayMonery）供首页显示余额
	 */
	public void pay(Context context, String orderId, final String money, final Runnable onSuccess, final boolean returnToCaller,
			String cardType, String type) {
		// context must be an Activity, or this cast throws.
		pay((Activity) context, orderId, money, new IAliPayActionListener() {
			@Override
			public void orderId(String orderId) {
			}

			@Override
			public void onPaySuccess() {
				// returnToCaller false means a top-up, so the amount is saved and a success toast
				// shown before onSuccess runs.
				if (!returnToCaller) {
					PreferenceUtil.getInstance(JaltenorApp.get()).saveString("AliPayMonery", money);
					SuperToast.show("充值成功");
				}
				if (onSuccess != null) {
					onSuccess.run();
				}
			}

			@Override
			public void onFailure(String err) {
				SuperToast.show(err);
			}
		});
	}

	/** 在后台线程调用 PayTask，结果在主线程回调 */
	void pay(final Activity activity, final String orderId, String money, final IAliPayActionListener listener) {
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&total_fee=\"" + money + "\"";
		// Reported right away on the calling thread, before payment starts.
		listener.orderId(orderId);
		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread.
		new Thread() {
			@Override
			public void run() {
				// String.valueOf turns a null result into "null"; no match leaves status empty,
				// which is reported as a failure.
				Matcher m = STATUS.matcher(String.valueOf(new PayTask(activity).pay(orderInfo, true)));
				final String status = m.find() ? m.group(1) : "";
				JaltenorApp.get().post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							listener.onPaySuccess();
						} else {
							// 6001 gets the cancelled message; every other code, including an
							// empty one, gets the generic failure message.
							listener.onFailure("6001".equals(status) ? "支付已取消" : "支付失败");
						}
					}
				});
			}
		}.start();
	}
}
