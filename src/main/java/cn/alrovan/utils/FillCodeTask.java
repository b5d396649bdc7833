/*
 * Writes a received code into content's codeInput, places the cursor after the last character, and
 * shows a short toast saying the code was filled in.
 */
package cn.alrovan.utils;

class FillCodeTask implements Runnable {

	final SmsContent content;
	private final String text;

	FillCodeTask(SmsContent content, String text) {
		this.content = content;
		this.text = text;
	}

	@Override
	public void run() {
		content.codeInput.setText(text);
		content.codeInput.setSelection(content.codeInput.getText().toString().length());
		AppUtils.showShortToast(content.context, "已帮您读取验证码，并填写");
	}
}
