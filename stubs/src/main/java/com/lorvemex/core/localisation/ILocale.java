/* Stand-in for the absent framework: a user's locale. */
package com.lorvemex.core.localisation;

public interface ILocale
{
	java.util.Locale getLocale();

	default String getLanguage()
	{
		return getLocale().getLanguage();
	}

	default String getCountry()
	{
		return getLocale().getCountry();
	}
}
