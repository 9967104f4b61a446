/* Stand-in for the absent framework: calls a REST service. */
package com.lorvemex.core.webService.rest;

import java.util.Map;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public interface IRestServiceInvoker
{
	void setAuthenticationHandler(IRestAuthenticationHandler handler);

	void setMessageHandler(IRestMessageHandler handler);

	void setRequestMessageHandler(IRestRequestMessageHandler handler);

	void setResponseMessageHandler(IRestResponseMessageHandler handler);

	void setConnectTimeoutMilliseconds(int connectTimeoutMilliseconds);

	/** Sends the request to the endpoint and returns the reply as the handlers read it; a non-2xx reply throws. */
	Object invoke(IRestEndpoint endpoint, Object request, Map<String, String> parameters, Map<String, String> headers) throws RestServiceInvocationException;

	/** The last reply's headers. */
	Map<String, String> getResponseHeaders();
}
