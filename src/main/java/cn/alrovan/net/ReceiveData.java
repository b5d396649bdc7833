package cn.alrovan.net;

import cn.alrovan.protocol.Cmd;

/**
 * Listener of a command sent through NetEngine. The network side reports onSuccess, onFailure,
 * onError, onRequestStart and onRequestAbort; listeners implement the callbacks these lead to.
 */
public interface ReceiveData {
	void onResponse(Cmd cmd);

	void onErrorResponse(Cmd cmd);

	void onMessage(String code, String message);

	void onFinish();

	default void onCancel() {
	}

	default void onSuccess(Cmd cmd) {
		onResponse(cmd);
		onFinish();
	}

	default void onFailure(Cmd cmd) {
		onErrorResponse(cmd);
		onFinish();
	}

	default void onError(String code, String message) {
		onMessage(code, message);
		onFinish();
	}

	default void onRequestStart() {
	}

	default void onRequestAbort() {
		onCancel();
	}
}
