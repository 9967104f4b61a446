/* Stand-in for the absent framework: a SOAP or plain HTTP endpoint. */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;

public interface ISoapHttpEndpoint extends IEndpointReference
{
	String getUrl();
}
