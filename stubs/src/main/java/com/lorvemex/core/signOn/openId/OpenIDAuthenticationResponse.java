/* Stand-in for the absent framework: an OpenID token endpoint's reply, read from its JSON (snake_case names). */
package com.lorvemex.core.signOn.openId;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class OpenIDAuthenticationResponse implements IOpenIDAuthenticationResponse
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
		new ApplicationProcessDataType("lorvemex.core.signOn.openId.OpenIDAuthenticationResponse", OpenIDAuthenticationResponse.class.getName());

	private String accessToken;
	private String idToken;
	private String tokenType;
	private String refreshToken;
	private String scope;
	private Long expiresIn;

	@Override
	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	@Override
	public String getIdToken()
	{
		return idToken;
	}

	public void setIdToken(String idToken)
	{
		this.idToken = idToken;
	}

	@Override
	public String getTokenType()
	{
		return tokenType;
	}

	public void setTokenType(String tokenType)
	{
		this.tokenType = tokenType;
	}

	@Override
	public String getRefreshToken()
	{
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken)
	{
		this.refreshToken = refreshToken;
	}

	@Override
	public String getScope()
	{
		return scope;
	}

	public void setScope(String scope)
	{
		this.scope = scope;
	}

	@Override
	public Long getExpiresIn()
	{
		return expiresIn;
	}

	public void setExpiresIn(Long expiresIn)
	{
		this.expiresIn = expiresIn;
	}
}
