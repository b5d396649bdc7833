/*
 * Runs content.handleCode with the stored code on its own thread.
 */
package cn.alrovan.utils;

class SmsReadThread extends Thread {
	final SmsContent content;
	String code = "";

	public SmsReadThread(SmsContent content, String code) {
		this.content = content;
		this.code = code;
	}

	@Override
	public void run() {
		content.handleCode(code);
	}
}
