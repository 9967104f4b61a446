/* Stand-in for the absent framework: the user signed on to the application. */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public interface ISignedOnUser extends Serializable
{
	String getUserId();

	/** The key of the user's locale record. */
	com.lorvemex.core.entities.IEntityKey getLocaleKey();

	com.lorvemex.core.localisation.ILocale getLocale();

	void setLocale(com.lorvemex.core.localisation.ILocale locale) throws com.lorvemex.core.entities.PropertyValidationException;

	/** The user's privileges by name. */
	void setPrivileges(java.util.Map<String, ?> privileges);
}
