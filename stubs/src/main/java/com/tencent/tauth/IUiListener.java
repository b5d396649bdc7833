/* Stand-in for the QQ SDK: lets the calls run and records nothing. */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
