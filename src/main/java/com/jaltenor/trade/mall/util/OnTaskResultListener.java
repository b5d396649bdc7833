/*
 * Callback reporting whether a task succeeded, with a reason and a result object.
 */
package com.jaltenor.trade.mall.util;

public interface OnTaskResultListener {
	public void onResult(boolean success, String reason, Object result);
}
