/* Stand-in for the absent framework: an FTP server endpoint. */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPrincipal;

public interface IFtpEndpoint extends IEndpointReference
{
	/** "host" or "host:port". */
	String getUrl();

	IUserPrincipal getUserPrincipal();
}
