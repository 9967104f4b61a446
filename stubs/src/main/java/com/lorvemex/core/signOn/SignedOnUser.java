/* Stand-in for the absent framework: a signed-on user. */
package com.lorvemex.core.signOn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class SignedOnUser implements ISignedOnUser
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
		new ApplicationProcessDataType("lorvemex.coreUI.User", ISignedOnUser.class.getName());

	private String userId;

	public SignedOnUser()
	{
	}

	public SignedOnUser(String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@Override
	public String toString()
	{
		return userId;
	}

	private com.lorvemex.core.entities.IEntityKey localeKey;
	private com.lorvemex.core.localisation.ILocale locale;
	private java.util.Map<String, ?> privileges = new java.util.HashMap<>();

	public com.lorvemex.core.entities.IEntityKey getLocaleKey()
	{
		return localeKey;
	}

	public void setLocaleKey(com.lorvemex.core.entities.IEntityKey localeKey)
	{
		this.localeKey = localeKey;
	}

	public com.lorvemex.core.localisation.ILocale getLocale()
	{
		return locale;
	}

	public void setLocale(com.lorvemex.core.localisation.ILocale locale)
	{
		this.locale = locale;
	}

	public java.util.Map<String, ?> getPrivileges()
	{
		return privileges;
	}

	public void setPrivileges(java.util.Map<String, ?> privileges)
	{
		this.privileges = privileges;
	}
}
