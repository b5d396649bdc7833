package cn.alrovan.pppayment.global;

/**
 * The merchant app's payment result listener: code 1 with the result data when paid, -2 with a
 * message when not.
 */
public interface ResponseDataToMerchant {
	void responseData(int code, String data);
}
