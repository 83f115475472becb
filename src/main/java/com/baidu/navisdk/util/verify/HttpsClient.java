/*
 * Holds one lazily created Apache HTTP client for the verification requests, with 20-second
 * connect and read timeouts and a pooled, thread-safe connection manager. getInstance() and
 * shutdown() are synchronized on the class. After shutdown() drops the shared instance, the next
 * getInstance() builds a fresh client with new connections.
 */
package com.baidu.navisdk.util.verify;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of the key verification: HTTPS through SslSocketFactory (system trust store,
 * host name checked). One client is shared until shutdown().
 */
class HttpsClient {
	private static final int TIMEOUT_MS = 20000;
	private static HttpsClient sInstance;
	private final DefaultHttpClient mClient;

	private HttpsClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new SslSocketFactory(), 443));
		// ThreadSafeClientConnManager hands each concurrent execute() its own pooled connection,
		// so one shared client can serve several threads.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		mClient = new DefaultHttpClient(manager, params);
	}

	static synchronized HttpsClient getInstance() {
		if (sInstance == null) {
			sInstance = new HttpsClient();
		}
		return sInstance;
	}

	HttpResponse execute(HttpPost post) throws IOException {
		return mClient.execute(post);
	}

	/** Closes the shared client's connections; the next getInstance() makes a new one. */
	static synchronized void shutdown() {
		if (sInstance != null) {
			// Shutting the manager closes every pooled connection of this client before the
			// reference is dropped.
			sInstance.mClient.getConnectionManager().shutdown();
			sInstance = null;
		}
	}
}
