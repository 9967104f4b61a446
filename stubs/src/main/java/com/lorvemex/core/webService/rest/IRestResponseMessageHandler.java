/* Stand-in for the absent framework: turns a REST reply body into an object. */
package com.lorvemex.core.webService.rest;

import java.io.InputStream;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public interface IRestResponseMessageHandler
{
	Object processResponse(IRestEndpoint endpoint, String content, boolean isSuccess) throws RestServiceInvocationException;

	Object processResponse(IRestEndpoint endpoint, InputStream inputStream, long contentLength, String charsetName, String contentType,
		boolean isSuccess) throws RestServiceInvocationException;
}
