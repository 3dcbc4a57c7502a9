/*
 * Robolectric shadow for Apache's AbstractHttpClient that builds routes from the JVM's default
 * ProxySelector, which follows the http.proxyHost and http.proxyPort properties.
 */
package com.jalrivex.bikefornj;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Lets the app's DefaultHttpClient follow the JVM proxy setting, which points at the stub server. */
@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ShadowAbstractHttpClient {
	@RealObject
	private AbstractHttpClient realClient;

	/**
	 * The planner asks the selector on each request, so changing http.proxyPort mid-test redirects
	 * later downloads.
	 */
	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault());
	}
}
