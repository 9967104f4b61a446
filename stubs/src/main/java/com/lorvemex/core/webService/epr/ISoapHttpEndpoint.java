/* Stand-in for the absent framework: a SOAP service over HTTP. */
package com.lorvemex.core.webService.epr;

public interface ISoapHttpEndpoint extends IHttpServiceEndpointReference, ITransformedEndpoint
{
	String getAction();

	void setAction(String action);

	/** The envelope namespace: SOAP 1.1 (the default) or 1.2. */
	String getSOAPVersionURI();

	void setSOAPVersionURI(String soapVersionURI);
}
