/* Stand-in for the absent framework: an SFTP server endpoint. */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPrincipal;

public interface ISftpEndpoint extends IEndpointReference
{
	/** "host" or "host:port". */
	String getUrl();

	IUserPrincipal getUserPrincipal();
}
