package cn.alrovan.pppayment.global;

/**
 * One answer-code item of the bundled configuration, and the output buffer the native resDecrypt
 * fills (byteData).
 */
public class ResponseData {
	public byte[] byteData;
	public String code;
	public String message;
	public String handler;
	public String key;
	public String desc;
}
