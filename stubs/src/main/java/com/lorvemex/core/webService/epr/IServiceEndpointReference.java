/* Stand-in for the absent framework: the reference of a service reached at a URL. */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;

public interface IServiceEndpointReference extends IEndpointReference
{
	String getUrl();

	void setUrl(String url);

	/** The service's name (the target namespace of its messages for SOAP). */
	String getServiceName();
}
