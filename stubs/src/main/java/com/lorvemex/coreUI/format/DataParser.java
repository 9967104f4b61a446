/* Stand-in for the absent framework: a data parser for a locale and currency, amounts in minor units. */
package com.lorvemex.coreUI.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Currency;
import java.util.Locale;

public class DataParser implements IDataParser
{
	private final Locale locale;
	private final String currencyCode;

	protected DataParser(Locale locale, String currencyCode)
	{
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.currencyCode = currencyCode;
	}

	public static IDataParser getInstance()
	{
		return new DataParser(null, null);
	}

	public static IDataParser getInstance(Locale locale, String currencyCode)
	{
		return new DataParser(locale, currencyCode);
	}

	@Override
	public Long parseAmount(String value) throws DataParseException
	{
		return parseAmount(value, currencyCode);
	}

	@Override
	public Long parseAmount(String value, String currencyCode) throws DataParseException
	{
		Currency currency = currency(currencyCode);
		String text = value == null ? "" : value.trim().replace(currency.getSymbol(locale), "").replace(currency.getCurrencyCode(), "").trim();
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		format.setParseBigDecimal(true);
		ParsePosition at = new ParsePosition(0);
		BigDecimal amount = (BigDecimal) format.parse(text, at);
		if (amount == null || text.isEmpty() || at.getIndex() != text.length())
		{
			throw new DataParseException("Not an amount: " + value);
		}
		try
		{
			return amount.movePointRight(Math.max(0, currency.getDefaultFractionDigits())).longValueExact();
		}
		catch (ArithmeticException e)
		{
			throw new DataParseException("Too many decimal places: " + value);
		}
	}

	/** The named currency, else the locale's, else the pound. */
	private Currency currency(String currencyCode)
	{
		try
		{
			return currencyCode != null ? Currency.getInstance(currencyCode) : Currency.getInstance(locale);
		}
		catch (IllegalArgumentException e)
		{
			return Currency.getInstance("GBP");
		}
	}
}
