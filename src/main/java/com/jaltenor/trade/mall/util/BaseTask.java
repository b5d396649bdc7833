/*
 * Base class for background work. A subclass reports success from doInBackground and leaves its
 * output in result, and onPostExecute hands both to the listener, if one is set.
 */
package com.jaltenor.trade.mall.util;

import android.os.AsyncTask;

/**
 * 后台任务：doInBackground 返回是否成功，结束后把 result 交给 OnTaskResultListener
 */
public abstract class BaseTask extends AsyncTask<Void, Void, Boolean> {

	protected Object result;
	private OnTaskResultListener mListener;

	public void setOnResultListener(OnTaskResultListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (mListener != null) {
			// A null success counts as failure, and the middle argument is always null here.
			mListener.onResult(Boolean.TRUE.equals(success), null, result);
		}
	}
}
