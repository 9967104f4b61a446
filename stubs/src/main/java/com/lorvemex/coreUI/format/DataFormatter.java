/* Stand-in for the absent framework: formats amounts and dates with the JDK's locale data. */
package com.lorvemex.coreUI.format;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class DataFormatter implements IDataFormatter
{
	private static final long serialVersionUID = 1L;

	private final Locale locale;
	private final String currencyCode;

	protected DataFormatter(Locale locale, String currencyCode)
	{
		this.locale = locale != null ? locale : Locale.getDefault();
		this.currencyCode = currencyCode;
	}

	/** A formatter for the default locale and its currency. */
	public static IDataFormatter getInstance()
	{
		return new DataFormatter(Locale.getDefault(), null);
	}

	/** A formatter for the locale and currency; a null or unknown currency means the locale's own. */
	public static IDataFormatter getInstance(Locale locale, String currencyCode)
	{
		return new DataFormatter(locale, currencyCode);
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getCurrencyCode()
	{
		return currencyCode;
	}

	public String formatCurrencyAmount(long amount)
	{
		NumberFormat format = NumberFormat.getCurrencyInstance(locale);
		Currency currency = format.getCurrency();
		try
		{
			if (currencyCode != null)
			{
				currency = Currency.getInstance(currencyCode);
				format.setCurrency(currency);
			}
		}
		catch (IllegalArgumentException e)
		{
			// not an ISO code: keep the locale's currency
		}
		int digits = Math.max(currency.getDefaultFractionDigits(), 0);
		return format.format(BigDecimal.valueOf(amount, digits));
	}

	public String formatDate(Date date)
	{
		return formatDate(date, "mediumDate");
	}

	public String formatDate(Date date, String format)
	{
		return dateFormat(format).format(date);
	}

	private DateFormat dateFormat(String format)
	{
		String[] styles = {"short", "medium", "long", "full"};
		int[] values = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
		for (int i = 0; i < styles.length; i++)
		{
			if (format.equals(styles[i] + "Date"))
			{
				return DateFormat.getDateInstance(values[i], locale);
			}
			if (format.equals(styles[i] + "Time"))
			{
				return DateFormat.getTimeInstance(values[i], locale);
			}
			if (format.equals(styles[i] + "DateTime"))
			{
				return DateFormat.getDateTimeInstance(values[i], values[i], locale);
			}
		}
		return new SimpleDateFormat(format, locale);
	}
}
