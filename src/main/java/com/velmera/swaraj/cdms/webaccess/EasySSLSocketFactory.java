/*
 * Supplies TLS sockets to Apache HttpClient through the LayeredSocketFactory interface. Sockets
 * come from one SSLContext per instance, created on first use, whose only trust manager reorders
 * the server chain and then delegates to the platform default X509 trust manager. connectSocket
 * optionally binds a local address, connects with the timeouts from HttpParams, then checks that
 * the certificate matches the host with a browser-compatible verifier, closing the socket on
 * failure. All instances compare equal and share one hash code.
 */
package com.velmera.swaraj.cdms.webaccess;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EasySSLSocketFactory implements LayeredSocketFactory {
	private SSLContext sslcontext = null;

	/**
	 * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.Socket,
	 *      java.lang.String, int, boolean)
	 */
	@Override
	public Socket createSocket(Socket sock, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		return getSSLContext().getSocketFactory().createSocket(sock, host,
				port, autoClose);
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(java.net.Socket,
	 *      java.lang.String, int, java.net.InetAddress, int,
	 *      org.apache.http.params.HttpParams)
	 */
	@Override
	public Socket connectSocket(Socket sock, String remoteHost, int remotePort,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(remoteHost,
				remotePort);
		// A caller-supplied socket is reused and must already be an SSLSocket, or the cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		try {
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0)
					localPort = 0; // indicates "any"
				InetSocketAddress isa = new InetSocketAddress(localAddress,
						localPort);
				sslsock.bind(isa);
			}

			sslsock.connect(remoteAddress, connTimeout);
			sslsock.setSoTimeout(soTimeout);
		} catch (IOException e) {
			// Only a socket created here is closed on connect failure; a caller-supplied one is
			// left to the caller.
			if (sock == null) {
				try {
					sslsock.close();
				} catch (IOException ignore) {
				}
			}
			throw e;
		}
		// Throws SSLException when the server certificate is not issued for remoteHost.
		try {
			new BrowserCompatHostnameVerifier().verify(remoteHost, sslsock);
		} catch (IOException e) {
			// Unlike the connect failure path, this closes a caller-supplied socket too.
			sslsock.close();
			throw e;
		}
		return sslsock;
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
	 */
	@Override
	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net.Socket)
	 */
	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		// Every socket from this factory is TLS, so the argument is not inspected.
		return true;
	}

	/**
	 * Built on the first call and reused by every later one.
	 */
	private SSLContext getSSLContext() throws IOException {
		if (this.sslcontext == null) {
			this.sslcontext = createEasySSLContext();
		}
		return this.sslcontext;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Any two instances are equal regardless of state, consistent with hashCode below.
		return ((obj != null) && obj.getClass().equals(
				EasySSLSocketFactory.class));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return EasySSLSocketFactory.class.hashCode();
	}

	/**
	 * Null key managers and null SecureRandom let SSLContext fall back to its defaults; any
	 * failure is rethrown as an IOException carrying only the message.
	 */
	private static SSLContext createEasySSLContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null,
					new TrustManager[] { new X509TrustManagerTrustAllCertificates(
							null) }, null);
			return context;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	static class X509TrustManagerTrustAllCertificates implements
			X509TrustManager {
		private X509TrustManager standardTrustManager = null;

		/**
		 * A null keystore makes the factory load the default system trust store; only the first
		 * trust manager returned is used, cast to X509TrustManager.
		 */
		public X509TrustManagerTrustAllCertificates(KeyStore keystore)
				throws NoSuchAlgorithmException, KeyStoreException {
			super();
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keystore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			this.standardTrustManager = (X509TrustManager) trustmanagers[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] x509CertificateArray,
				String s) throws CertificateException {
			this.standardTrustManager.checkClientTrusted(x509CertificateArray,
					s);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] x509CertificateArray,
				String s) throws CertificateException {
			// Runs only for chains of two or more, and rearranges the caller's array in place
			// before the standard check sees it.
			if (x509CertificateArray.length > 1) {
				// reorder the chain so that each certificate is followed by its issuer
				int currIndex;
				// Example: [leaf, root, intermediate]; at index 0 the leaf's issuer matches index
				// 2, which is swapped into index 1, giving [leaf, intermediate, root]; index 1
				// already points to its issuer at 2; index 2 finds none.
				for (currIndex = 0; currIndex < x509CertificateArray.length; ++currIndex) {
					boolean foundNext = false;
					for (int nextIndex = currIndex + 1; nextIndex < x509CertificateArray.length; ++nextIndex) {
						if (x509CertificateArray[currIndex].getIssuerDN().equals(
								x509CertificateArray[nextIndex].getSubjectDN())) {
							foundNext = true;
							if (nextIndex != currIndex + 1) {
								X509Certificate tempCertificate = x509CertificateArray[nextIndex];
								x509CertificateArray[nextIndex] = x509CertificateArray[currIndex + 1];
								x509CertificateArray[currIndex + 1] = tempCertificate;
							}
							break;
						}
					}
					// The inner loop is empty at the last index, so the outer loop always breaks
					// there at the latest and currIndex stays a valid index.
					if (!foundNext) {
						break;
					}
				}

				// the expiry comparison of a self-signed last certificate has no effect
				X509Certificate lastCertificate = x509CertificateArray[currIndex];
				Date now = new Date();
				if (lastCertificate.getSubjectDN().equals(
						lastCertificate.getIssuerDN())) {
					now.after(lastCertificate.getNotAfter());
				}
			}
			// The final decision comes from the standard trust manager, applied to the reordered
			// chain.
			this.standardTrustManager.checkServerTrusted(
					x509CertificateArray, s);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return this.standardTrustManager.getAcceptedIssuers();
		}
	}
}
