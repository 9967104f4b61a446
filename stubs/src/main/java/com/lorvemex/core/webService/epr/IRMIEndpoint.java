/* Stand-in for the absent framework: a service object bound in an RMI registry. */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;

public interface IRMIEndpoint extends IEndpointReference
{
	String getHost();

	int getPort();

	/** The name the service object is bound under. */
	String getServiceName();
}
