package com.jaltenor.trade.mall.data.request;

import android.net.Uri;

import com.downjoy.android.base.data.RequestQueue;
import com.jaltenor.trade.mall.data.api.ApiContext;
import com.jaltenor.trade.mall.data.model.DetailModel;

import java.util.Map;

/** A POST of params to url on the app's request queue, loaded like any DetailModel (see DetailModelUtil). */
public class ApiRequest extends DetailModel<Object> {

	public ApiRequest(RequestQueue requestQueue, String url, ApiContext apiContext, Map<String, String> params) {
		super(requestQueue, Uri.parse(url), apiContext, params);
	}
}
