/*
 * Posts one statistics payload to baseUrl + path and reads the reply. The JSON is URL-encoded,
 * encrypted with AppUtils.encryptText and sent as the form field transdata; the reply body is
 * decrypted and parsed as JSON. Every exception is swallowed. The finally block closes the
 * streams, disconnects, and sends message 0 to the handler when one was given, whatever the
 * outcome.
 */
package cn.alrovan.utils;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

// 异步提交页面统计数据
class UserActionPostTask implements Runnable {
	private final Handler handler;
	private final String baseUrl;
	private final String path;
	private final JSONObject payload;

	UserActionPostTask(Handler handler, String baseUrl, String path,
			JSONObject payload) {
		this.handler = handler;
		this.baseUrl = baseUrl;
		this.path = path;
		this.payload = payload;
	}

	public void run() {
		URL url = null;
		HttpURLConnection urlConn = null;
		DataOutputStream out = null;
		BufferedReader in = null;
		StringBuffer strBuf = null;
		String line = null;
		String response = null;
		try {

			url = new URL(baseUrl + path);
			urlConn = (HttpURLConnection) url.openConnection();
			if (url.getProtocol().toLowerCase().equals("https")) {
				urlConn = (HttpsURLConnection) url.openConnection();
			} else {
				urlConn = (HttpURLConnection) url.openConnection();
			}
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			// POST with 30-second connect and read timeouts, no caching and redirects followed.
			urlConn.setRequestMethod("POST");
			urlConn.setConnectTimeout(30000);
			urlConn.setReadTimeout(30000);
			urlConn.setUseCaches(false);
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConn.connect();
			out = new DataOutputStream(urlConn.getOutputStream());
			String contentR = payload.toString();
			LogUtils.info("SendUserActionUtils", path + "-> request:" + contentR);
			// URL-encoding comes first and the encrypted text is sent without further encoding.
			contentR = AppUtils.encryptText(URLEncoder.encode(contentR, "UTF-8"));
			LogUtils.info("SendUserActionUtils", path + "-> request had encrypt:" + contentR);
			String content = "transdata=" + contentR;
			out.writeBytes(content);
			out.flush();
			out.close();
			in = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			strBuf = new StringBuffer("");
			// Lines are concatenated without separators before the body is decrypted.
			while ((line = in.readLine()) != null) {
				strBuf.append(new String(line.getBytes(), "utf-8"));
			}
			in.close();
			urlConn.disconnect();
			if (strBuf != null) {
				response = strBuf.toString();

				response = AppUtils.decryptText(response);
				JSONObject result = new JSONObject(response);
				LogUtils.info("SendUserActionUtils", this.path + "-> response:" + result);
				if (TextUtils.equals(result.getString("tranresult"), "000000")) {

				}
			}

		} catch (MalformedURLException mUE) {
		} catch (UnsupportedEncodingException uEE) {
		} catch (IOException iE) {
		} catch (Exception e) {
		}finally{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
			// Runs on success and failure alike, so a waiting handler is always signalled, but the
			// message alone does not tell the two apart.
			if(handler!=null) {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
