/* Stand-in for the absent framework: a locale that the application knows. */
package com.lorvemex.core.localisation;

public class Locale implements ILocale
{
	private final java.util.Locale locale;

	public Locale(java.util.Locale locale)
	{
		this.locale = locale;
	}

	public java.util.Locale getLocale()
	{
		return locale;
	}
}
