/* Stand-in for the absent framework: sends the endpoint's property lorvemex.auth.ApiKey as the X-API-Key header. */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public class RestXApiKeyAuthenticationHandler implements IRestAuthenticationHandler
{
	@Override
	public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException
	{
		String key = restEndpoint.getProperty("lorvemex.auth.ApiKey");
		if (key == null)
		{
			throw new RestServiceInvocationException("No API key (lorvemex.auth.ApiKey) for the endpoint");
		}
		((DefaultRestHttpClient) client).getRequest().setHeader("X-API-Key", key);
		return client;
	}

	@Override
	public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint)
	{
		return null;
	}
}
