/*
 * Runs on the request's Handler thread: a cancelled request only unregisters its id, otherwise the
 * response string goes to NetRequestItem.handleResponse.
 */
package cn.alrovan.net;

class SuccessCallbackRunnable implements Runnable {
	final NetRequestRunnable owner;
	private final String response;

	SuccessCallbackRunnable(NetRequestRunnable netRequestRunnable,
			String response) {
		this.owner = netRequestRunnable;
		this.response = response;
	}

	public void run() {
		if (owner.owner.state == NetRequest.STATE_CANCELLED)
			owner.owner.listener.unregister();
		else
			owner.owner.listener.handleResponse(response);
	}
}
