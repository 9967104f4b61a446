/* Stand-in for the absent framework: turns a REST request object into a body. */
package com.lorvemex.core.webService.rest;

import org.apache.http.HttpEntity;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public interface IRestRequestMessageHandler
{
	/** The body for the object (null: no body). */
	HttpEntity createRequestEntity(IRestEndpoint endpoint, Object request) throws RestServiceInvocationException;
}
