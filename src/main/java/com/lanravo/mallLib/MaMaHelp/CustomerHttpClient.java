package com.lanravo.mallLib.MaMaHelp;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

import java.net.URI;

/**
 * The one shared HTTP client: 60 s connect and read timeouts, safe for use from several threads. When
 * Define's server is set, every request goes there whatever host it names: the route planner connects to it,
 * and a request interceptor makes it the target, so the Host header and the cookies are the server's.
 */
public class CustomerHttpClient {

	private static DefaultHttpClient httpClient;

	public static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			manager.setDefaultMaxPerRoute(10);
			httpClient = new DefaultHttpClient(manager, params);
			if (Define.server != null) {
				URI uri = URI.create(Define.server);
				final HttpHost server = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
				final HttpRoutePlanner planner = httpClient.getRoutePlanner();
				httpClient.setRoutePlanner(new HttpRoutePlanner() {
					public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
							throws HttpException {
						return planner.determineRoute(server, request, context);
					}
				});
				httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
					public void process(HttpRequest request, HttpContext context) {
						context.setAttribute(HttpCoreContext.HTTP_TARGET_HOST, server);
					}
				}, 0);
			}
		}
		return httpClient;
	}

	public static void clearCookie() {
		getHttpClient().getCookieStore().clear();
	}
}
