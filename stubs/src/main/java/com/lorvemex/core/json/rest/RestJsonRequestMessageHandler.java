/* Stand-in for the absent framework: sends an object as JSON. */
package com.lorvemex.core.json.rest;

import org.apache.http.HttpEntity;

import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.IRestRequestMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

public class RestJsonRequestMessageHandler implements IRestRequestMessageHandler
{
	@Override
	public HttpEntity createRequestEntity(IRestEndpoint endpoint, Object request) throws RestServiceInvocationException
	{
		return new RestJsonMessageHandler<Object>().createRequestEntity(endpoint, request);
	}
}
