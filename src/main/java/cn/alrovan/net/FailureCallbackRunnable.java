/*
 * Runs on the request's Handler thread: a cancelled request only unregisters its id, otherwise the
 * listener gets a fixed connection-failure message.
 */
package cn.alrovan.net;

class FailureCallbackRunnable implements Runnable {
	final NetRequestRunnable owner;

	FailureCallbackRunnable(NetRequestRunnable netRequestRunnable) {
		this.owner = netRequestRunnable;
	}

	public void run() {
		if (owner.owner.state == NetRequest.STATE_CANCELLED)
			owner.owner.listener.unregister();
		else
			owner.owner.listener.onError("连接失败，请重试！");
	}
}
