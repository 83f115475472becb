/*
 * Supplies TLS sockets to an Apache HTTP client scheme and checks the server hostname after each
 * handshake. A TLS SSLContext, set up with the platform's default key and trust managers, is
 * created lazily and reused by both createSocket overloads. connectSocket binds, connects with the
 * connection timeout and read timeout from HttpParams, then calls verifyHostname. That method runs
 * the handshake and closes the socket when the default HostnameVerifier rejects the host.
 */
package com.baidu.navisdk.util.verify;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 用于处理SSL
 * 
 * <pre>
 * <b>父类:</b>
 * 		无
 * <b>实现接口:</b>
 * 		{@link LayeredSocketFactory }
 * 		{@link SocketFactory}
 * <b>子类:</b>
 * 		无
 * </pre>
 */
public class SslSocketFactory implements LayeredSocketFactory, SocketFactory {
	/**
	 * Filled on the first socket request and reused afterwards; creation is not synchronized.
	 */
	private SSLContext sslcontext = null;

	// 创建SSLContext
	private static SSLContext createSSLContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// 使用系统默认的信任证书管理
			context.init(null, null, null);
			return context;
		} catch (Exception e) {
			// Any setup failure is turned into an IOException carrying only its message, so
			// callers handle one exception type.
			throw new IOException(e.getMessage());
		}
	}

	// 获取SSLContext
	private SSLContext getSSLContext() throws IOException {
		if (this.sslcontext == null) {
			this.sslcontext = createSSLContext();
		}
		return this.sslcontext;
	}

	// 校验服务器证书中的主机名
	private static void verifyHostname(SSLSocket sslsock, String host)
			throws IOException {
		// The handshake runs first so the session holds the peer certificate before the hostname
		// check reads it.
		sslsock.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host,
				sslsock.getSession())) {
			sslsock.close();
			throw new SSLPeerUnverifiedException("Hostname " + host
					+ " not verified");
		}
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

		// A supplied socket is cast directly, so it must already be an SSLSocket.
		SSLSocket sslsock = (SSLSocket) ((socket != null ? socket
				: createSocket()));

		// Binds when a local address or a positive port is given; a negative port becomes 0,
		// meaning any free port.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsock.bind(isa);
		}

		// A connection timeout of 0 means no limit for Socket.connect.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean equals(Object obj) {
		Object objTemp = obj;
		boolean ret = false;
		if (objTemp == null) {
			ret = false;
		} else {
			// Equality by exact class makes all instances interchangeable, which matches the
			// class-based hashCode below.
			ret = objTemp.getClass().equals(SslSocketFactory.class);
		}

		return ret;
	}

	@Override
	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}

	@Override
	public Socket createSocket(final Socket socket, final String host,
			final int port, final boolean autoClose) throws IOException {
		// Wraps an already connected socket in TLS, then applies the same hostname check.
		SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		verifyHostname(sslsock, host);
		return sslsock;
	}

}
