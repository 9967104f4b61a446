/* Stand-in for the absent framework: an OpenID token endpoint's reply. */
package com.lorvemex.core.signOn.openId;

public interface IOpenIDAuthenticationResponse extends java.io.Serializable
{
	String getAccessToken();

	String getIdToken();

	String getTokenType();

	String getRefreshToken();

	String getScope();

	Long getExpiresIn();
}
