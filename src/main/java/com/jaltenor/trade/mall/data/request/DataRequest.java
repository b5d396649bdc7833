/*
 * Turns a URL and a parameter map into a GET DetailModel. The map is folded into the URI's query
 * once, in the constructor, and makeRequest then sends whatever getCurrUri returns.
 */
package com.jaltenor.trade.mall.data.request;

import android.net.Uri;

import com.downjoy.android.base.data.RequestQueue;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.jaltenor.trade.mall.data.api.ApiContext;
import com.jaltenor.trade.mall.data.api.ModelRequest;
import com.jaltenor.trade.mall.data.model.DetailModel;

import java.util.Map;

/** A GET of url, with params added to its query, loaded like any DetailModel (see DetailModelUtil). */
public class DataRequest extends DetailModel<Object> {

	public DataRequest(RequestQueue requestQueue, String url, ApiContext apiContext, Map<String, String> params) {
		super(requestQueue, withQuery(url, params), apiContext);
	}

	private static Uri withQuery(String url, Map<String, String> params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// A null map leaves the URL unchanged.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Appended after any query the URL already has, with values encoded; a name
				// already in the URL is sent twice rather than replaced.
				builder.appendQueryParameter(e.getKey(), e.getValue());
			}
		}
		return builder.build();
	}

	@Override
	protected JsonRequest<Object> makeRequest() {
		return new ModelRequest<Object>(mApiContext, getCurrUri(), this);
	}
}
