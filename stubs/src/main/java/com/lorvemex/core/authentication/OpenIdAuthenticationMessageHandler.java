/* Stand-in for the absent framework: sends the token store's access token as a Bearer token. */
package com.lorvemex.core.authentication;

import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.DefaultRestHttpClient;
import com.lorvemex.core.webService.rest.IRestAuthenticationHandler;
import com.lorvemex.core.webService.rest.IRestHttpClient;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

public class OpenIdAuthenticationMessageHandler implements IRestAuthenticationHandler
{
	private IIdentityTokenStore store;

	public void setStore(IIdentityTokenStore store)
	{
		this.store = store;
	}

	@Override
	public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException
	{
		String token = store == null ? null : store.getAccessToken();
		if (token == null)
		{
			throw new RestServiceInvocationException("No identity access token is held");
		}
		((DefaultRestHttpClient) client).getRequest().setHeader("Authorization", "Bearer " + token);
		return client;
	}

	@Override
	public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint)
	{
		return null;
	}
}
