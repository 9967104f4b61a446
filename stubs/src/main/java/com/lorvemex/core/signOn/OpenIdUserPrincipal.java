/* Stand-in for the absent framework: the principal of a user signed on through OpenID Connect, with
 * the tokens the identity server issued. */
package com.lorvemex.core.signOn;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

public class OpenIdUserPrincipal implements ISignedOnUserPrincipal
{
	private static final long serialVersionUID = 1L;

	private final String userId;
	private String accessToken;
	private String idToken;

	public OpenIdUserPrincipal(String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}

	public Map<String, Object> getCredentialProperties()
	{
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("accessToken", accessToken);
		properties.put("idToken", idToken);
		return properties;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getIdToken()
	{
		return idToken;
	}

	public void setIdToken(String idToken)
	{
		this.idToken = idToken;
	}
}
