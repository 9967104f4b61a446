/* Stand-in for the absent framework: calls an operation of a SOAP service reached through its endpoint reference. */
package com.lorvemex.core.webService;

import com.lorvemex.core.webService.epr.IServiceEndpointReference;

public interface Wsdl11EprWsifServiceInvoker
{
	/** Calls the operation and returns its results; a fault or failure throws. */
	Object[] invokeInputOutputSync(WebServiceInvocationParameters parameters) throws WebServiceInvocationException;

	/** The same, without transforms or headers; wsdlLocation is not needed, the endpoint holds the URL. */
	Object[] invokeInputOutputSync(String wsdlLocation, IServiceEndpointReference epr, String operationName, Object[] arguments,
		ClassLoader classLoader, boolean useWrappedMessaging, String transportType, Long timeoutMillis) throws WebServiceInvocationException;
}
