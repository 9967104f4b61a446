/* Stand-in for the absent framework: the HTTP request of one REST call (Apache httpclient 4). */
package com.lorvemex.core.webService.rest;

import org.apache.http.client.methods.HttpRequestBase;

public class DefaultRestHttpClient implements IRestHttpClient
{
	private final HttpRequestBase request;

	public DefaultRestHttpClient(HttpRequestBase request)
	{
		this.request = request;
	}

	public HttpRequestBase getRequest()
	{
		return request;
	}
}
