/* Stand-in for the absent framework: formats values for display (numbers and dates in the locale). */
package com.lorvemex.coreUI.format;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class DataFormatter implements IDataFormatter
{
	private final Locale locale;

	protected DataFormatter(Locale locale)
	{
		this.locale = locale != null ? locale : Locale.getDefault();
	}

	public static IDataFormatter getInstance()
	{
		return new DataFormatter(null);
	}

	public static IDataFormatter getInstance(Locale locale, String currencyId)
	{
		return new DataFormatter(locale);
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String format(Object value)
	{
		if (value instanceof Number)
		{
			return NumberFormat.getInstance(locale).format(value);
		}
		if (value instanceof Date)
		{
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format((Date) value);
		}
		return value == null ? "" : value.toString();
	}
}
