/* Stand-in for the absent framework: HTTP basic authentication from the endpoint's properties lorvemex.auth.Username and lorvemex.auth.Password. */
package com.lorvemex.core.webService.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public class RestBasicAuthenticationHandler implements IRestAuthenticationHandler
{
	@Override
	public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException
	{
		String user = restEndpoint.getProperty("lorvemex.auth.Username");
		if (user == null)
		{
			throw new RestServiceInvocationException("No user name for basic authentication");
		}
		String password = restEndpoint.getProperty("lorvemex.auth.Password");
		String token = Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
		((DefaultRestHttpClient) client).getRequest().setHeader("Authorization", "Basic " + token);
		return client;
	}

	@Override
	public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint)
	{
		return null;
	}
}
