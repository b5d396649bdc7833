/*
 * Posts a request body over HttpURLConnection on a background thread and hands the result to a
 * ReceiveData listener through Android Handlers. startRequest copies url, requestData, cmd and
 * receiver onto a fresh HttpNetTask and runs it on a new Thread. run calls postData, then posts
 * the response string to SuccessHandler or the exception message to FailureHandler. openConnection
 * attaches a cookie held in a static field shared by all instances, and postData stores any
 * Set-Cookie header back into it. connect2 is a separate path through Apache HttpClient that keeps
 * the HttpResponse for hasResponse and disconnect.
 */
package cn.alrovan.net;

import android.os.Handler;
import android.os.Message;

import cn.alrovan.protocol.Cmd;
import cn.alrovan.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpNetTask implements Runnable {
	private static final String LOG_TAG = "EnvelopesClient";
	private static final int TIMEOUT_MS = 20 * 1000;
	private Thread thread;
	private boolean agency = false;// 是否通过代理转发
	private static String defaultUrl = "http://10.0.0.172:80/";
	private static HttpNetTask instance = null;
	private HttpURLConnection mConn;
	private DataOutputStream out;
	private InputStream in;
	private HttpResponse httpResponse;
	/**
	 * Static, so a cookie saved by any instance's postData or setCookie is sent by every
	 * instance's openConnection, including the per-request copies that startRequest makes.
	 */
	private static String cookie;

	private String requestData, responseData;
	private String url;
	ReceiveData receiver = null;
	Cmd cmd;
	private boolean requestFlag = false;// 请求状态标志。

	public HttpNetTask() {
    }

    /**
     * Lazy singleton with no synchronization; all callers share url, cookie and the latest
     * request's fields, and each request runs on its own copy of them.
     */
    public static HttpNetTask getInstance() {
        if (instance == null) {
            instance = new HttpNetTask();
            
        }
        return instance;
    }

	/**
	 * Handlers bind to the Looper of the thread creating the instance, so getInstance and
	 * startRequest must be called on a thread with a Looper.
	 */
	private Handler successHandler = new SuccessHandler(this);
	private Handler failureHandler = new FailureHandler(this);
	/**
	 * 判断是否有数据返回
	 * 
	 * @return
	 */
	private boolean hasResponse() {
		return this.httpResponse != null;
	}

	/**
	 * Writes the body as "transdata=" + content with the platform default charset and no URL
	 * encoding, reads the whole response into memory, and returns it only for HTTP 200. Any other
	 * status raises ConnectException carrying the code.
	 */
	public String postData(String strUrl, String content) throws IOException,
	        KeyManagementException, NoSuchAlgorithmException {
		InputStream mInputStream = null;
		OutputStream mOutputStream = null;
		try {
			mConn = openConnection(strUrl);
			StringBuilder strBuf = new StringBuilder();
			strBuf.append("transdata=" + content);
			mOutputStream = mConn.getOutputStream();
			mOutputStream.write(strBuf.toString().getBytes());
            
			// getResponseCode sends the request and waits for the status line, so the body is
			// already written before the input stream is read.
			LogUtils.debug("---test", "---mConn.getResponseCode():" + mConn.getResponseCode());

			// 先获取输入流数据
			mInputStream = mConn.getInputStream();
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outputData = new ByteArrayOutputStream();
			int len = 0;
			// Reads at most 1024 bytes per call until read returns -1. For example, a 2500-byte
			// body usually arrives as 1024 + 1024 + 452.
			while ((len = mInputStream.read(buffer)) != -1) {
				outputData.write(buffer, 0, len);
			}
			// This local shadows the static field, which is why the branch below must write
			// through this.cookie to update the shared value.
			String cookie = mConn.getHeaderField("Set-Cookie");
			LogUtils.debug("---test", "--***  cookie received:" + (cookie != null));
			if (null != cookie) {
				LogUtils.error(LOG_TAG, "Set-Cookie received");
				this.cookie = cookie;
			}

			if (mConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ConnectException(new StringBuilder("HTTP RESPONSE : ").append(mConn.getResponseCode()).toString());
			} else {
				String receiveData = new String(outputData.toByteArray());
				outputData.close();
				return receiveData;
			}
		} finally {
			// Runs on success and on every exception. Close failures are swallowed so they cannot
			// replace the returned string or the original exception.
			if (mConn != null) {
				mConn.disconnect();
			}
			if (mInputStream != null) {
				try {
					mInputStream.close();
				} catch (IOException e) {
				}
			}
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Each call overwrites requestData, cmd and receiver, and starts a new thread on a copy holding
	 * its own url, requestData, cmd and receiver.
	 */
	public void startRequest(String requestData, Cmd cmd, ReceiveData listener) {
		try {
			LogUtils.debug("---test", "---------setData-------------requestFlag:"+requestFlag);
			LogUtils.debug("---test", "-------------------request-------------------");
			this.requestData = requestData;
			this.cmd = cmd;
			this.receiver = listener;
			// Field initializers run in this constructor on the calling thread. The copy's
			// successHandler and failureHandler therefore bind to the caller's Looper and read the
			// copy's cmd and receiver, not the singleton's.
			HttpNetTask task = new HttpNetTask();
			task.url = url;
			task.requestData = requestData;
			task.cmd = cmd;
			task.receiver = listener;
			thread = new Thread(task);
			thread.start();
		} catch (Exception e) {
			LogUtils.debug("---HttpNet-setData-e=", e.getMessage());
		}
	}

	public void setAgency(boolean agency) {
		this.agency = agency;
	}

	/**
	 * 发送字节数组
	 */
	public void sendBytes(byte[] data, int offset, int len) throws IOException {
		// Copies data[offset, offset + len) into a byte array and writes it to out. Bad offset or
		// len values throw IndexOutOfBoundsException, which the catch below only logs.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

		try {
			dataOutputStream.write(data, offset, len);
			byte[] sendData = outputStream.toByteArray();
			out.write(sendData);
			out.flush();
			dataOutputStream.close();
			outputStream.close();
			LogUtils.debug("---HttpNet-send data length=",
					" " + sendData.length);

		} catch (Exception e) {
			if (dataOutputStream != null) {
				dataOutputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			LogUtils.debug("---HttpNet-sende-e=", e.getMessage());
		}
	}

	public String getUrl() {
		return this.url;
	}

	public void setResponseData(String data) {
		this.responseData = data;
	}

	public String getResponseData() {
		return this.responseData;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * Builds the connection without connecting. The https check ignores case, both timeouts are
	 * 20000 ms, the shared cookie is attached when set, and doOutput makes HttpURLConnection send
	 * POST once the body is written.
	 */
	public HttpURLConnection openConnection(String strUrl) throws IOException,
	        KeyManagementException, NoSuchAlgorithmException {
		HttpURLConnection conn = null;
		URL mUrl;
		mUrl = new URL(strUrl);
		if (mUrl.getProtocol().toLowerCase().equals("https")) {
			conn = (HttpsURLConnection) mUrl.openConnection();
		} else {
			conn = (HttpURLConnection) mUrl.openConnection();
		}
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		LogUtils.debug("---test", "--*** send cookie:" + (cookie != null));
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		conn.setDoOutput(true);
		return conn;
	}

	/**
	 * Posts only when agency is false; when it is true, nothing is sent and httpResponse keeps its
	 * earlier value. The body is a UTF-8 form with one content parameter.
	 */
	public void connect2() {
		LogUtils.debug("--->>HttpNet-connect()-isAgency:", "" + agency);

		if (!agency) {
			try {
				HttpPost mPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				NameValuePair param = new BasicNameValuePair("content", new String(requestData));
				params.add(param);
				mPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

				HttpClient client = new DefaultHttpClient();
				try {
					httpResponse = client.execute(mPost);
				} finally {
					client.getConnectionManager().shutdown();
				}
			} catch (Throwable throwable) {
				throw rethrowUnchecked(throwable);
			}
		}
	}

	/**
	 * Does nothing unless connect2 stored a response. The inner catch nulls every connection field
	 * if cleanup throws, and the outer catch only logs.
	 */
	public void disconnect() {
		try {
			if (!this.hasResponse()) {
				return;
			}
			try {
				if (mConn != null) {
					mConn.disconnect();
					mConn = null;
				}
				if (httpResponse != null) {
					httpResponse = null;
				}
				requestData = null;
			} catch (Exception e) {
				requestData = null;
				mConn = null;
				out = null;
				in = null;
				httpResponse = null;
			}
		} catch (Exception e) {
			LogUtils.debug("---HttpNet-disconnect-e=", e.getMessage());
		}
	}

	/**
	 * Requires thread to be set by startRequest first, otherwise the NullPointerException is
	 * caught and logged. Waits in 100 ms steps while the thread is still NEW, then sets
	 * requestFlag under the monitor and notifies.
	 */
	public void startThread2() {
		try {
			if (!this.thread.isAlive()) {
				this.thread.start();
			}
			while (this.thread.getState() == Thread.State.NEW) {
				this.thread.sleep(100);
			}
			synchronized (this) {
				this.requestFlag = true;
				notify();
				LogUtils.debug("---HttpNet-startThread()--", "notify()");
			}
		} catch (Exception e) {
			LogUtils.debug("---HttpNet-startThread-e=", e.getMessage());
		}
	}

	@Override
	public void run() {
		try {
			LogUtils.debug("---test", "---run--before-connect");
			// Success goes to successHandler on its Looper. Failures are posted to
			// failureHandler.
			String strResult = postData(url, requestData);
			LogUtils.debug("---test", "---run--after-connect");
			Message msg = Message.obtain();
			msg.obj = strResult;
			successHandler.sendMessage(msg);
		} catch (Exception e) {
			
			Message failMsg = Message.obtain();
			// Only the message text travels; FailureHandler builds its callback from cmd, not from
			// this value.
			failMsg.obj = e.getMessage();
			failureHandler.sendMessage(failMsg);
			// postData never sets httpResponse, so on this path disconnect returns at once.
			disconnect();
		} finally {
			requestFlag = false;
		}
	}

	/**
	 * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
	 * RuntimeException return type is never produced; callers write throw in front so no code is
	 * needed after the call.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
			throws T {
		throw (T) throwable;
	}
}
