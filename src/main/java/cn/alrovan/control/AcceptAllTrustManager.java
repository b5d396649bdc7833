package cn.alrovan.control;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks both peer directions against the platform's default trust store, using a freshly built
 * manager on each call.
 */
public class AcceptAllTrustManager implements X509TrustManager {
	// Certificate checks go to the platform's default trust store
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Wrapped so that callers see only CertificateException, as the interface requires.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	/**
	 * @return null
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Returns null rather than an empty array.
		return null;
	}

	/**
	 * 按系统默认信任库校验服务器端证书
	 * 
	 * @param certs
	 *            the peer certificate chain
	 * @param authType
	 *            The authentication type.
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platformTrustManager().checkServerTrusted(certs, authType);
	}

	/**
	 * 按系统默认信任库校验客户端证书
	 * 
	 * @param cert
	 *            the peer certificate chain that include leaf certificate
	 *            (client certificate)
	 * @param authType
	 *            The authentication type.
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		platformTrustManager().checkClientTrusted(cert, authType);
	}
}
