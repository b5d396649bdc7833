/* Replacement of the okgo HTTP library, written from this project's callers: a form POST sent over HttpURLConnection on its own thread. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequest {

	private final String mUrl;
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public PostRequest(String url) {
		mUrl = url;
	}

	public PostRequest params(Map<String, String> params, boolean... isReplace) {
		mParams.putAll(params);
		return this;
	}

	public void execute(final StringCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				boolean ok = false;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : mParams.entrySet()) {
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					ok = conn.getResponseCode() / 100 == 2;
					InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;) {
							bytes.write(buf, 0, n);
						}
						in.close();
						body = bytes.toString("UTF-8");
					}
					conn.disconnect();
				} catch (IOException e) {
					ok = false;
				}
				final Response<String> response = new Response<String>(body);
				final boolean success = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (success) {
							callback.onSuccess(response);
						} else {
							callback.onError(response);
						}
					}
				});
			}
		}).start();
	}
}
