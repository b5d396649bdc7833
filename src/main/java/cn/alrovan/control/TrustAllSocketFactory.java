/*
 * Socket factory for Apache HttpClient that makes TLS sockets from one lazily built SSLContext,
 * whose trust decisions come from LenientTrustManager. Callers take the shared instance from
 * getInstance; connectSocket binds, connects and applies timeouts, while the layered createSocket
 * wraps an already connected socket in TLS.
 */
package cn.alrovan.control;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TrustAllSocketFactory implements LayeredSocketFactory,
		SocketFactory {
	private static SocketFactory instance = new TrustAllSocketFactory();
	private SSLContext sslContext = null;

	public static SocketFactory getInstance() {
		return instance;
	}

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null,
					new TrustManager[] { new LenientTrustManager() },
					new SecureRandom());
			return context;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Builds the context on first use and reuses it afterwards; a failure leaves the field null,
	 * so the next call tries again.
	 */
	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in is cast to SSLSocket, so it must come from createSocket.
		SSLSocket sslsock = (SSLSocket) (socket != null ? socket
				: createSocket());

		// Binding happens only when a local address is given or the port is positive: a null
		// address with port -1 skips it, while an address with port -1 binds to that address on
		// any port.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsock.bind(isa);
		}

		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		SSLSocketFactory factory = getSslContext().getSocketFactory();
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocketFactory factory = getSslContext().getSocketFactory();
		return factory.createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the class, so any two instances compare equal and hash alike.
		return (obj != null)
				&& obj.getClass().equals(TrustAllSocketFactory.class);
	}

	@Override
	public int hashCode() {
		return TrustAllSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket arg0) throws IllegalArgumentException {
		return true;
	}
}
