/* Stand-in for the absent framework: a user's locale around a java.util.Locale. */
package com.lorvemex.core.localisation;

public class Locale implements ILocale, java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final java.util.Locale locale;

	public Locale(java.util.Locale locale)
	{
		this.locale = locale;
	}

	public java.util.Locale getLocale()
	{
		return locale;
	}

	@Override
	public String toString()
	{
		return String.valueOf(locale);
	}
}
