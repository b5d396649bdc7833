/*
 * Hostname check that passes every call to HttpsURLConnection's default verifier, so it accepts
 * exactly the hosts that verifier accepts.
 */
package cn.alrovan.control;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的主机名校验
 * 
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier {
	public AcceptAllHostnameVerifier() {

	}

	/**
	 * 交给系统默认的主机名校验
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
