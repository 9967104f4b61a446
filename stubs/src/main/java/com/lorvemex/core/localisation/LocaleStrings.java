/* Stand-in for the absent framework: a text held in several locales. */
package com.lorvemex.core.localisation;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleStrings implements ILocaleStrings
{
	private static final long serialVersionUID = 1L;

	private final Map<String, String> strings = new LinkedHashMap<String, String>();

	@Override
	public String getString(Locale locale)
	{
		String value = locale == null ? null : strings.get(locale.toString());
		if (value == null && locale != null)
		{
			value = strings.get(locale.getLanguage());
		}
		return value != null || strings.isEmpty() ? value : strings.values().iterator().next();
	}

	@Override
	public void setString(String value, Locale locale)
	{
		strings.put(locale == null ? "" : locale.toString(), value);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof LocaleStrings && strings.equals(((LocaleStrings) o).strings);
	}

	@Override
	public int hashCode()
	{
		return strings.hashCode();
	}

	@Override
	public String toString()
	{
		return strings.toString();
	}
}
