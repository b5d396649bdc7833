/*
 * Posts a JSON payload as the form field transdata, encrypted with AppUtils.encryptText, then
 * reads the whole response, decrypts it with AppUtils.decryptText and reads its "tranresult" code.
 * It runs as a Runnable because the HTTP request cannot run on the main thread. Every exception is
 * swallowed and nothing is returned to the caller.
 */
package cn.alrovan.pppayment;

import android.text.TextUtils;

import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

class UplogTask implements Runnable {
	private final String url;
	private final JSONObject params;

	UplogTask(String url, JSONObject params) {
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() { // 不能在主线程中请求HTTP请求  
		try {
			URL serverUrl = new URL(url);
			HttpURLConnection conn;

			// HTTPS URLs get an HttpsURLConnection; the configuration below is the same for both.
			if (serverUrl.getProtocol().toLowerCase().equals("https")) {
				conn = (HttpsURLConnection) serverUrl.openConnection();
			} else {
				conn = (HttpURLConnection) serverUrl.openConnection();
			}

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// Connect and read each time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.connect();

			DataOutputStream dos = null;
			BufferedReader reader = null;
			StringBuffer buffer = new StringBuffer("");
			try {
				dos = new DataOutputStream(conn.getOutputStream());
				dos.writeBytes("transdata=" + AppUtils.encryptText(this.params.toString()));
				dos.flush();
				// The request body must be fully written and closed before getInputStream sends it
				// and waits for the reply.
				dos.close();

				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				// readLine drops line breaks, so the decrypted text is the concatenation of all
				// response lines.
				while (null != (line = reader.readLine())) {
					line = new String(line.getBytes(), "utf-8");
					buffer.append(line);
				}
			} finally {
				if (dos != null) {
					try { dos.close(); } catch (IOException ignored) { }
				}
				if (reader != null) {
					try { reader.close(); } catch (IOException ignored) { }
				}
				conn.disconnect();
			}

			if (buffer != null) {
				String resp = buffer.toString();
				LogUtils.debug("result", "uplog response no decrypt:" + resp);
				JSONObject object = new JSONObject(AppUtils.decryptText(resp));
				LogUtils.debug("result", "uplog response:" + object);
				String code = object.getString("tranresult");
				// "000000" marks success, but nothing is done with either outcome.
				if (TextUtils.equals(code, "000000")) {
					// 上传成功
				}
			}

		} catch (MalformedURLException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} catch (Exception e) {
			
		}
	}
}
