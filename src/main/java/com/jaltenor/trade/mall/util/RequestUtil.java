/*
 * send forwards an ApiRequest and ApiCallback to RequestSender.send, which runs it without a
 * loading indicator.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.data.request.ApiRequest;

/**
 * 交由 RequestSender
 */
public class RequestUtil {

	public static void send(ApiRequest request, ApiCallback callback) {
		RequestSender.send(request, callback);
	}
}
