package com.jaltenor.trade.mall.data.request;

/** Result of an ApiRequest: the reply body, or a message on failure. */
public interface IAsyncRequest {
	void onSuccess(String response);

	void onFailure(String err);
}
