/* Stand-in for the absent framework: a text held in several locales. */
package com.lorvemex.core.localisation;

import java.util.Locale;

public interface ILocaleStrings extends java.io.Serializable
{
	/** The text for the locale, else for its language, else any text held. */
	String getString(Locale locale);

	void setString(String value, Locale locale);
}
