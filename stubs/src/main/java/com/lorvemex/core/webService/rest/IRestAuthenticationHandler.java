/* Stand-in for the absent framework: adds a REST call's credentials. */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public interface IRestAuthenticationHandler
{
	/** Adds the credentials to the client's request; returns the client to use. */
	IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException;

	/** An endpoint to use in place of the given one (e.g. with a signed URL), or null to keep it. */
	IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint) throws RestServiceInvocationException;
}
