/* Stand-in for the absent framework: an SFTP server endpoint, as a connection definition names it. */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.signOn.IUserPrincipal;

public class SftpEndpoint implements ISftpEndpoint
{
	private static final long serialVersionUID = 1L;
	private final String url;
	private final IUserPrincipal userPrincipal;

	public SftpEndpoint(String url, IUserPrincipal userPrincipal)
	{
		this.url = url;
		this.userPrincipal = userPrincipal;
	}

	public String getUrl()
	{
		return url;
	}

	public IUserPrincipal getUserPrincipal()
	{
		return userPrincipal;
	}
}
