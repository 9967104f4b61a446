/* Stand-in for the absent framework: holds the identity (OpenID) access token of the signed-on user or service. */
package com.lorvemex.core.authentication;

public interface IIdentityTokenStore
{
	/** The access token, or null when none is held. */
	String getAccessToken();
}
