/* Stand-in for the absent framework: a user id with credential properties; a "password" property makes it a password principal. */
package com.lorvemex.core.signOn;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.core.utilities.IPropertyValue;

public class UserPrincipal implements IUserPasswordPrincipal
{
	private static final long serialVersionUID = 1L;
	private final String userId;
	private final Map<String, IPropertyValue> properties;

	public UserPrincipal(String userId, Map<String, IPropertyValue> properties)
	{
		this.userId = userId;
		this.properties = properties == null ? new HashMap<>() : properties;
	}

	@Override
	public String getUserId()
	{
		return userId;
	}

	/** The credential properties, unwrapped to their values. */
	@Override
	public Map<String, Object> getCredentialProperties()
	{
		Map<String, Object> values = new HashMap<>();
		properties.forEach((k, v) -> values.put(k, v == null ? null : v.getValue()));
		return values;
	}

	@Override
	public String getPassword()
	{
		Object password = getCredentialProperties().get("password");
		return password == null ? null : password.toString();
	}
}
