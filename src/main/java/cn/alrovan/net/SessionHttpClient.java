/*
 * Posts a UTF-8 form with one transdata field through an Apache HttpClient built fresh for each
 * call. One session cookie is kept in a static volatile field shared by all instances. doPost
 * attaches the cookie unless isCookieValid is true, returns the body for HTTP 200 and saves any
 * new cookies; other statuses raise ConnectException. The connection manager is shut down after
 * every call, so no connection is reused.
 */
package cn.alrovan.net;

import java.net.ConnectException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import cn.alrovan.utils.LogUtils;

public class SessionHttpClient {


    private static final String LOG_TAG = "EnvelopesClient";
    private static final int TIMEOUT_MS = 20000;
    private static SessionHttpClient instance = null;
    private HttpClient httpClient;
    private static volatile String sessionCookie;

    /**
     * Builds a new instance on every call; only the static cookie persists between them.
     */
    public static synchronized SessionHttpClient getInstance() {
        instance = new SessionHttpClient();
        return instance;
    }

    public String sendData(String url, String data) {
        return doPost(url, data, false);
    }

    public String sendData(String url, String data, boolean isCookieValid) {
        return doPost(url, data, isCookieValid);
    }

    /**
     * Keeps the name=value part of each Set-Cookie header, the text before the first ';', and
     * joins the parts with trailing semicolons. For example, "a=1; Path=/" and "b=2" give
     * "a=1;b=2;". With no headers the stored cookie is unchanged.
     */
    public void saveCookies(HttpResponse httpresponse) {
        Header[] header = httpresponse.getHeaders("Set-Cookie");
        String cookie = "";
        String value = "";
        if (header != null) {
            for (int i = 0; i < header.length; i++) {
                value = header[i].getValue();
                int end = value.indexOf(";");
                if (end >= 0) {
                    value = value.substring(0, end);
                }
                cookie = cookie + value + ";";
            }
            if (header.length > 0) {
                LogUtils.verbose(LOG_TAG, "sendData -->> sessionId updated");
                // Written once after the loop, so the stored value is always the full joined list.
                SessionHttpClient.sessionCookie = cookie;
            }

        }

    }

    public String getSessionCookie() {
        return SessionHttpClient.sessionCookie;
    }

    public String doPost(String url, String data, boolean isCookieValid) {
        HttpClient client = null;
        try {
            client = createHttpClient();
            httpClient = client;
            HttpPost post = new HttpPost(url);
            // When isCookieValid is true, the request goes out without the cookie and its
            // Set-Cookie headers are ignored.
            if (SessionHttpClient.sessionCookie != null && !isCookieValid) {
                post.setHeader("Cookie", SessionHttpClient.sessionCookie);
            }
            List<NameValuePair> pairs = new LinkedList<NameValuePair>();
            BasicNameValuePair pair = new BasicNameValuePair(
                    "transdata", data);
            pairs.add(pair);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
            post.setEntity(entity);
            // The client allows zero retries, so a single I/O failure goes straight to the catch.
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                // Read as UTF-8 before the shutdown in finally closes the connection.
                String s = EntityUtils.toString(response.getEntity(), "utf-8");
                if (!isCookieValid) {
                    saveCookies(response);
                    LogUtils.verbose(LOG_TAG, "sendData -->> cookie saved: "
                            + (SessionHttpClient.sessionCookie != null));
                }
                return s;
            } else {
                throw new ConnectException(new StringBuilder("HTTP RESPONSE : ")
                        .append(response.getStatusLine().getStatusCode())
                        .toString());
            }

        } catch (Throwable throwable) {
            // Checked exceptions, including the ConnectException above, leave unwrapped, and
            // NetRequestRunnable catches them as Exception.
            throw rethrowUnchecked(throwable);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    public void clearSession() {
        // Until a later 200 response carries Set-Cookie, requests are sent without a Cookie
        // header.
        SessionHttpClient.sessionCookie = null;
    }

    /**
     * Builds an HTTP/1.1 client with 20000 ms connect and socket timeouts, https on 443, http on
     * 80, a single-connection manager and zero retries. If setup throws, a plain DefaultHttpClient
     * with library defaults is returned instead.
     */
    public HttpClient createHttpClient() {
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            SingleClientConnManager connManager = new SingleClientConnManager(httpParams, schemeRegistry);
            DefaultHttpClient defaultClient = new DefaultHttpClient(connManager, httpParams);
            defaultClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
            return defaultClient;
        } catch (Exception exception) {
            return new DefaultHttpClient();
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
            throws T {
        throw (T)throwable;
    }
}
