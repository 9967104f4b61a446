/* Stand-in for the absent framework: network helpers. */
package com.lorvemex.core.utilities;

import org.apache.commons.httpclient.HttpClient;

public final class NetworkUtils
{
	private NetworkUtils()
	{
	}

	/** An HTTP client for requests to the URL, with the connect and read time-outs of the settings (ms). */
	public static HttpClient createClient(String url)
	{
		HttpClient client = new HttpClient();
		int timeout = Integer.parseInt(PropertyRegistry.getCoreConfigs().getProperty("Common.HttpTimeoutMs", "60000"));
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
		client.getHttpConnectionManager().getParams().setSoTimeout(timeout);
		return client;
	}

	/** A connection to the URL, with the connect and read time-outs of the settings (ms). */
	public static java.net.URLConnection openConnection(String url) throws java.io.IOException
	{
		java.net.URLConnection connection = new java.net.URL(url).openConnection();
		int timeout = Integer.parseInt(PropertyRegistry.getCoreConfigs().getProperty("Common.HttpTimeoutMs", "60000"));
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}
}
